/*
 * Lists the states a player control can show or be in.
 */
package com.quavolor.instaloader.model

enum class PlayerControlState {
    Enabled, Disabled, Play, Pause
}
