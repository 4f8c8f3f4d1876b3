/*
 * Decodes the file named by the first widget tag on the IO dispatcher and returns null if decoding
 * fails.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.widget4.WidgetStore

suspend fun loadFirstWidgetCoroutine(
    activity: EditWidgetActivity
): Any? {
    // first() throws NoSuchElementException when tags is empty.
    val tag = WidgetStore.tags.first()
    return withContext(Dispatchers.IO) { android.graphics.BitmapFactory.decodeFile(tag) }
}
