/*
 * Parses a JSON string into image items, loads their thumbnails through the activity, then applies
 * the list on the main thread.
 */
package com.sytenia.ui.create

import app.logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiyWebViewListCoroutine(private val activity: DIYWebViewActivity, private val jsonString: String) {
    suspend fun execute() {
        val itemList = try {
            val items = activity.parseImageItems(jsonString)
            activity.loadThumbnails(items)
        } catch (e: Exception) {
            AppLogger.tree.relaySixth()
            // Any parse or thumbnail failure still applies a list, just an empty one.
            emptyList()
        }
        withContext(Dispatchers.Main) {
            ApplyListCoroutine(activity, itemList, null).invokeSuspend(Unit)
        }
    }
}
