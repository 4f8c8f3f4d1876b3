/*
 * Decodes the URI's image the same way as LoadBitmapTask and gives the bitmap to
 * UrlHandler.compressWebp. When the decode is null, it returns null without compressing.
 */
package com.sytenia.ui.create

import android.net.Uri
import app.ui.WidgetUtils
import app.widget4.UrlHandler

class LoadThumbnailTask(
    private val uri: Uri,
    private val weakActivity: EditWidgetActivity
) {
    suspend fun run(): Any? {
        val decoded = WidgetUtils.decodeBitmapFromUri(
            weakActivity.contentResolver,
            uri
        )

        return decoded?.let {
            UrlHandler.compressWebp(
                it
            )
        }
    }


}
