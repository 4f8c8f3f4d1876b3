package support

import android.text.InputFilter
import android.text.Spanned

/**
 * Lets only hexadecimal digits (0-9, a-f, A-F) into the field.
 */
class HexDigitFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (c in '0'..'9' || c in 'a'..'f' || c in 'A'..'F') kept.append(c)
        }
        // null keeps the source as it is.
        return if (kept.length == end - start) null else kept
    }
}
