package com.quavolor.instaloader.model

/**
 * Lists the playback states: playing, paused or stopped.
 */
enum class PlayerState {
    Playing, Paused, Stopped
}
