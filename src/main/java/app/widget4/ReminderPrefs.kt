package app.widget4

import app.prefs.PrefsUtils
import java.util.Date

/**
 * Named preference keys of the widgets, help pages and completion counters (the key is the entry
 * name), and the prefs access the reminder and widget code goes through.
 */
@Suppress("EnumEntryName")
enum class ReminderPrefs {
    iconInfoSampleView1,
    iconInfoWebViewMemoData,
    iconInfoWebViewIcons,
    screenWidthNew,
    smallWidgetNextUpdated,
    mediumWidgetNextUpdated,
    largeWidgetNextUpdated,
    firstWidgetSet,
    widget_complete,
    iconset_complete,
    wallpaper_complete;

    fun key(): String = name

    fun prefKey(): String = name

    companion object {
        /** The app's prefs store ("widgetclubapp"). */
        @JvmStatic
        val instance: PrefsUtils
            get() = PrefsUtils

        @JvmStatic
        val urlHandler: UrlHandler
            get() = UrlHandler

        @JvmStatic
        fun readDatePref(key: String): Date? = PrefsUtils.readDatePref(key)

        @JvmStatic
        fun writeDatePref(value: Date, key: String) = PrefsUtils.writeDatePref(value, key)

        @JvmStatic
        fun writeStringPref(value: String, key: String) = PrefsUtils.writeStringPref(value, key)
    }
}
