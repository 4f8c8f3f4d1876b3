package app.widget4

import android.content.Context

/**
 * The icon-set download flags as stored in the app's prefs ("widgetclubapp"), under the names of
 * the AppState fields they are loaded into; a missing key reads as false.
 */
object DownloadPrefs {

    fun loadLimited(context: Context): Boolean =
        context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE).getBoolean("isDownloadLimited", false)

    fun loadAccess(context: Context): Boolean =
        context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE).getBoolean("hasDownloadAccess", false)
}
