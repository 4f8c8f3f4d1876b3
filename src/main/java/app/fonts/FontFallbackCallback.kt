package app.fonts

import android.content.Context
import kotlin.jvm.internal.Ref

/**
 * The last step of a font lookup (FontManager passes kind 29): the typeface found among the
 * bundled asset fonts, or null when there is none, goes to the caller's callback.
 */
class FontFallbackCallback(
    private val name: String,
    private val queryRef: Ref.ObjectRef<*>,
    private val callback: (Any?) -> Any?,
    private val context: Context,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(typeface: Any?): Any? = callback.invoke(typeface)
}
