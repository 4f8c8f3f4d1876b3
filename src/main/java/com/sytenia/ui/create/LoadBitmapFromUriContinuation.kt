/*
 * Runs as the block of a withContext(Dispatchers.IO) call, keeping the blocking decode off the
 * main thread; a null result makes ApplyImageUriContinuation fall back to applying the URI itself.
 */
package com.sytenia.ui.create

import android.graphics.Bitmap
import android.net.Uri
import app.ui.WidgetUtils
import kotlinx.coroutines.CoroutineScope

/** Decodes the bitmap behind [uri] through the activity's content resolver. */
class LoadBitmapFromUriContinuation(
    private val uri: Uri,
    private val activity: EditWidgetActivity
) : suspend (CoroutineScope) -> Bitmap? {

    override suspend fun invoke(scope: CoroutineScope): Bitmap? {
        val contentResolver = activity.contentResolver
        return WidgetUtils.loadBitmap(contentResolver, uri)
    }
}
