/*
 * Lists the keys used for widget option entries, each paired with a lowercase string.
 */
package com.sytenia.entity

/**
 * rawValue differs from the constant name, so code that needs the string form must use rawValue.
 * For example, TIME_FORMAT.name is "TIME_FORMAT", but its rawValue is "time_format".
 */
enum class WidgetOptionKey(val rawValue: String) {
    TIME_FORMAT("time_format"),
    DATE_FORMAT("date_format"),
    TEMPERATURE_UNIT("temperature_unit"),
    FIRST_DAY_OF_WEEK("first_day_of_week"),
    CACHE_BUSTER("cache_buster"),
    ANIMATE_ROTATE_TYPE("animate_rotate_type"),
    ANIMATE_ANIMATION_TYPE("animate_animation_type"),
    ANIMATE_SHAPE_TYPE("animate_shape_type"),
    ANIMATE_SPEED("animate_speed"),
    ANIMATE_ROTATE_SPEED("animate_rotate_speed"),
    FRAME_CONTENT_RECT("frame_content_rect"),
    SELECTED_FRAME_NAME("selected_frame_name"),
    SELECTED_FRAME_IS_PREMIUM("selected_frame_is_premium"),
    BATTERY_TEXT_POSITION("battery_text_position"),
    BATTERY_FONT_SIZE("battery_font_size"),
    BATTERY_PHOTO_MEDIA_SLOTS("battery_photo_media_slots"),
    BATTERY_ICON_TYPE("battery_icon_type"),
    BATTERY_MASCOT_TEXTS("battery_mascot_texts"),
    BATTERY_MASCOT_GAUGE_COLORS("battery_mascot_gauge_colors");
}
