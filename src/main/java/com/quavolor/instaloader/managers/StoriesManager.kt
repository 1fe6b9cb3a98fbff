package com.quavolor.instaloader.managers

import android.content.Context
import com.quavolor.instaloader.R
import com.quavolor.instaloader.database.MediaItemEntity
import com.quavolor.instaloader.database.StoryItemDao
import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.model.ParentMedia
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.io.File
import timber.log.Timber

class StoriesManager(context: Context, private val storyItemDao: StoryItemDao) {

    private val storyAddsSubject = PublishSubject.create<Unit>()
    private val storyAdds = storyAddsSubject.hide()

    private val appCacheClearsSubject = PublishSubject.create<Unit>()
    private val appCacheClears = appCacheClearsSubject.hide()

    /**
     * Null when external storage is unavailable; every file path and the cache wipe derive from
     * this one directory.
     */
    private val appFilesDir: File? = context.getExternalFilesDir(null)

    fun getStoryAdds() = storyAdds

    fun getAppCacheClears() = appCacheClears

    /**
     * No file is written here. The returned Single inserts the story with its media list, notifies
     * storyAdds, then reloads the row by the value insert returns.
     */
    fun saveStory(parentMedia: ParentMedia): Single<StoryItemEntity> {
        val fileName = constructFilePath(parentMedia.shortCode, parentMedia.isVideo)
        val mediaOwner = parentMedia.mediaOwner
        return StoryItemEntity(
            parentMedia.id,
            parentMedia.shortCode,
            parentMedia.imageUrl,
            parentMedia.videoUrl,
            parentMedia.isVideo,
            parentMedia.dimensions.width,
            parentMedia.dimensions.height,
            fileName,
            System.currentTimeMillis(),
            mediaOwner.id,
            mediaOwner.isVerified,
            mediaOwner.profilePicUrl,
            mediaOwner.username,
            mediaOwner.fullName
        ).let { story ->
            createMediaList(parentMedia)
                .flatMap { storyItemDao.insert(story.copy(storyMediaItems = it)) }
                .flatMap {
                    // Fires only after insert succeeds, but before findItemById has run.
                    storyAddsSubject.onNext(Unit)
                    storyItemDao.findItemById(it).toSingle()
                }
        }
    }

    /**
     * Each side-car edge becomes one MediaItemEntity linked to the parent via parentMedia.id; an
     * empty edge list gives an empty list.
     */
    private fun createMediaList(parentMedia: ParentMedia): Single<List<MediaItemEntity>> {
        return Observable.fromIterable(parentMedia.edgeSideCar.edgeList)
            .map { it.mediaData }
            .map {
                val filePath = constructFilePath(it.shortCode, it.isVideo)
                MediaItemEntity(
                    it.id, it.shortCode,
                    it.imageUrl, it.videoUrl,
                    it.isVideo, it.dimensions.width,
                    it.dimensions.height, filePath,
                    parentMedia.id
                )
            }
            .toList()
    }

    fun getStories(): Single<List<StoryItemEntity>> {
        // A DAO result that completes without a value becomes an empty list instead of an error.
        return storyItemDao.getStories().defaultIfEmpty(emptyList()).toSingle()
    }

    fun removeAllStories(): Completable {
        // doFinally runs after completion, error or disposal, so the files are wiped and the clear
        // event sent even if deleteAll fails.
        return storyItemDao.deleteAll().doFinally {
            appFilesDir?.let { dir ->
                if (dir.isDirectory && dir.exists() && dir.deleteRecursively()) {
                    Timber.d("All cache files deleted!!!")
                }
            }
            appCacheClearsSubject.onNext(Unit)
        }
    }

    fun getStoryOptions() = Single.just(StoryOption.values().toList())

    private fun constructFilePath(mediaShortCode: String, isVideo: Boolean): String {
        val extension = if (isVideo) "mp4" else "jpeg"
        return "file://$appFilesDir/$mediaShortCode.$extension"
    }

    /**
     * Each action pairs a dark icon drawable with its label string; getStoryOptions returns them
     * in this order.
     */
    enum class StoryOption(val iconRes: Int, val stringRes: Int) {

        Repost(R.drawable.ic_action_repost_dark, R.string.action_repost),
        Share(R.drawable.ic_action_share_dark, R.string.action_share),
        Save(R.drawable.ic_action_save_dark, R.string.action_save),
        Remove(R.drawable.ic_action_delete_dark, R.string.action_delete)
    }
}
