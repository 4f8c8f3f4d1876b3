/*
 * Receives the end of a PixelCopy request and routes it by type. Types 0 and 1 pass the copied
 * bitmap held in payload to their listener only when the copy succeeded; on any other result
 * nothing is called. Other types hand listener, payload and the raw result code to qg.a.
 */
package app.ui.mixed

import android.graphics.Bitmap
import android.view.PixelCopy
import com.inmobi.media.qg
import app.callbacks2.CallbackDispatcher
import app.detail.handlers.LambdaDispatcher as BitmapCaptureCallback

class PixelCopyCallback(
    val type: Int,
    val listener: Any?,
    val payload: Any?
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {

        when (type) {
            0 ->{
                val callback = listener as CallbackDispatcher
                val copyBitmap = payload as Bitmap
                if (copyResult == PixelCopy.SUCCESS) {
                    callback.invoke(copyBitmap)
                }
            }
            1 -> {
                val callback = listener as BitmapCaptureCallback
                val copyBitmap = payload as Bitmap
                if (copyResult == PixelCopy.SUCCESS) {
                    callback.invoke(copyBitmap)
                }
            }
            else -> {
                qg.a(listener as kotlin.jvm.internal.K, payload as qg, copyResult)
            }
        }

    }
}
