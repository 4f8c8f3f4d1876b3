/*
 * Handles a picked Tenor result by first showing a timed dialog, then using the clip length to
 * choose between video and GIF. A video is downloaded on the IO dispatcher and opened in the video
 * editor. A GIF is downloaded and stored as the only entry of WidgetStore.tags, then previewed
 * with Glide, announced with a local "reloadEditWidget" broadcast, and refreshed in the adapter.
 * The finally block dismisses the dialogs on every exit, including early returns and exceptions.
 * choiceAction is a one-line entry point that builds the class and calls run.
 */
package com.sytenia.ui.create

import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.TenorGifObject
import app.strings.MessageDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.logging.AppLogger
import app.ui.WidgetUtils
import app.widget4.WidgetStore
import java.io.File
import java.util.UUID

class EditWidgetActivity_handleTenorGifSelection_10(
    private val activity: EditWidgetActivity,
    private val selected: TenorGifObject
) {
    suspend fun run() {
        MessageDialogHelper.showTimedDialog(activity)
        try {
            // The duration comes from the medium format, or from the tiny one if medium is
            // missing. If both are missing it stays null, and the clip is treated as a GIF.
            val durationSeconds = selected.media_formats.getMediumFormat()?.duration
                ?: selected.media_formats.getTinyFormat()?.duration
            // Clips longer than two seconds go to the video editor, shorter ones are used as a GIF.
            val isVideo = (durationSeconds != null && durationSeconds > 2)

            if (isVideo) {
                // The URL follows the same medium-then-tiny preference as the duration. If neither
                // exists, a failure toast is shown and run returns, and finally still closes the
                // dialog.
                val videoUrl = selected.media_formats.getMediumFormat()?.url
                    ?: selected.media_formats.getTinyFormat()?.url
                    ?: run {
                        WidgetUtils.showToastOnMainThread(
                            activity, WidgetUtils.getAppString(R.string.toast_download_failed)
                        )
                        return
                    }

                // A null file from the download counts as failure and ends run after a toast.
                val videoFile = withContext(Dispatchers.IO) {
                    activity.downloadTenorVideoSuspend(videoUrl)
                } ?: run {
                    WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.toast_download_failed))
                    return
                }

                val videoUri = Uri.fromFile(videoFile)
                activity.openVideoEditor(videoUri)
            } else {
                // The GIF branch only uses the tiny format. If its URL is null, nothing is shown
                // and run simply falls through to finally.
                val gifUrl = selected.media_formats.getTinyFormat()?.url

                if (gifUrl != null) {
                    // A random UUID gives every download its own temporary file name, so earlier
                    // files are not overwritten.
                    val fileName = "tmp_play_file_${UUID.randomUUID()}.gif"
                    val localGifPath = withContext(Dispatchers.IO) {
                        activity.downloadGifSuspend(gifUrl, fileName)
                    }
                    if (localGifPath != null) {
                        // Leaves tags holding exactly one element, the new path. For example, [a,
                        // b, c] becomes [new] and [] becomes [new].
                        if (WidgetStore.tags.isEmpty()) {
                            WidgetStore.tags.add(localGifPath)
                        } else {
                            WidgetStore.tags.set(0, localGifPath)
                            if (WidgetStore.tags.size > 1) {
                                WidgetStore.tags.subList(1, WidgetStore.tags.size).clear()
                            }
                        }
                        if (WidgetStore.tags.isNotEmpty()) {
                            Glide.with(activity)
                                .load(File(WidgetStore.tags.first()))
                                .into(activity.binding.previewImage)
                        }
                        // The broadcast uses the application instance rather than the activity, so
                        // it goes through the app-wide LocalBroadcastManager.
                        LocalBroadcastManager.getInstance(
                            MyApp.instance
                        ).sendBroadcast(Intent("reloadEditWidget"))
                        activity.adapter.notifyDataSetChanged()
                        WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.toast_save_success))
                        return
                    }
                    WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.toast_download_failed))
                    return
                }
            }
        } catch (e: Exception) {
            // Any exception, including one from a download, is logged and reported as an apply
            // failure rather than a download failure.
            AppLogger.tree.error()
            WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(R.string.toast_apply_failed))
        } finally {
            MessageDialogHelper.dismissAll()
        }
    }
}

suspend fun choiceAction(activity: EditWidgetActivity, selected: TenorGifObject) = EditWidgetActivity_handleTenorGifSelection_10(activity, selected).run()
