/*
 * Loads a bitmap from a URI on the IO dispatcher through UriBitmapLoader. If one comes back, it is
 * stored on the adapter row and the icons entry at the activity's lastIndex, and that row is
 * refreshed before the edit dialog opens for it. Any exception is logged as a warning rather than
 * thrown.
 */
package app.search

import android.graphics.Bitmap
import android.net.Uri

import com.sytenia.ui.home.DownloadActivity

import logging.LoggerHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

suspend fun iconBitmapCoroutine(activity: DownloadActivity, uri: Uri) {
    try {
        val compressedBitmap: Bitmap? = withContext(Dispatchers.IO) {
            // The raw continuation is handed to UriBitmapLoader, which can return the bitmap at
            // once or suspend and resume later.
            suspendCoroutineUninterceptedOrReturn<Bitmap?> { UriBitmapLoader(activity, uri, null).invoke(this, it) }
        }

        if (compressedBitmap != null) {
            val itemIndex = activity.lastIndex
            if (itemIndex >= 0) {
                activity.adapter?.let { adapter ->
                    if (itemIndex in 0 until adapter.items.size) {
                        adapter.items[itemIndex].image = compressedBitmap
                        adapter.notifyItemChanged(itemIndex)
                    }
                }

                activity.icons.getOrNull(activity.lastIndex)?.image = compressedBitmap

                activity.adapter?.showEditDialog(activity.lastIndex)
            }
        }

    } catch (e: Exception) {
        LoggerHolder.logger.warn(e.message.toString())
    }
}
