/*
 * Decodes an image file on the IO dispatcher, then shows it in the activity's image view; a file
 * that cannot be decoded sets a null bitmap.
 */
package com.sytenia.ui.create

import android.graphics.Bitmap
import android.widget.ImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadBitmapCoroutine(
    activity: ProcessingCompleteActivity,
    path: String
) {
    val bitmap: Bitmap? =
        withContext(Dispatchers.IO) {
            android.graphics.BitmapFactory.decodeFile(path)
        }
    (activity.binding.imageView as ImageView).setImageBitmap(bitmap)
}
