/*
 * A suspending wrapper whose run only calls activity.savePreview.
 */
package com.sytenia.ui.create

class DisplayTypeMapping(
    private val activity: EditWidgetActivity
) {
    suspend fun run() {
        activity.savePreview()
    }
}
