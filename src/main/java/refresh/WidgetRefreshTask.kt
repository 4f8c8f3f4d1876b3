/*
 * Looks up the provider class that owns the widget id and hands the redraw to a new instance of
 * the matching provider.
 */
package refresh

import android.appwidget.AppWidgetManager
import android.content.Context
import app.widget.BaseWidgetProvider
import com.sytenia.widget.WidgetIcon
import com.sytenia.widget.WidgetLarge
import com.sytenia.widget.WidgetMedium
import com.sytenia.widget.WidgetSmall

/** Redraws one placed widget through the provider that owns it (nothing for an unknown id). */
class WidgetRefreshTask(private val context: Context, private val appWidgetId: Int) : Runnable {
    override fun run() {
        val manager = AppWidgetManager.getInstance(context)
        // A widget id with no info or no provider ends the run without any redraw.
        val providerClass = manager.getAppWidgetInfo(appWidgetId)?.provider?.className ?: return
        // Providers are matched by their fully qualified class name, so any other provider reaches
        // the else branch and is skipped.
        val provider: BaseWidgetProvider = when (providerClass) {
            WidgetSmall::class.java.name -> WidgetSmall()
            WidgetMedium::class.java.name -> WidgetMedium()
            WidgetLarge::class.java.name -> WidgetLarge()
            WidgetIcon::class.java.name -> WidgetIcon()
            else -> return
        }
        provider.updateWidget(context, manager, appWidgetId)
    }
}
