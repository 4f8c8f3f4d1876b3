package app.core

import android.app.Activity
import android.content.Context
import android.widget.Toast

/**
 * Holds a few related objects under one reference: a root, a primary and a secondary (extra)
 * value, with a tag saying what they are (a layout's views, or a screen and its callback).
 */
class MultiHolder(
    @JvmField val root: Any?,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tag: Int,
) {
    /** The tag first, then the primary and the secondary value; the primary is the root. */
    constructor(tag: Int, primary: Any?, secondary: Any?) : this(primary, primary, secondary, tag)

    /** The secondary value. */
    val extra: Any?
        get() = secondary

    /** Shows the error's message as a toast on the main thread of the primary activity (or context). */
    fun showErrorOnUi(error: Throwable) {
        val context = primary as? Context ?: return
        val show = Runnable { Toast.makeText(context, error.message ?: error.toString(), Toast.LENGTH_LONG).show() }
        if (context is Activity) context.runOnUiThread(show) else show.run()
    }
}
