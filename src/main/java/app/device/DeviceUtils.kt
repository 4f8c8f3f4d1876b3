/*
 * Static entry points for tablet checks; both give WidgetUtils.isTabletLayout's answer for the
 * context.
 */
package app.device

import android.content.Context
import app.ui.WidgetUtils

object DeviceUtils {

    @JvmStatic
    fun isTabletLayout(context: Context): Boolean = WidgetUtils.isTabletLayout(context)

    @JvmStatic
    fun isTablet(context: Context): Boolean = WidgetUtils.isTabletLayout(context)
}
