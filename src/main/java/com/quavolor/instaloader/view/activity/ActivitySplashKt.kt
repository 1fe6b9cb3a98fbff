package com.quavolor.instaloader.view.activity

/**
 * Modes handed to ActivityMain.getIntent; START_INSTA also matches incoming intent actions.
 */
const val START_INSTA = "START_INSTA"
const val DISCOVER_INSTA = "DISCOVER_INSTA"
