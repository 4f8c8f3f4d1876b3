package app.update

import android.appwidget.AppWidgetManager
import android.content.Context
import app.widget.BaseWidgetProvider

/**
 * The debounced re-render of one widget: it drops itself from the provider's pending map and
 * updates the widget. kind is the size signature and reason the log text of the request.
 */
class DelayedUpdateTask(
    private val appWidgetId: Int,
    private val kind: String,
    private val reason: String,
    private val provider: BaseWidgetProvider,
    private val context: Context,
) : Runnable {
    override fun run() {
        BaseWidgetProvider.lastRenderByWidget.remove(appWidgetId)
        provider.updateWidget(context, AppWidgetManager.getInstance(context), appWidgetId)
    }
}
