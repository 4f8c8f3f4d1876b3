package com.sytenia.ui.create

import app.widget4.WidgetStore
import com.sytenia.entity.FrameContentRect
import java.io.File

/**
 * Runs on the UI thread once VideoDownloadTask has the file: closes the dialog, makes the file the
 * design's only media entry with its frame window, and opens the editor on the design.
 */
class ApplyVideoOrGifToPlaceholderTask(
    private val activity: CreateWidgetActivity,
    private val file: File,
    private val createType: String,
    private val handleType: String,
    private val frameRect: FrameContentRect,
    private val placeholderName: String
) : Runnable {
    override fun run() {
        CreateWidgetTask(activity, 2).run()
        WidgetStore.tags = arrayListOf(file.absolutePath)
        WidgetStore.options.setFrameContentRect(frameRect)
        activity.launchPlay(handleType, placeholderName, file.absolutePath)
    }
}
