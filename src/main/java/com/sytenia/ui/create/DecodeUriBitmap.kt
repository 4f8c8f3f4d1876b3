/*
 * Decodes the picked uri with ImageDecoder, giving ScaledDecodeListener three times the screen
 * width and height, then passes the result through UrlHandler.compressWebp. Any decode exception
 * yields null.
 */
package com.sytenia.ui.create

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import app.ui.WidgetUtils
import app.widget4.UrlHandler

/** 把用户选的 uri 解码为 Bitmap 并再处理一次；解码失败返回 null。 */
internal fun decodeUriBitmap(activity: DIYWebViewActivity, uri: Uri): Bitmap? {
    val maxW = (3 * WidgetUtils.getScaledScreenWidth(activity)).toInt().coerceAtLeast(1)
    val maxH = (3 * WidgetUtils.getScreenHeight(activity)).toInt().coerceAtLeast(1)
    val raw = runCatching {
        ImageDecoder.decodeBitmap(
            ImageDecoder.createSource(activity.getContentResolver(), uri),
            ScaledDecodeListener(maxW, maxH)
        )
    }.getOrNull() ?: return null
    val compressed = UrlHandler.compressWebp(raw)
    // The raw bitmap is recycled only when compressWebp returned a different object, so a bitmap
    // that comes back as-is stays usable.
    if (compressed !== raw && !raw.isRecycled) raw.recycle()
    return compressed
}
