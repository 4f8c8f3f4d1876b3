/*
 * Immutable record tying a title and raw value to a WidgetSize and its list of WidgetDesigns.
 */
package app.search

import com.sytenia.entity.WidgetDesigns

import app.widget4.WidgetSize

data class WidgetClassCandidate(
    val title: String,
    val rawValue: String,
    val widgetType: WidgetSize,
    val designs: List<WidgetDesigns>
)
