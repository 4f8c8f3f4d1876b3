/*
 * Decodes the URI's image into a Bitmap using the activity's content resolver and passes the
 * decoder's nullable result straight through.
 */
package com.sytenia.ui.create

import android.graphics.Bitmap
import android.net.Uri
import app.ui.WidgetUtils

class LoadBitmapTask(
    private val uri: Uri,
    private val weakActivity: EditWidgetActivity
) {
    suspend fun run(): Bitmap? =
        WidgetUtils.decodeBitmapFromUri(weakActivity.contentResolver, uri)

}
