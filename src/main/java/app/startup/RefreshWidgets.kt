/*
 * Refreshes home-screen widgets in two passes: first WidgetStore.updateAllWidgets, then a direct
 * onUpdate call on a new WidgetIcon instance.
 */
package app.startup

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import com.sytenia.MainActivity
import com.sytenia.widget.WidgetIcon
import logging.Logger
import app.widget4.WidgetStore

fun refreshWidgets(activity: MainActivity) {
    val context = activity.applicationContext
    WidgetStore.updateAllWidgets(context)
    val context2 = activity.getApplicationContext()
    Logger.logArgs()
    try {
        val appWidgetManager = AppWidgetManager.getInstance(context2)
        val updateAllWidgets: ComponentName =
            ComponentName(context2, WidgetIcon::class.java)
        // getAppWidgetIds returns every placed instance of the WidgetIcon provider, possibly none.
        // An exception here is logged and does not undo the first pass.
        val appWidgetIds = appWidgetManager.getAppWidgetIds(updateAllWidgets)
        WidgetIcon().onUpdate(context2, appWidgetManager, appWidgetIds)
        Logger.log()
    } catch (e: Exception) {
        Logger.logArgs()
    }
}
