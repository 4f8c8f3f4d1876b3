package app.notifier

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.sytenia.widget.WidgetPinnedReceiver

/**
 * The callback of a pin request: once the launcher has placed the widget, WidgetPinnedReceiver
 * gets the expected widget id, the design index to show and the widget size name.
 */
object FocusNotifier {
    fun createPinCallback(context: Context, widgetId: Int, designIndex: Int, widgetSize: String): PendingIntent {
        val intent = Intent(context, WidgetPinnedReceiver::class.java).apply {
            putExtra("TARGET_WIDGET_ID", widgetId)
            putExtra("TARGET_WIDGET_NAME", widgetSize)
            putExtra("TARGET_WIDGET_INDEX", designIndex)
        }
        // One request code per expected widget id, so pending pins keep their own extras.
        return PendingIntent.getBroadcast(
            context,
            widgetId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }
}
