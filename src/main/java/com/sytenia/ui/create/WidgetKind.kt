package com.sytenia.ui.create

/** What the frames picked in MakeGifActivity are for: the widget's GIF or a battery slot. */
enum class WidgetKind {
    WIDGET_GIF,
    BATTERY_SLOT
}
