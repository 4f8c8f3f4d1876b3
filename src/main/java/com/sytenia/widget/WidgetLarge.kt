/*
 * Large-widget provider adding two broadcast paths on top of BaseWidgetProvider. The
 * "large_widget_task" action is throttled for all large widgets by a stored last-run date and then
 * redraws each widget whose stored next-update time is not still in the future. Track-change and
 * playback-state broadcasts redraw only the widgets for which d_2.g returns true with the "large"
 * key and for which WidgetStateCache.updateIfChanged returns true. Both paths end in updateWidget
 * for one widget id at a time.
 */
package com.sytenia.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.b_2
import com.bumptech.glide.d_2
import dates.DateConversions
import logging.LoggerHolder
import music.MusicSessionManager
import app.prefs.PrefsUtils
import app.receiver.CommonUtils
import app.widget.BaseWidgetProvider
import app.widget.WidgetStateCache
import java.util.Date

class WidgetLarge :
    BaseWidgetProvider() {
    override val providerKind = "widgetlarge"
    override val widgetType: String? = "large"

    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // The base provider handles every action first; the checks below only add to it.
        super.onReceive(context, intent)
        val action = intent.action

        // Matched case-insensitively, unlike the music actions below, which use exact equality.
        if ("large_widget_task".equals(action, ignoreCase = true)) {
            val now = Date()
            val lastUpdated = PrefsUtils.readDatePref("largeWidgetLastUpdated")
            // Skips the whole batch when isWithinMinute reports the last run as within a minute of
            // now.
            if (lastUpdated != null && CommonUtils.isWithinMinute(now, lastUpdated)) {
                LoggerHolder.logger.relayFourth()
            } else {
                LoggerHolder.logger.relayFourth()
                // Written before the loop, so a second task arriving during the loop within that
                // window is skipped.
                PrefsUtils.writeDatePref(
                    now,
                    "largeWidgetLastUpdated",
                )
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val widgetIds =
                    appWidgetManager.getAppWidgetIds(
                        ComponentName(
                            context,
                            WidgetLarge::class.java,
                        ),
                    )
                for (widgetId in widgetIds) {
                    val next = Date()
                    // Next allowed update time in epoch millis; 0 means none stored
                    val nextUpdateKey = "largeWidgetNextUpdated_" + widgetId
                    val sharedPreferences = b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                    val storedMillis = sharedPreferences.getLong(nextUpdateKey, 0L)
                    // A stored value of 0 or less means no next-update time, so the widget is
                    // redrawn.
                    val lastUpdated1 = if (storedMillis > 0L) DateConversions.toDate(storedMillis) else null
                    // Example: stored time 10:05, now 10:03, so the widget is skipped; at 10:05 or
                    // later it is redrawn.
                    if (lastUpdated1 != null && next < lastUpdated1) {
                        LoggerHolder.logger.relayFourth()
                    } else {
                        LoggerHolder.logger.relayFourth()
                        updateWidget(context, appWidgetManager, widgetId)
                    }
                }
            }
        }

        if (action == "com.sytenia.ACTION_TRACK_CHANGED" ||
            action == "com.sytenia.ACTION_PLAYBACK_STATE_CHANGED"
        ) {
            // "none" stands in when the broadcast carries no trace id, so the cache always gets a
            // string.
            val traceId = intent.getStringExtra("extra_music_trace_id") ?: "none"
            // widgetType is fixed to "large" in this class, so this return is not taken.
            val key = widgetType ?: return
            val cn = ComponentName(context, WidgetLarge::class.java)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Read once and shared by every widget in the loop.
            val track = MusicSessionManager.getCurrentTrack()
            val appWidgetIds = appWidgetManager.getAppWidgetIds(cn)
            for (appWidgetId in appWidgetIds) {
                if (d_2.g(context, appWidgetId, key)) {
                    // A false result means the cache saw no change for this widget, so its redraw
                    // is skipped.
                    if (!WidgetStateCache.updateIfChanged(appWidgetId, traceId, action, track)) {
                        LoggerHolder.logger.relayFourth()
                        continue
                    }
                    LoggerHolder.logger.relayFourth()
                    updateWidget(
                        context,
                        appWidgetManager,
                        appWidgetId,
                    )
                }
            }
            LoggerHolder.logger.relayFourth()
        }
    }
}
