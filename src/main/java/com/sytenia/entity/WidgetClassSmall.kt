/*
 * Defines the small-sized widget kinds, each tied to a string key, and maps each kind to a
 * localized label and to its preview list. fromRawValue converts a key string back into a kind, or
 * null when nothing matches. Both mapping methods are exhaustive when expressions with no else
 * branch, so any added constant needs a branch in each before the code compiles. This set includes
 * small_battery and small_animate, which the medium set does not have.
 */
package com.sytenia.entity

import com.sytenia.R
import app.ui.WidgetUtils

/**
 * Every rawValue is spelled exactly like its constant name, but matching uses only rawValue.
 * Editing a string changes which input fromRawValue accepts, while renaming a constant and keeping
 * the string leaves lookup unchanged.
 */
enum class WidgetClassSmall(val rawValue: String) {
    small_clock("small_clock"),
    small_weather("small_weather"),
    small_fortune("small_fortune"),
    small_memo("small_memo"),
    small_photo("small_photo"),
    small_time("small_time"),
    small_date("small_date"),
    small_battery("small_battery"),
    small_calendar("small_calendar"),
    small_countdown("small_countdown"),
    small_schedule("small_schedule"), // 予定
    small_reminder("small_reminder"), // やること
    small_anniversary("small_anniversary"), // 記念日
    small_youtube("small_youtube"),
    small_play("small_play"),
    small_flip("small_flip"),
    small_music("small_music"),
    small_animate("small_animate"),
    small_gif("small_gif");

    /**
     * Reads the label through WidgetUtils.getAppString at call time. small_clock and small_animate
     * use their own resource ids, while most of the others share ids such as R.string.memo or
     * R.string.gif with WidgetClassMedium, so changing that resource text changes the labels for
     * both sizes.
     */
    fun getLabel(): String {
        return when (this) {
            small_clock -> WidgetUtils.getAppString(R.string.small_clock)
            small_memo -> WidgetUtils.getAppString(R.string.memo)
            small_photo -> WidgetUtils.getAppString(R.string.photo)
            small_time -> WidgetUtils.getAppString(R.string.time)
            small_date -> WidgetUtils.getAppString(R.string.date)
            small_battery -> WidgetUtils.getAppString(R.string.battery)
            small_calendar -> WidgetUtils.getAppString(R.string.calendar)
            small_countdown -> WidgetUtils.getAppString(R.string.countdown)
            small_schedule -> WidgetUtils.getAppString(R.string.schedule)
            small_reminder -> WidgetUtils.getAppString(R.string.reminder)
            small_anniversary -> WidgetUtils.getAppString(R.string.anniversary)
            small_weather -> WidgetUtils.getAppString(R.string.weather)
            small_fortune -> WidgetUtils.getAppString(R.string.fortune)
            small_youtube -> WidgetUtils.getAppString(R.string.youtube)
            small_play -> WidgetUtils.getAppString(R.string.play)
            small_flip -> WidgetUtils.getAppString(R.string.flip)
            small_music -> WidgetUtils.getAppString(R.string.music)
            small_animate -> WidgetUtils.getAppString(R.string.small_animate)
            small_gif -> WidgetUtils.getAppString(R.string.gif)
        }
    }

    /**
     * Returns the WidgetPreviewStore property that is named exactly like the constant. The element
     * type is Any, so any caller casting the items must match what the store keeps for that
     * widget.
     */
    fun getPreviews(): List<Any> {
        return when (this) {
            small_clock -> WidgetPreviewStore.small_clock
            small_memo -> WidgetPreviewStore.small_memo
            small_photo -> WidgetPreviewStore.small_photo
            small_battery -> WidgetPreviewStore.small_battery
            small_time -> WidgetPreviewStore.small_time
            small_date -> WidgetPreviewStore.small_date
            small_calendar -> WidgetPreviewStore.small_calendar
            small_countdown -> WidgetPreviewStore.small_countdown
            small_schedule -> WidgetPreviewStore.small_schedule
            small_reminder -> WidgetPreviewStore.small_reminder
            small_anniversary -> WidgetPreviewStore.small_anniversary
            small_weather -> WidgetPreviewStore.small_weather
            small_fortune -> WidgetPreviewStore.small_fortune
            small_youtube -> WidgetPreviewStore.small_youtube
            small_play -> WidgetPreviewStore.small_play
            small_flip -> WidgetPreviewStore.small_flip
            small_music -> WidgetPreviewStore.small_music
            small_animate -> WidgetPreviewStore.small_animate
            small_gif -> WidgetPreviewStore.small_gif
        }
    }

    companion object {
        /**
         * Does a linear, case-sensitive, exact match over entries. For example, "small_animate"
         * returns small_animate, while "SMALL_ANIMATE" or "" returns null.
         */
        fun fromRawValue(rawValue: String): WidgetClassSmall? {
            return entries.find { it.rawValue == rawValue }
        }
    }
}
