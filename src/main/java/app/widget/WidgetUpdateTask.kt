/*
 * Runs one widget update for a broadcast, then releases its PendingResult in finally, even when
 * the update throws. Before redrawing, it clears the reload-pending flag and sets the tap-pending
 * flag. Afterwards, an optional intent URI is parsed and started with FLAG_ACTIVITY_NEW_TASK,
 * which is needed when starting from a non-activity context. Parse or launch failures are only
 * logged.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.logging.AppLogger

class WidgetUpdateTask(
    val provider: BaseWidgetProvider,
    val widgetId: Int,
    val context: Context,
    val manager: AppWidgetManager,
    val intentUri: String?,
    val pendingResult: BroadcastReceiver.PendingResult
) : Runnable {
    override fun run() {
        try {
            BaseWidgetProvider.setSmallAnimateResizeReloadPending(widgetId, false)
            BaseWidgetProvider.setSmallAnimateTapPending(widgetId, true)
            provider.updateWidget(context, manager, widgetId)
            val intentUri = intentUri
            if (intentUri != null) {
                // Launch the tap intent; failures to parse or start it are only logged
                runCatching {
                    Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME)
                        .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                }.onSuccess {
                    runCatching { context.startActivity(it) }
                        .exceptionOrNull()
                        ?.let { AppLogger.logger.warn() }
                }.exceptionOrNull()
                    ?.let { AppLogger.logger.warn() }
            }
        } finally {
            pendingResult.finish()
        }
    }
}
