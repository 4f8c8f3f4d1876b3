/*
 * Decodes a bitmap from a URI through the activity's content resolver, on whatever dispatcher the
 * caller uses; the result may be null.
 */
package com.sytenia.ui.create

import android.graphics.Bitmap
import android.net.Uri
import app.ui.WidgetUtils

class UriBitmapCoroutine(
    private val uri: Uri,
    private val activity: EditWidgetActivity,
) {
    suspend operator fun invoke(): Bitmap? {
        return WidgetUtils.decodeBitmapFromUri(activity.contentResolver, uri)
    }
}
