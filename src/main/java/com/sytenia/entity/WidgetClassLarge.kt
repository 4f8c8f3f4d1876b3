/*
 * Lists the large widget kinds. Each kind has a raw string equal to its name, a label from app
 * string resources and its preview designs from WidgetPreviewStore. fromRawValue turns a stored
 * string back into a kind and returns null when no kind matches, so callers must handle null. A
 * new kind needs a branch in both exhaustive when expressions, or the code will not compile.
 */
package com.sytenia.entity

import app.ui.WidgetUtils
import com.sytenia.R

enum class WidgetClassLarge(val rawValue: String) {
    large_clock("large_clock"),
    large_weather("large_weather"),
    large_fortune("large_fortune"),
    large_memo("large_memo"),
    large_photo("large_photo"),
    large_time("large_time"),
    large_date("large_date"),
    large_calendar("large_calendar"),
    large_countdown("large_countdown"),
    large_schedule("large_schedule"),
    large_anniversary("large_anniversary"),
    large_music("large_music"),
    large_youtube("large_youtube"),
    large_gif("large_gif");

    /**
     * Most labels use suggest_name_* resources, but schedule, anniversary and gif use other keys.
     */
    val displayName: String
        get() = when (this) {
            large_clock -> WidgetUtils.getAppString(R.string.suggest_name_clock)
            large_weather -> WidgetUtils.getAppString(R.string.suggest_name_weather)
            large_fortune -> WidgetUtils.getAppString(R.string.suggest_name_fortune)
            large_memo -> WidgetUtils.getAppString(R.string.suggest_name_memo)
            large_photo -> WidgetUtils.getAppString(R.string.suggest_name_photo)
            large_time -> WidgetUtils.getAppString(R.string.suggest_name_time)
            large_date -> WidgetUtils.getAppString(R.string.suggest_name_date)
            large_calendar -> WidgetUtils.getAppString(R.string.suggest_name_calendar)
            large_countdown -> WidgetUtils.getAppString(R.string.suggest_name_countdown)
            large_schedule -> WidgetUtils.getAppString(R.string.schedule)
            large_anniversary -> WidgetUtils.getAppString(R.string.anniversary)
            large_music -> WidgetUtils.getAppString(R.string.suggest_name_music)
            large_youtube -> WidgetUtils.getAppString(R.string.suggest_name_youtube)
            large_gif -> WidgetUtils.getAppString(R.string.large_gif_title)
        }

    /**
     * The getter runs on every access, so it returns whatever list WidgetPreviewStore holds at
     * that moment.
     */
    val previews: List<WidgetDesigns>
        get() = when (this) {
            large_clock -> WidgetPreviewStore.large_clock
            large_memo -> WidgetPreviewStore.large_memo
            large_photo -> WidgetPreviewStore.large_photo
            large_time -> WidgetPreviewStore.large_time
            large_date -> WidgetPreviewStore.large_date
            large_calendar -> WidgetPreviewStore.large_calendar
            large_countdown -> WidgetPreviewStore.large_countdown
            large_schedule -> WidgetPreviewStore.large_schedule
            large_anniversary -> WidgetPreviewStore.large_anniversary
            large_weather -> WidgetPreviewStore.large_weather
            large_fortune -> WidgetPreviewStore.large_fortune
            large_music -> WidgetPreviewStore.large_music
            large_youtube -> WidgetPreviewStore.large_youtube
            large_gif -> WidgetPreviewStore.large_gif
        }

    companion object {
        /**
         * Scans every kind in declaration order and needs an exact, case-sensitive match:
         * large_gif gives large_gif, while LARGE_GIF gives null.
         */
        fun fromRawValue(rawValue: String): WidgetClassLarge? {
            return values().firstOrNull { it.rawValue == rawValue }
        }
    }
}
