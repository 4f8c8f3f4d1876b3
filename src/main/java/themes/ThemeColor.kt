package themes

import android.content.Context
import android.util.TypedValue

/**
 * The colour the theme gives [attr], or [default] when the theme has none.
 */
fun Context.themeColor(attr: Int, default: Int): Int {
    val value = TypedValue()
    if (!theme.resolveAttribute(attr, value, true)) return default
    return if (value.resourceId != 0) getColor(value.resourceId) else value.data
}
