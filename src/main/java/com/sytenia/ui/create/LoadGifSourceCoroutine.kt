package com.sytenia.ui.create

import android.graphics.Bitmap
import android.net.Uri
import app.ui.WidgetUtils

/**
 * Dekoduje obraz z [uri] przez ContentResolver aktywności; dla `null` zwraca `null`.
 */
suspend fun MakeGifActivity.loadGifSourceCoroutine(uri: Uri?): Bitmap? {
    // There is no dispatcher switch here, so the decode runs on the caller's context.
    return uri?.let { WidgetUtils.decodeBitmapFromUri(contentResolver, it) }
}
