/*
 * Saves the widget through the activity, then clears its isFlipped flag.
 */
package com.sytenia.ui.create

suspend fun loadEditWidget(activity: EditWidgetActivity) {
    activity.saveWidget()
    activity.isFlipped = false
}
