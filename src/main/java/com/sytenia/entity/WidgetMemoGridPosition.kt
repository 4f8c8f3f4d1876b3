/*
 * Names the nine cells of a three-by-three grid, row by row from top-left, each keyed by its own
 * name.
 */
package com.sytenia.entity

enum class WidgetMemoGridPosition(val rawValue: String) {
    topLeft("topLeft"),
    topCenter("topCenter"),
    topRight("topRight"),
    middleLeft("middleLeft"),
    center("center"),
    middleRight("middleRight"),
    bottomLeft("bottomLeft"),
    bottomCenter("bottomCenter"),
    bottomRight("bottomRight");

    companion object
}
