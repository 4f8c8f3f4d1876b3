package app.callback

import android.graphics.Typeface

/**
 * Hands a loaded typeface (or null) on to [callback]; FontManager wraps its asset-font callback
 * in kind 12.
 */
class FontCallbackWrapper(
    val kind: Int,
    private val callback: (Typeface?) -> Unit,
) : (Typeface?) -> Unit {
    override fun invoke(typeface: Typeface?) {
        callback(typeface)
    }
}
