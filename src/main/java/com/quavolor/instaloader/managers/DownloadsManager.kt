/*
 * Queues media downloads through the system DownloadManager and reports whether a local copy of a
 * story or media item exists, downloading it when it does not. scheduleDownloads queues the
 * story's own media and then each of its media items, without waiting for any of them to finish.
 * checkOrDownloadContent returns at once when the file is present; otherwise it queues the file
 * and repeatedly queries the download's row until it succeeds, fails or disappears. Both paths go
 * through downloadContent, which deletes any same-named file in the app's external files directory
 * before emitting the queued download's id.
 */
package com.quavolor.instaloader.managers

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import com.quavolor.instaloader.database.MediaItemEntity
import com.quavolor.instaloader.database.StoryItemEntity
import com.quavolor.instaloader.database.mediaUrl
import com.quavolor.instaloader.extensions.constructMediaFile
import com.quavolor.instaloader.extensions.onSafeError
import com.quavolor.instaloader.extensions.onSafeSuccess
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.File
import timber.log.Timber

class DownloadsManager(
    private val context: Context,
    private val downloadManager: DownloadManager
) {

    /**
     * Null when external storage is unavailable, so downloadContent must cope with a missing
     * parent directory.
     */
    private val appFilesDir =
        context.getExternalFilesDir(null)

    /**
     * Completion means every request was queued, not that any file finished, because each id is
     * dropped by ignoreElement.
     */
    fun scheduleDownloads(storyItemEntity: StoryItemEntity): Completable {
        return downloadContent(storyItemEntity.mediaUrl, storyItemEntity.storyPath)
            .ignoreElement()
            .andThen(Observable.fromIterable(storyItemEntity.storyMediaItems))
            .switchIfEmpty(Observable.empty())
            .flatMapCompletable { mediaItem: MediaItemEntity ->
                downloadContent(
                    mediaItem.mediaUrl,
                    mediaItem.mediaPath
                ).ignoreElement()
            }
    }

    /**
     * Both overloads differ only in which URL and local path they pass to the shared check.
     */
    fun checkMediaFileExists(storyItemEntity: StoryItemEntity): Single<String> {
        return checkOrDownloadContent(
            storyItemEntity.mediaUrl,
            storyItemEntity.storyPath
        )
    }

    fun checkMediaFileExists(mediaItemEntity: MediaItemEntity): Single<String> {
        return checkOrDownloadContent(
            mediaItemEntity.mediaUrl,
            mediaItemEntity.mediaPath
        )
    }

    /**
     * Emits a status message rather than a path: "Media file exists" with no download, or
     * "Download Completed" after polling sees success.
     */
    private fun checkOrDownloadContent(mediaRemoteUrl: String, mediaLocalPath: String): Single<String> {
        val mediaFile = context.constructMediaFile(mediaLocalPath)
        return if (mediaFile.exists()) {
            Single.just("Media file exists")
        } else {
            downloadContent(mediaRemoteUrl, mediaLocalPath)
                .flatMap { enqueueId: Long ->
                    val query = DownloadManager.Query()
                    // Filtering by the queued id keeps the cursor to this one download's row.
                    query.setFilterById(enqueueId)
                    // Poll the download until it either succeeds or fails, or is no longer there
                    while (true) {
                        // There is no delay between passes, so the loop keeps querying on the
                        // subscribing thread until a terminal status arrives.
                        val cursor = downloadManager.query(query)
                        if (cursor.moveToFirst()) {
                            val downloadStatus =
                                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                            // The cursor is closed before the status is acted on, so every return
                            // path has already released it.
                            cursor.close()
                            when (downloadStatus) {
                                DownloadManager.STATUS_FAILED -> {
                                    return@flatMap Single.error(Throwable("Download Failed"))
                                }
                                DownloadManager.STATUS_RUNNING -> { }
                                DownloadManager.STATUS_PENDING -> { }
                                DownloadManager.STATUS_SUCCESSFUL -> { return@flatMap Single.just("Download Completed") }
                                else -> { }
                            }
                        } else {
                            // A removed or cancelled download has no row and can never finish.
                            cursor.close()
                            return@flatMap Single.error(Throwable("Download Removed"))
                        }
                    }
                    // The loop ends only by returning; this line gives the lambda its type.
                    @Suppress("UNREACHABLE_CODE") Single.never<String>()
                }
        }
    }

    private fun downloadContent(mediaUrl: String, mediaLocalPath: String): Single<Long> {
        return Single.create { emitter: SingleEmitter<Long> ->
            try {
                // The stale copy is located by file name alone under appFilesDir; with a null
                // appFilesDir the File is built from the bare name.
                val deleteFile =
                    File(appFilesDir?.absolutePath, File(mediaLocalPath).name)
                if (deleteFile.exists()) {
                    val deleted = deleteFile.delete()
                    if (deleted) Timber.d("Deleted existing media file")
                }
                val uri = Uri.parse(mediaUrl)
                val request = DownloadManager.Request(uri)
                // mediaLocalPath is parsed as a URI, the same form ExportManager later reads with
                // Uri.parse(...).encodedPath.
                request.setDestinationUri(Uri.parse(mediaLocalPath))
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                val enqueue =
                    downloadManager.enqueue(request)
                // Any exception from deleting the stale file, parsing or queueing is logged and
                // sent to the emitter as an error instead of the id.
                emitter.onSafeSuccess(enqueue)
            } catch (e: Exception) {
                Timber.e(e)
                emitter.onSafeError(e)
            }
        }
    }

}
