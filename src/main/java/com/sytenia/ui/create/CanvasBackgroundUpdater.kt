/*
 * Encodes a bitmap as PNG Base64 off the main thread, then passes it to the page function
 * setCanvasBackgroundImageFromBase64 in the activity's WebView.
 */
package com.sytenia.ui.create

import android.graphics.Bitmap
import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream

class CanvasBackgroundUpdater(
    private val activity: DIYWebViewActivity,
    private val bitmap: Bitmap,
)
{
    suspend fun update()
    {
        val imgDataUrl = withContext(Dispatchers.Default) {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            // NO_WRAP keeps the Base64 output on one line, so it can sit inside the double-quoted
            // JavaScript string literal.
            Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
        }

        val safeDataUrl = imgDataUrl

        val js = "setCanvasBackgroundImageFromBase64(\"$safeDataUrl\");"
        activity.webView.evaluateJavascript(js, ValueCallbackHandler(1))
    }
}
