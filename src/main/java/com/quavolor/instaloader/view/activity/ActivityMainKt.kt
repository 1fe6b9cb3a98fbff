package com.quavolor.instaloader.view.activity
