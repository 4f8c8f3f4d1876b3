/*
 * Marks each icon on the configure screen as viewed or not, based on its index and on whether a
 * stored setting exists for its formatted URL, and then refreshes the list.
 */
package app.widget

import app.format.StaticHelpers
import app.widget4.LocalStore
import com.sytenia.widget.IconAppWidgetConfigureActivity
import kotlin.jvm.internal.M_2

suspend fun refreshIconsCoroutine(
    activity: IconAppWidgetConfigureActivity,
    format: String,
    measure: M_2,
) {
    for ((index, value) in activity.icons.withIndex()) {
        val url = StaticHelpers.formatWithArgs(format, "format(...)", 1, arrayOf(value.imgSrc))
        val hasSetting = LocalStore.hasSetting(url)
        // An icon is reset only if it has no stored setting and its index is at least measure.a.
        // For example, with a = 3, index 1 stays viewed and index 5 is reset.
        if (!hasSetting && measure.a <= index) {
            value.viewed = false
            value.check = false
        } else {
            value.viewed = true
        }
    }
    activity.adapter?.notifyDataSetChanged()
}
