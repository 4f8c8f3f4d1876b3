package wallpaper

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.receiver.CommonUtils
import com.sytenia.R
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Coroutine body that sets [bitmap] as the wallpaper of [target]. Callers launch it through
 * Wd.F_2.launch (it runs as a suspend block of the scope). [onDone] (if any) gets whether it worked;
 * with [showResult] the user is also told by a toast.
 */
class SetWallpaperTask(
    val context: Context,
    val onDone: ((Any?) -> Any?)?,
    val showResult: Boolean,
    val bitmap: Bitmap,
    val target: WallpaperTarget,
    val completion: Continuation<*>? = null,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val which = when (target) {
            WallpaperTarget.HOME -> WallpaperManager.FLAG_SYSTEM
            WallpaperTarget.LOCK -> WallpaperManager.FLAG_LOCK
            WallpaperTarget.BOTH -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
        }
        val done = try {
            WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, which)
            true
        } catch (e: Exception) {
            false
        }
        // The scope may run off the main thread; the result is posted to it.
        Handler(Looper.getMainLooper()).post {
            if (showResult) {
                CommonUtils.showToast(context, context.getString(if (done) R.string.process_complete else R.string.failed_set_wallpaper))
            }
            onDone?.invoke(done)
        }
        return Unit
    }
}
