/*
 * Imports picked images into the widget being edited, one URI at a time, while a progress dialog
 * is shown. Each image is decoded on the IO dispatcher, resized by the activity and appended to
 * the shared favoriteItems and recentItems lists, which stay parallel. After the loop, any
 * successful imports are copied into the current record and the screen is refreshed. Whatever
 * happens, the finally block ends the loading state and closes the progress UI.
 */
package com.sytenia.ui.create

import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sytenia.R
import app.strings.MessageDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import app.widget4.WidgetStore
import app.ui.WidgetUtils

class SelectedImageLoader(
    private val activity: EditWidgetActivity,
    private val uris: List<Uri>,
    private val maxCount: Int,
) {
    private lateinit var iterator: Iterator<Uri>
    private var uri: Uri? = null
    private var count: Int = 0
    /**
     * Set when any image fails to decode or resize; the loop still moves on to the next URI.
     */
    private var failed: Boolean = false

    suspend operator fun invoke() {
        MessageDialogHelper.showProgress(activity)
        try {
            iterator = uris.iterator()
            // These are reset on each call, so a reused instance starts from zero.
            failed = false
            count = 0
            while (iterator.hasNext()) {
                val u = iterator.next()
                // The cap counts images already stored, not just this batch. With maxCount 5, 3
                // stored and 4 picked, two are added and the third check stops the loop with a
                // toast.
                if (WidgetStore.favoriteItems.size >= maxCount) {
                    WidgetUtils.showToast(activity.applicationContext, WidgetUtils.getString(R.string.alert_many_photos))
                    break
                }

                uri = u
                val original = withContext(Dispatchers.IO) {
                    WidgetUtils.decodeBitmapFromUri(activity.contentResolver, u)
                }

                val scaled = original?.let { activity.resizeBitmap(it) }
                if (scaled != null) {
                    WidgetStore.favoriteItems.add(scaled)
                    WidgetStore.recentItems.add(u.toString())
                    count++
                } else {
                    // A failed image is added to neither list, which keeps both lists the same
                    // length.
                    failed = true
                }
            }

            if (count > 0) {
                WidgetStore.currentRecord.flipImages = WidgetStore.favoriteItems.toMutableList()
                WidgetStore.currentRecord.setFlipSrc(WidgetStore.recentItems.toMutableList())

                activity.photoAdapter.notifyDataSetChanged()

                val intent = Intent("updateFlipPhotoHeader")
                LocalBroadcastManager.getInstance(activity.applicationContext).sendBroadcast(intent)
                activity.refreshPhotoPreview()
            }

            // This toast is shown even when other images in the same batch were added.
            if (failed) {
                WidgetUtils.showToast(activity.applicationContext, WidgetUtils.getString(R.string.alert_install_failure))
            }
        } catch (e: Exception) {
            LoggerHolder.tree.relayError()
            WidgetUtils.showToast(activity.applicationContext, WidgetUtils.getString(R.string.alert_install_failure))
        } finally {
            activity.finishImageLoading()
            // Close the progress dialog and stop its timer
            try {
                val dialog = MessageDialogHelper.dialog
                if (dialog != null && dialog.isShowing) {
                    MessageDialogHelper.dialog?.dismiss()
                }
                MessageDialogHelper.dialog = null
                MessageDialogHelper.timer?.cancel()
                MessageDialogHelper.timer = null
                LoggerHolder.tree.relayFourth()
            } catch (e: Exception) {
                LoggerHolder.tree.relayFourth()
            }
        }
    }
}
