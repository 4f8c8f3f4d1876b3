// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.bridge

import android.graphics.Paint
import android.graphics.Rect
import android.widget.RemoteViews
import app.search.BrowseFragment
import app.search.WidgetTagSpec
import app.ui.mixed.TextEditorDialog
import app.widget4.AppState
import com.sytenia.R
import com.sytenia.widget.SmallWidgets.SmallClockView

/**
 * Produces a value selected by kind on every invoke. Codes 8, 9 and anything outside 1 to 14 yield
 * null.
 */
class ServiceFactory(
    val kind: Int,
) : Function0<Any?> {

    /**
     * Selects kind 3, the widget tag groups. The fragment itself is neither stored nor used.
     */
    constructor(fragment: BrowseFragment) : this(3)

    override fun invoke(): Any? {
        return when (kind) {
            1 -> LinkedHashMap<Any?, Any?>()

            2 -> {
                // TAG is read and its value dropped, so kind 2 yields only Unit.
                TextEditorDialog.TAG
                Unit
            }

            3 -> {
                // Builds three groups of five, five and four specs. Each spec gives a key, a
                // string resource, an emoji and an alias set from normalizeToSet; for example,
                // video carries tag_play, tag_video, play, video and small_play.
                listOf(
                    listOf(
                        WidgetTagSpec("video", R.string.tag_play, "📹", BrowseFragment.normalizeToSet("tag_play", "tag_video", "play", "video", "small_play")),
                        WidgetTagSpec("weather", R.string.tag_weather, "🌤️", BrowseFragment.normalizeToSet("tag_weather", "weather")),
                        WidgetTagSpec("clock", R.string.tag_clock, "🕒", BrowseFragment.normalizeToSet("tag_clock", "clock")),
                        WidgetTagSpec("photo", R.string.tag_photo, "🖼️", BrowseFragment.normalizeToSet("tag_photo", "photo")),
                        WidgetTagSpec("time", R.string.tag_time, "⏱️", BrowseFragment.normalizeToSet("tag_time", "time")),
                    ),
                    listOf(
                        WidgetTagSpec("fortune", R.string.tag_fortune, "🔮", BrowseFragment.normalizeToSet("tag_fortune", "fortune", "tag_horoscope", "horoscope")),
                        WidgetTagSpec("memo", R.string.tag_memo, "📝", BrowseFragment.normalizeToSet("tag_memo", "memo")),
                        WidgetTagSpec("date", R.string.tag_date, "📅", BrowseFragment.normalizeToSet("tag_date", "date")),
                        WidgetTagSpec("calendar", R.string.tag_calendar, "🗓️", BrowseFragment.normalizeToSet("tag_calendar", "calendar")),
                        WidgetTagSpec("schedule", R.string.tag_schedule, "📋", BrowseFragment.normalizeToSet("tag_schedule", "schedule")),
                    ),
                    listOf(
                        WidgetTagSpec("countdown", R.string.tag_countdown, "⏳", BrowseFragment.normalizeToSet("tag_countdown", "countdown")),
                        WidgetTagSpec("reminder", R.string.tag_reminder, "📌", BrowseFragment.normalizeToSet("tag_reminder", "reminder")),
                        WidgetTagSpec("anniversary", R.string.tag_anniversary, "🎉", BrowseFragment.normalizeToSet("tag_anniversary", "anniversary", "tag_duration", "duration")),
                        WidgetTagSpec("battery", R.string.tag_battery, "🔋", BrowseFragment.normalizeToSet("tag_battery", "battery")),
                    ),
                )
            }

            // Kind 4 does no work.
            4 -> {
                Unit
            }

            // Kinds 5 and 6 each return a new empty list on every call, so no instance is shared
            // between callers.
            5 -> ArrayList<Any?>()

            6 -> ArrayList<Any?>()

            7 -> {
                // Sets both AppState flags to true on every call, and nothing here resets them.
                AppState.refreshRequested = true
                AppState.reloadRequested = true
                Unit
            }

            10 -> {
                // defaultValue is read and discarded. Each call returns a new default Paint, and
                // kind 11 likewise returns a new empty Rect.
                SmallClockView.defaultValue
                Paint()
            }

            11 -> {
                SmallClockView.defaultValue
                Rect()
            }

            12,
            13,
            -> runCatching {
                // Looks the method up by reflection and makes it accessible. Any failure, such as
                // the method not existing, is caught by runCatching and becomes null, and each
                // call repeats the lookup.
                RemoteViews::class.java.getDeclaredMethod("estimateMemoryUsage")
                    .also { it.isAccessible = true }
            }.getOrNull()

            // Wall-clock time in milliseconds since the epoch, as a Long.
            14 -> System.currentTimeMillis()

            else -> null
        }
    }
}
