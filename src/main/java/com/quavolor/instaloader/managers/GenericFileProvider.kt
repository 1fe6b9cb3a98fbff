package com.quavolor.instaloader.managers

import androidx.core.content.FileProvider

//Generic FileProvider which can be used for accessing media files
class GenericFileProvider : FileProvider()
