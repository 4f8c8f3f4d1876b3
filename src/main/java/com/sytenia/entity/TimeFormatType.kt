/*
 * Lists the two clock formats; each has a raw string, a label taken from app string resources and
 * a fixed sample time for previews.
 */
package com.sytenia.entity

import app.ui.WidgetUtils
import com.sytenia.R

enum class TimeFormatType(val rawValue: String) {
    HOUR_24("24h"),
    HOUR_12("12h");

    val displayName: String
        get() = when (this) {
            HOUR_24 -> WidgetUtils.getAppString(R.string.label_24h)
            HOUR_12 -> WidgetUtils.getAppString(R.string.label_12h)
        }

    val sampleTime: String
        get() = when (this) {
            HOUR_24 -> "23:59"
            HOUR_12 -> "11:59"
        }

    companion object
}
