/*
 * Carousel size presets in pixels, converted from dp when the enum initialises; both sizes share a
 * 260dp width.
 */
package com.sytenia.entity

import app.ui.WidgetUtils

enum class CarouselType(
    val widthPx: Int,
    val heightPx: Int
) {
    small(
        widthPx = WidgetUtils.dpToPx(260),
        heightPx = WidgetUtils.dpToPx(100)
    ),
    large(
        widthPx = WidgetUtils.dpToPx(260),
        heightPx = WidgetUtils.dpToPx(185)
    )
}
