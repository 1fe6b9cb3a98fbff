/*
 * Carries out the export options for a story or a single media item: sharing, reposting, saving to
 * the gallery, setting as wallpaper, or marking the story removed and deleting its files. Each
 * public overload turns its entity's stored URI paths into a list of Files, records storyId and
 * mediaItemPosition in fields, and passes the list to a private dispatcher. The dispatcher and
 * shareMediaItems read those fields, so they hold the values from the latest public call on this
 * instance. Intent-based actions run at subscription time and turn a missing target app into an
 * error; file copies and deletions complete even when a step is skipped.
 */
package com.quavolor.instaloader.managers

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.quavolor.instaloader.database.MediaItemEntity
import com.quavolor.instaloader.database.StoryItemDao
import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.database.mimeType
import com.quavolor.instaloader.extensions.onSafeComplete
import com.quavolor.instaloader.extensions.onSafeError
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import timber.log.Timber

class ExportManager(
    private val context: Context,
    private val storyItemDao: StoryItemDao
) {

    /**
     * May be null; removeStoryMedia deletes files only when this is an existing directory.
     */
    private val appFilesDir = context.getExternalFilesDir(null)
    /**
     * Set by both overloads of handleOptionClick. Repost sends the file at mediaItemPosition, and
     * Remove flags the story with storyId.
     */
    private var mediaItemPosition = 0
    /**
     * Stays null until a handleOptionClick overload runs, and a null value makes Remove complete
     * without doing anything.
     */
    private var storyId: Long? = null

    fun handleOptionClick(
        storyItemEntity: StoryItemEntity,
        exportAction: ExportAction,
        mediaItemPosition: Int = 0
    ) : Completable {
        this.storyId = storyItemEntity.storyId
        this.mediaItemPosition = mediaItemPosition
        // A story without media items becomes a one-file list built from storyPath; otherwise each
        // media item yields one File from its mediaPath.
        val mediaFilesSingle =
            if (storyItemEntity.storyMediaItems.isNullOrEmpty()) {
                Single.just<List<File>>(mutableListOf(File(Uri.parse(storyItemEntity.storyPath).encodedPath ?: "")))
            } else {
                Observable.fromIterable(storyItemEntity.storyMediaItems)
                    .flatMapSingle { mediaItem: MediaItemEntity ->
                        Single.just(File(Uri.parse(mediaItem.mediaPath).encodedPath ?: ""))
                    }.toList()
            }
        return mediaFilesSingle
            .flatMapCompletable { listOfMediaFiles: List<File> ->
                handleOptionClick(
                    listOfMediaFiles,
                    storyItemEntity.mimeType,
                    exportAction
                )
            }
    }

    /**
     * Exports one media item on its own, even when it is part of a larger story.
     */
    fun handleOptionClick(mediaItemEntity: MediaItemEntity, exportAction: ExportAction) : Completable {
        // Its list holds this one file, and the item belongs to the story with mediaOfStoryId.
        this.storyId = mediaItemEntity.mediaOfStoryId
        // Position 0 is the only valid index into the one-file list built below.
        this.mediaItemPosition = 0
        return Single.just(listOf(File(Uri.parse(mediaItemEntity.mediaPath).encodedPath ?: "")))
            .flatMapCompletable { listOfMediaFiles: List<File> ->
                handleOptionClick(
                    listOfMediaFiles,
                    mediaItemEntity.mimeType,
                    exportAction
                )
            }
    }

    private fun handleOptionClick(
        listOfMediaFiles: List<File>,
        contentType: String,
        exportAction: ExportAction
    ) : Completable {
        // Repost and Share both go to shareMediaItems; the action passed along decides whether one
        // URI or all of them are sent.
        return when (exportAction) {
            ExportAction.Repost -> shareMediaItems(listOfMediaFiles, contentType, exportAction)
            ExportAction.Share -> shareMediaItems(listOfMediaFiles, contentType, exportAction)
            ExportAction.Save -> saveToGallery(listOfMediaFiles, contentType)
            ExportAction.Wallpaper -> setAsWallpaper(listOfMediaFiles)
            ExportAction.Remove -> {
                storyId?.let {
                    // The story is flagged first, and its files are deleted only after the
                    // database update completes.
                    storyItemDao.updateItem(it, true)
                        .andThen(removeStoryMedia(listOfMediaFiles))
                } ?: Completable.complete()
            }
            ExportAction.None -> Completable.complete()
        }
    }

    /**
     * Each file becomes a content URI under the authority packageName + ".provider"; a file
     * outside the provider's configured paths makes getUriForFile throw, which fails the
     * Completable.
     */
    private fun shareMediaItems(
        listOfMediaFiles: List<File>,
        contentType: String,
        exportAction: ExportAction = ExportAction.Share
    ) : Completable {
        return Observable.fromIterable(listOfMediaFiles)
            .flatMapSingle { mediaFile: File ->
                val mediaUri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    mediaFile
                )
                Single.just(mediaUri)
            }
            .toList()
            .flatMapCompletable { fileUris: List<Uri?> ->
                val intent = Intent()
                intent.type = contentType
                // The read grant lets the receiving app open the content URIs; the application context
                // can start an activity only in a new task.
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                if (exportAction == ExportAction.Repost) {
                    intent.setPackage("com.instagram.android")
                    intent.action = Intent.ACTION_SEND
                    // Only the URI at mediaItemPosition is sent; with three files and position 2
                    // that is the third, and a position past the end throws inside the lambda and
                    // fails the stream.
                    intent.putExtra(Intent.EXTRA_STREAM, fileUris[mediaItemPosition])
                } else {
                    intent.type = contentType
                    intent.action = Intent.ACTION_SEND_MULTIPLE
                    // Every URI is sent with ACTION_SEND_MULTIPLE, even when the list has a single
                    // file.
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(fileUris))
                }
                try {
                    context.startActivity(intent)
                    Completable.complete()
                } catch (e: ActivityNotFoundException) {
                    Timber.e(e)
                    Completable.error(e)
                }
            }
    }
    

    /**
     * Copies each file into the public DCIM directory under its own name and asks the media
     * scanner to index it.
     */
    private fun saveToGallery(
        listOfFiles: List<File>,
        contentType: String
    ) : Completable {
        return Observable.fromIterable(listOfFiles)
            .flatMapCompletable { mediaFile ->
                val file = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    mediaFile.name
                )
                // An existing DCIM file with the same name is left untouched, and a source that is
                // not a regular file is not copied.
                if (mediaFile.isFile && !file.exists()) {
                    mediaFile.copyTo(file, true)
                }
                // The scan is requested even when no copy happened, and the Completable finishes
                // without waiting for its callback.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(file.absolutePath),
                    arrayOf(contentType)
                ) { path: String?, uri: Uri? ->
                    Timber.i("Media scan complete")
                }
                Completable.complete()
            }
    }

    private fun removeStoryMedia(listOfFiles: List<File>) : Completable {
        // The directory check only gates the deletion; the files deleted are those in the list,
        // wherever they live.
        return if (appFilesDir != null && appFilesDir.isDirectory && appFilesDir.exists()) {
            Observable.fromIterable(listOfFiles)
                .flatMapCompletable { currentFile ->
                    if (currentFile.exists()) {
                        // A failed delete is ignored, and the item still completes.
                        val deleted = currentFile.delete()
                        if (deleted) Timber.d("Story file deleted ${currentFile.absolutePath}")
                    }
                    Completable.complete()
                }
        } else {
            Completable.complete()
        }
    }

    private fun setAsWallpaper(listOfFiles: List<File>) : Completable {
        // Only the first file is used, and an empty list completes without starting anything.
        listOfFiles.firstOrNull()?.let { mediaFile ->
            return Completable.create { emitter: CompletableEmitter ->
                val mediaUri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".provider",
                    mediaFile
                )
                val intent = Intent(Intent.ACTION_ATTACH_DATA)
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.setDataAndType(mediaUri, "image/*")
                try {
                    context.startActivity(intent)
                    emitter.onSafeComplete()
                } catch (e: ActivityNotFoundException) {
                    Timber.e(e)
                    emitter.onSafeError(e)
                }
            }
        } ?: run {
            return Completable.complete()
        }
    }

    /**
     * None completes without any effect, and Repost differs from Share only in the intent it
     * builds.
     */
    enum class ExportAction {
        Repost,
        Share,
        Save,
        Remove,
        Wallpaper,
        None
    }
}
