package app.theme

import android.content.Context
import android.util.TypedValue

object ThemeUtils {

    /** The colour a theme attribute resolves to in context's theme, or fallback if it has none. */
    fun resolveColor(context: Context, attr: Int, fallback: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return fallback
        return if (value.resourceId != 0) {
            context.getColor(value.resourceId)
        } else if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            value.data
        } else {
            fallback
        }
    }
}
