/*
 * Service that, when started with string extras for a layout resource id and a widget id, builds
 * RemoteViews of that layout and pushes them to the widget, skipping the push when either id is 0.
 * Binding is refused by returning null from onBind.
 */
package com.sytenia.widget

import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.IBinder
import android.widget.RemoteViews
import logging.AppLog
import logging.LoggerHolder

class UpdateService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        intent?.getStringExtra("resourceId")
        intent?.getStringExtra("appWidgetId")
        LoggerHolder.logger.relayFourth()
        return null
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // Extras arrive as strings and are parsed with toInt, so a non-numeric value throws
        // NumberFormatException, while a null intent or missing extra gives 0.
        val resourceId = intent?.getStringExtra("resourceId")?.toInt() ?: 0
        val appWidgetId = intent?.getStringExtra("appWidgetId")?.toInt() ?: 0

        intent?.getStringExtra("resourceId")
        intent?.getStringExtra("appWidgetId")

        // 0 stands for a missing value here, so one absent extra skips the update.
        if (resourceId != 0 && appWidgetId != 0) {
            val views = RemoteViews(packageName, resourceId)
            val appWidgetManager = AppWidgetManager.getInstance(this)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }

        LoggerHolder.logger.relayFourth()

        AppLog.relayDone()
        return super.onStartCommand(intent, flags, startId)
    }
}
