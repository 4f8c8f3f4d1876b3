/*
 * Handles the broadcast sent after a widget is pinned. It reads the widget's id, size name and
 * design index from the extras, stores the index under a key built from name and id, redraws that
 * widget through the provider matching the name, and finally broadcasts that pinning finished.
 */
package com.sytenia.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import com.mbridge.msdk.video.signal.communication.b_2
import app.constants.Constants
import logging.Logger

class WidgetPinnedReceiver : BroadcastReceiver() {
    companion object {
        const val defaultValue = 0
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.log()
        if (context == null || intent == null) {
            Logger.log()
            return
        }

        val widgetId = intent.getIntExtra("TARGET_WIDGET_ID", 0)
        val widgetName = intent.getStringExtra("TARGET_WIDGET_NAME") ?: ""
        val widgetIndex = intent.getIntExtra("TARGET_WIDGET_INDEX", defaultValue)

        Logger.log()
        // Absent extras come back as 0 or an empty name, so any missing value ends the handler
        // before anything is stored or drawn.
        if (widgetIndex == 0 || widgetId == 0 || widgetName.isEmpty()) {
            Logger.log()
            return
        }

        // Remember the design index chosen for the pinned widget
        val pinnedKey = Constants.WIDGET_PREVIEW_IDX.format(widgetName, widgetId.toString())
        val prefs = b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
        // commit = true writes synchronously, so the index is stored before the redraw below; a
        // null prefs skips the save but not the redraw.
        prefs?.edit(commit = true) {
            putInt(pinnedKey, widgetIndex)
        }
        Logger.log()

        val appWidgetManager = AppWidgetManager.getInstance(context)
        when (widgetName) {
            "small" -> WidgetSmall().loadAndUpdateWidget(context, appWidgetManager, widgetId, widgetIndex)
            "medium" -> WidgetMedium().loadAndUpdateWidget(context, appWidgetManager, widgetId, widgetIndex)
            "large" -> WidgetLarge().loadAndUpdateWidget(context, appWidgetManager, widgetId, widgetIndex)
            else -> {
                WidgetIcon().loadAndUpdateWidget(context, appWidgetManager, widgetId, widgetIndex)
            }
        }

        context.sendBroadcast(Intent("com.widget-club.widget.pinned"))
    }
}
