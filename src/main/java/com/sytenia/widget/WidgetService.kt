/*
 * Keeps a sticky service that queues work on a single-thread executor and can ask each widget size
 * provider to refresh. refreshWidgets is throttled: it stops while the screen is off or within 5
 * seconds of the last global refresh, records the new time, then broadcasts a size-specific action
 * only to providers with placed widgets. Both ScreenStateReceiver fields belong to the service;
 * registerTimeReceiver attaches one to time, date and locale broadcasts, and onDestroy detaches
 * both.
 */
package com.sytenia.widget

import android.app.Service
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.os.PowerManager
import android.support.v4.media.session.b_2
import androidx.core.content.edit
import logging.Logger
import app.widget4.ReminderPrefs
import app.task.TaskRunnable
import app.widget.ScreenStateReceiver
import java.util.Date
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class WidgetService : Service() {
    val timeChangeReceiver = ScreenStateReceiver(this, 1);
    val widgetUpdateReceiver = ScreenStateReceiver(this, 0);
    /**
     * One worker thread, so tasks queued by onStartCommand run one at a time in submission order;
     * onDestroy shuts it down.
     */
    val executor = Executors.newSingleThreadExecutor();

    override fun onCreate() {
        super.onCreate()
        Logger.log()

    }

    override fun onDestroy() {
        executor.shutdown()
        super.onDestroy()
        Logger.log()
        val serviceToBeDestroyed = widgetUpdateReceiver
        try {
            Logger.log()
            // unregisterReceiver throws for a receiver that is not registered; each call has its
            // own try, so a failure here does not skip the time receiver.
            unregisterReceiver(serviceToBeDestroyed)
        } catch (e: Exception) {
            Logger.log(e.message)
        }

        val timeReceiver = timeChangeReceiver
        try {
            Logger.log()
            unregisterReceiver(timeReceiver)
        } catch (e: Exception) {
            Logger.log(e.message)
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.log()

        val command = TaskRunnable(this, 23)

        executor.execute(command)
        // START_STICKY lets the system recreate the service after it is killed and call this
        // again, possibly with a null intent, which is not read here.
        return START_STICKY
    }

    fun registerTimeReceiver() {
        val timeReceiver = timeChangeReceiver
        Logger.log()

        val timeFilter = IntentFilter().apply {
            addAction(Intent.ACTION_DATE_CHANGED)
            addAction(Intent.ACTION_TIMEZONE_CHANGED)
            // TIME_TICK arrives every minute and is only delivered to receivers registered in
            // code, as here.
            addAction(Intent.ACTION_TIME_TICK)
            addAction(Intent.ACTION_TIME_CHANGED)
            addAction(Intent.ACTION_LOCALE_CHANGED)
        }
        try {
            if (timeReceiver.isOrderedBroadcast) unregisterReceiver(timeReceiver)
        } catch (e: Exception) {
            Logger.logError()
        }
        registerReceiver(timeReceiver, timeFilter, 2)
    }

    fun refreshWidgets(widgetContext: Context) {
        val powerManager =
            widgetContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (!powerManager.isInteractive) {
            Logger.log()
            return
        }

        val now = System.currentTimeMillis()
        val date = Date()
        if (now <5000) {
            Logger.log()
            return
        }

        val lastUpdatedDate = ReminderPrefs.readDatePref("globalWidgetLastUpdated")
        if (lastUpdatedDate != null) {
            // abs counts a clock moved backwards as elapsed time too: a last update 3 s ago or 3 s
            // ahead both give 3 and return, while 7 s proceeds.
            val diffMilliSeconds = Math.abs(date.time - lastUpdatedDate.time)
            val diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diffMilliSeconds)

            Logger.log()
            if (diffSeconds < 5) return
        }

        val timeMillis = date.time;
        val prefs = b_2.appContext().getSharedPreferences("widgetclubapp", 0)
        prefs?.edit {
            putLong("globalWidgetLastUpdated", timeMillis)
        }


        // The action string is what the provider's onReceive matches, e.g. WidgetSmall handles
        // small_widget_task.
        if (countWidgets(widgetContext, WidgetSmall::class.java) > 0) {

            Logger.log()
            val intentSmall = Intent(
                widgetContext, WidgetSmall::class.java
            ).apply { action = "small_widget_task" }
            sendBroadcast(intentSmall)
        }

        if (countWidgets(widgetContext, WidgetMedium::class.java) > 0) {

            Logger.log()
            val intentUpdateMediumWidget = Intent(
                widgetContext, WidgetMedium::class.java
            ).apply { action = "medium_widget_task" }
            sendBroadcast(intentUpdateMediumWidget)
        }

        if (countWidgets(widgetContext, WidgetLarge::class.java) > 0) {

            Logger.log()
            val intentUpdateLargWidget = Intent(
                widgetContext, WidgetLarge::class.java
            ).apply { action = "large_widget_task" }
            sendBroadcast(intentUpdateLargWidget)
        }
    }

    fun countWidgets(
        ctx: Context?, widgetClass: Class<*>?
    ): Int {
        if (ctx == null) return 0

        // The manager comes from applicationContext while ctx only builds the ComponentName; a
        // null class throws at the !! instead of returning 0.
        val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
        return appWidgetManager.getAppWidgetIds(
            android.content.ComponentName(
                ctx, widgetClass!!
            )
        ).size
    }
}
