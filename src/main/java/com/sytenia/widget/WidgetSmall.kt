/*
 * Adds two broadcast paths to the small widget provider. For small_widget_task it throttles the
 * batch across all small widgets, then redraws each widget whose stored next-update time has
 * passed or is unset. For track and playback-state changes it redraws each small widget that
 * passes the d_2.g check and for which WidgetStateCache.updateIfChanged returns true.
 */
package com.sytenia.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.b_2
import com.bumptech.glide.d_2
import app.receiver.CommonUtils
import dates.DateConversions
import logging.Logger
import music.MusicSessionManager
import app.widget4.ReminderPrefs
import app.widget.BaseWidgetProvider
import app.widget.WidgetStateCache
import java.util.Date

class WidgetSmall : BaseWidgetProvider() {

    override val providerKind = "widgetsmall"
    override val widgetType = "small"

    override fun onReceive(context: Context, intent: Intent) {
        // super runs first, so the base provider sees every intent, these custom actions included,
        // before this class does.
        super.onReceive(context, intent)
        val action = intent.action
        when {
            "small_widget_task".equals(
                action, ignoreCase = true
            ) -> {
                val now = Date()
                val lastUpdatedDate = ReminderPrefs.readDatePref(
                    "smallWidgetLastUpdated"
                )
                // A null stored date means no earlier run, so the batch proceeds; otherwise
                // CommonUtils.isWithinMinute decides whether the whole batch is skipped.
                if (lastUpdatedDate != null && CommonUtils.isWithinMinute(
                        now, lastUpdatedDate
                    )) {
                    Logger.log()
                    return
                }

                Logger.log()
                // The date is written before the loop, so widgets skipped below still count toward
                // the throttle.
                ReminderPrefs.writeDatePref(now, "smallWidgetLastUpdated")

                val appWidgetManager = AppWidgetManager.getInstance(context)
                var ids = appWidgetManager.getAppWidgetIds(
                    ComponentName(
                        context, WidgetSmall::class.java
                    )
                )
                for (widgetId in ids) {
                    val now = Date()
                    var key = "smallWidgetNextUpdated_" + widgetId
                    // Values of 0 or less become null, so an unset schedule means the widget is
                    // due; a stored time 10 minutes ahead skips it until then.
                    val scheduledMillis = b_2.appContext()
                        .getSharedPreferences("widgetclubapp", 0)
                        ?.getLong(key, 0)
                        ?.takeIf { it > 0 }
                    val scheduledAt = scheduledMillis?.let { DateConversions.toDate(it) }
                    if (scheduledAt != null && now < scheduledAt) {
                        Logger.log()
                        continue
                    }
                    Logger.log()
                    updateWidget(context, appWidgetManager, widgetId)
                }
            }

            action == "com.sytenia.ACTION_TRACK_CHANGED" || action == "com.sytenia.ACTION_PLAYBACK_STATE_CHANGED" -> {
                // A missing trace id becomes "none", which is still passed to the cache check.
                val traceId = intent.getStringExtra("extra_music_trace_id") ?: "none"
                widgetType?.let { size ->
                    val appWidgetManager = AppWidgetManager.getInstance(context)
                    val playbackController = MusicSessionManager.activeController
                    val trackMetadata = MusicSessionManager.getCurrentTrack()
                    val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, WidgetSmall::class.java))
                    for (widgetId in widgetIds) {
                        val sessionExists = d_2.g(context, widgetId, size)
                        if (sessionExists) {
                            val cacheUpdated = WidgetStateCache.updateIfChanged(
                                widgetId,
                                traceId,
                                action,
                                trackMetadata
                            )
                            if (!cacheUpdated) {
                                Logger.log()
                                // A false result skips only this widget; the rest are still
                                // checked.
                                continue
                            }
                            Logger.log()
                            updateWidget(context, appWidgetManager, widgetId)
                        }
                    }
                    Logger.log()
                }
            }
        }
    }
}
