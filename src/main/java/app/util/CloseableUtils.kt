package app.util

import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import java.io.Closeable

object CloseableUtils {

    /** Logs the size in bytes of a bitmap about to be handed to RemoteViews. */
    @JvmStatic
    fun logByteCount(byteCount: Int) {
        Log.d("CloseableUtils", "byteCount=$byteCount")
    }

    @JvmStatic
    fun toBundle(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)

    /** Closes [closeable]; a failure while closing is added to [cause] instead of replacing it. */
    @JvmStatic
    fun closeFinally(closeable: Closeable?, cause: Throwable?) {
        if (closeable == null) return
        if (cause == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }
}
