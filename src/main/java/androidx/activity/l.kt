package androidx.activity

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import app.ui.mixed.BlurCopyListener
import com.sytenia.ui.create.TextEditorDialogFragment

/**
 * A step posted by a screen; kind 25 gives the styled text editor its frosted background: the
 * host screen's window is copied and shown blurred in the editor's preview image.
 */
class l(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            25 -> {
                val fragment = target as TextEditorDialogFragment
                val activity = fragment.activity ?: return
                val imageView = fragment.previewIcon ?: return
                val decor = activity.window.decorView
                if (decor.width <= 0 || decor.height <= 0) return
                val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
                PixelCopy.request(activity.window, bitmap, BlurCopyListener(activity, imageView, bitmap, 1), Handler(Looper.getMainLooper()))
            }
        }
    }
}
