/*
 * Decodes the image at uri, compresses it to WebP (keeping the original bitmap if compression
 * returns null) and saves it, returning the file path or null when decoding fails.
 */
package com.sytenia.ui.create

import android.net.Uri
import app.ui.WidgetUtils
import app.widget4.UrlHandler

class LoadWidgetBitmapCoroutine(
    val uri: Uri,
    val activity: EditWidgetActivity,
) {
    fun load(): String? {
        val bm = WidgetUtils.decodeBitmapFromUri(activity.contentResolver, uri) ?: return null
        val compressed = UrlHandler.compressWebp(bm) ?: bm
        return EditWidgetActivity.saveBitmapToFile(activity, compressed)
    }
}
