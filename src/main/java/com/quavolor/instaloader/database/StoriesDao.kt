/*
 * Defines the stories table and column names shared by the Room queries, plus extension properties
 * that pick the media URL and a MIME type pattern for story and media items.
 */
package com.quavolor.instaloader.database

const val TABLE_STORIES = "stories"

const val COLUMN_STORY_ID = "column_story_id"
const val COLUMN_STORY_SHORT_CODE = "column_story_short_code"
const val COLUMN_STORY_IMAGE_URL = "column_story_image_url"
const val COLUMN_STORY_VIDEO_URL = "column_story_video_url"
const val COLUMN_STORY_CREATE_DATE = "column_story_create_date"
const val COLUMN_STORY_WIDTH = "column_story_width"
const val COLUMN_STORY_HEIGHT = "column_story_height"
const val COLUMN_STORY_DELETED = "column_story_deleted"
const val COLUMN_STORY_IS_VIDEO = "column_story_is_video"
const val COLUMN_STORY_PATH = "column_story_path"
const val COLUMN_STORY_MEDIA_ITEMS = "column_story_media_items"

const val COLUMN_OWNER_ID = "column_owner_id"
const val COLUMN_OWNER_USERNAME = "column_owner_username"
const val COLUMN_OWNER_PROFILE_PIC_URL = "column_owner_profile_pic_url"
const val COLUMN_OWNER_FULL_NAME = "column_owner_full_name"
const val COLUMN_OWNER_IS_VERIFIED = "column_owner_is_verified"

/**
 * Chooses the video URL for video stories and the image URL otherwise.
 */
val StoryItemEntity.mediaUrl: String
    get() = if (storyIsVideo) storyVideoUrl else storyImageUrl
val StoryItemEntity.mimeType
    get() = if (storyMediaItems.isEmpty()) if (storyIsVideo) "video/*" else "image/*" else if (storyMediaItems.any { it.mediaIsVideo }
            .and(storyMediaItems.any { !it.mediaIsVideo })) "image/*|video/*" else if (storyMediaItems.any { it.mediaIsVideo }) "video/*" else "image/*"

val MediaItemEntity.mediaUrl: String
    get() = if (mediaIsVideo) mediaVideoUrl else mediaImageUrl
val MediaItemEntity.mimeType
    get() = if (mediaIsVideo) "video/*" else "image/*"
