package app.font

import android.graphics.Typeface

/** Hears how a requested font turned out: loaded, or failed with the request's reason code. */
interface FontRequestListener {
    fun onFontLoaded(typeface: Typeface)

    fun onFontFailed(reason: Int)
}
