/*
 * Sets each of the owner's icons to viewed or not viewed, then refreshes its adapter once. An icon
 * counts as viewed when LocalStore has a setting for the template formatted with its imgSrc. It
 * also counts as viewed when its index is below maxCount.element.
 */
package app.search

import app.logging2.CodecCallbacks
import app.widget4.LocalStore
import logging.LoggerHolder
import com.sytenia.ui.home.DownloadActivity
import kotlin.jvm.internal.Ref.IntRef

internal class UpdateIconLabelsJob(
    private val owner: DownloadActivity,
    private val template: String,
    private val maxCount: IntRef,
) {
    suspend fun run() {
        val template = template
        owner.icons.forEachIndexed { currentIndex, item ->
            val url = String.format(template, item.imgSrc)
            val isSet = LocalStore.hasSetting(url)
            val displayed = owner.icons[currentIndex]
            // For example, with maxCount 3, indices 0 to 2 are always viewed. A later icon is
            // viewed only if its URL has a setting; if not, both viewed and check are cleared.
            if (isSet || maxCount.element > currentIndex) {
                displayed.viewed = true
            } else {
                displayed.viewed = false
                displayed.check = false
            }

            val logger = LoggerHolder.instance
            logger.javaClass
            val isViewed = owner.icons[currentIndex].viewed
            val msg = emptyArray<Any>()
            CodecCallbacks.relayFourth(*msg)
        }

        // If the owner has no adapter, the flags still change but nothing is redrawn.
        owner.adapter?.notifyDataSetChanged()
    }
}
