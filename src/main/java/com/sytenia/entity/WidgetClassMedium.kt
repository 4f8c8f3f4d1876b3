/*
 * Defines the medium-sized widget kinds, each tied to a string key, and maps each kind to a
 * localized display label and to its list of preview items. fromRawValue turns a key string back
 * into a kind, or null when no key matches. getLabel and getPreviews both use exhaustive when
 * expressions without an else branch, so a new entry will not compile until it has a branch in
 * both.
 */
package com.sytenia.entity

import com.sytenia.R
import app.ui.WidgetUtils

/**
 * Each rawValue here is spelled exactly like its constant name, but lookup goes through rawValue
 * alone. Changing a string changes which input fromRawValue accepts, while renaming a constant and
 * keeping its string does not.
 */
enum class WidgetClassMedium(val rawValue: String) {
    medium_clock("medium_clock"),
    medium_weather("medium_weather"),
    medium_fortune("medium_fortune"),
    medium_memo("medium_memo"),
    medium_photo("medium_photo"),
    medium_battery_photo("medium_battery_photo"),
    medium_time("medium_time"),
    medium_date("medium_date"),
    medium_calendar("medium_calendar"),
    medium_countdown("medium_countdown"),
    medium_reminder("medium_reminder"), // やること
    medium_schedule("medium_schedule"), // 予定
    medium_anniversary("medium_anniversary"), // 記念日
    medium_youtube("medium_youtube"),
    medium_play("medium_play"),
    medium_flip("medium_flip"),
    medium_music("medium_music"),
    medium_gif("medium_gif");

    /**
     * Resolves the label through WidgetUtils.getAppString with a string resource id. Several ids,
     * such as R.string.memo and R.string.photo, are shared with WidgetClassSmall, so editing that
     * resource text changes both sizes' labels. Because the lookup happens at call time, the text
     * comes from whatever WidgetUtils resolves then rather than being cached here.
     */
    fun getLabel(): String {
        return when (this) {
            medium_clock -> WidgetUtils.getAppString(R.string.large_clock)
            medium_memo -> WidgetUtils.getAppString(R.string.memo)
            medium_photo -> WidgetUtils.getAppString(R.string.photo)
            medium_battery_photo -> WidgetUtils.getAppString(R.string.battery)
            medium_time -> WidgetUtils.getAppString(R.string.time)
            medium_date -> WidgetUtils.getAppString(R.string.date)
            medium_calendar -> WidgetUtils.getAppString(R.string.calendar)
            medium_countdown -> WidgetUtils.getAppString(R.string.countdown)
            medium_schedule -> WidgetUtils.getAppString(R.string.schedule)
            medium_reminder -> WidgetUtils.getAppString(R.string.reminder)
            medium_anniversary -> WidgetUtils.getAppString(R.string.anniversary)
            medium_weather -> WidgetUtils.getAppString(R.string.weather)
            medium_fortune -> WidgetUtils.getAppString(R.string.fortune)
            medium_youtube -> WidgetUtils.getAppString(R.string.youtube)
            medium_play -> WidgetUtils.getAppString(R.string.play)
            medium_flip -> WidgetUtils.getAppString(R.string.flip)
            medium_music -> WidgetUtils.getAppString(R.string.music)
            medium_gif -> WidgetUtils.getAppString(R.string.gif)
        }
    }

    /**
     * Returns the WidgetPreviewStore property that has the same name as the constant. The result
     * is typed List<Any>, so callers must already know what kind of element the store holds for
     * that widget.
     */
    fun getPreviews(): List<Any> {
        return when (this) {
            medium_clock -> WidgetPreviewStore.medium_clock
            medium_memo -> WidgetPreviewStore.medium_memo
            medium_photo -> WidgetPreviewStore.medium_photo
            medium_battery_photo -> WidgetPreviewStore.medium_battery_photo
            medium_time -> WidgetPreviewStore.medium_time
            medium_date -> WidgetPreviewStore.medium_date
            medium_calendar -> WidgetPreviewStore.medium_calendar
            medium_countdown -> WidgetPreviewStore.medium_countdown
            medium_schedule -> WidgetPreviewStore.medium_schedule
            medium_reminder -> WidgetPreviewStore.medium_reminder
            medium_anniversary -> WidgetPreviewStore.medium_anniversary
            medium_weather -> WidgetPreviewStore.medium_weather
            medium_fortune -> WidgetPreviewStore.medium_fortune
            medium_youtube -> WidgetPreviewStore.medium_youtube
            medium_play -> WidgetPreviewStore.medium_play
            medium_flip -> WidgetPreviewStore.medium_flip
            medium_music -> WidgetPreviewStore.medium_music
            medium_gif -> WidgetPreviewStore.medium_gif
        }
    }

    companion object {
        /**
         * Does a linear, case-sensitive, exact search over entries. For example, "medium_gif"
         * yields medium_gif, while "Medium_gif", "medium_gif " or "" all yield null.
         */
        fun fromRawValue(rawValue: String): WidgetClassMedium? {
            return entries.find { it.rawValue == rawValue }
        }
    }
}
