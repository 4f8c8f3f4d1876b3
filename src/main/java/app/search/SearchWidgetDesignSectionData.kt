/*
 * One titled section whose widget size sets the columns for its items.
 */
package app.search

import app.widget4.WidgetSize

data class SearchWidgetDesignSectionData(
    val title: String,
    val widgetType: WidgetSize,
    val items: ArrayList<Any>,
)
