package app.strings

import android.graphics.Typeface
import com.bumptech.glide.d_2
import kotlin.jvm.internal.Ref

/**
 * Completion of a font download (c_2.U): hands the downloaded typeface, or null when the download
 * failed, to [callback]. [fontRef] holds the family name that was requested; kind 0 comes from
 * FontManager (a (Typeface?) -> Unit), kind 1 from the dispatcher (a ResultCallback).
 */
class FontLoadCallback(
    @JvmField val fontRef: Ref.ObjectRef<*>,
    private val callback: Function1<*, *>,
    @JvmField val kind: Int,
) : d_2() {
    override fun F(typeface: Typeface) = deliver(typeface)

    override fun E(reason: Int) = deliver(null)

    @Suppress("UNCHECKED_CAST")
    private fun deliver(typeface: Typeface?) {
        (callback as (Typeface?) -> Any?).invoke(typeface)
    }
}
