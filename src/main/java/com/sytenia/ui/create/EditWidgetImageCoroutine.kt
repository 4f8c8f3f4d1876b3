/*
 * Converts a clipped video Uri into a local GIF on the IO dispatcher, then keeps its path as the
 * single entry of WidgetStore.tags. It then previews the GIF with Glide, broadcasts a reload and
 * refreshes the adapter. A page loader is shown before the work and torn down in the finally block
 * whatever the outcome. The view, dialog and toast calls outside the IO block run in the caller's
 * context. The class is also a suspend function taking a CoroutineScope, so it can be passed
 * directly as a block.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.logging.AppLogger
import com.bumptech.glide.Glide
import com.sytenia.R
import app.widget4.WidgetStore
import app.strings.MessageDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.WidgetUtils
import java.io.File

/**
 * Runs the background conversion for the given Uri, shows the resulting file,
 * updates the UI and broadcasts the change for EditWidgetActivity.
 */
class EditWidgetImageCoroutine(
    private val activity: EditWidgetActivity,
    private val clippedUri: Uri,
    private val targetWidth: Float,
    private val targetHeight: Float
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored; invoking the object just runs execute.
     */
    override suspend fun invoke(scope: CoroutineScope) = execute()

    suspend fun execute() {
        // 1. Show Loading Indicator
        MessageDialogHelper.showPageLoader(activity, WidgetUtils.getAppString(R.string.converting_please_wait))

        try {
            // 2. Process in the background
            val localGifPath = withContext(Dispatchers.IO) {
                // A null result leads to the failure toast; if anything other than a String or
                // null comes back, the cast throws and the catch below shows the error toast.
                VideoToGifCoroutine(activity, clippedUri, targetWidth, targetHeight, null).invokeSuspend(Unit) as String?
            }

            if (localGifPath != null) {
                // 3. Update Data Store
                if (WidgetStore.tags.isEmpty()) {
                    WidgetStore.tags.add(localGifPath)
                } else {
                    // Keeps exactly one tag: tags [a, b, c] become [gif], and an empty list
                    // becomes [gif].
                    WidgetStore.tags[0] = localGifPath
                    if (WidgetStore.tags.size > 1) {
                        WidgetStore.tags.subList(1, WidgetStore.tags.size).clear()
                    }
                }

                // 4. Update UI (Visual)
                if (WidgetStore.tags.isNotEmpty()) {
                    activity.binding.previewLayout.visibility = View.VISIBLE
                    Glide.with(activity)
                        .asGif()
                        .load(File(WidgetStore.tags.first()))
                        .into(activity.binding.previewImage)
                }

                // 5. Broadcast Update
                LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
                    .sendBroadcast(Intent("reloadEditWidget"))

                // 6. Update RecyclerView
                activity.adapter.notifyDataSetChanged()

                WidgetUtils.showToast(activity, WidgetUtils.getAppString(R.string.image_added))

            } else {
                // Reached only when the conversion returned null, so the store, preview and
                // adapter are left as they were.
                WidgetUtils.showToast(activity, WidgetUtils.getAppString(R.string.gif_creation_failed))
            }

        } catch (e: Exception) {
            AppLogger.tree.relaySixth()
            WidgetUtils.showToast(activity, WidgetUtils.getAppString(R.string.error_creating_gif_image))
        } finally {
            try {
                // Close the loading dialog and stop its timer
                val dialog = MessageDialogHelper.dialog
                if (dialog != null && dialog.isShowing) {
                    MessageDialogHelper.dialog?.dismiss()
                }
                // Fields are reset even when no dialog was showing, so no stale dialog or running
                // timer stays referenced.
                MessageDialogHelper.dialog = null
                MessageDialogHelper.timer?.cancel()
                MessageDialogHelper.timer = null
                AppLogger.tree.relayFourth()
            } catch (e: Exception) {
                AppLogger.tree.relayFourth()
            }
        }
    }
}
