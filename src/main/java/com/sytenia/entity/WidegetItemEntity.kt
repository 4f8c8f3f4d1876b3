/*
 * Stores a widget's name, image and size privately; init replaces the empty and large defaults
 * with the constructor arguments.
 */
package com.sytenia.entity

import app.widget4.WidgetSize

class WidegetItemEntity(
    name: String,
    image: String,
    type: WidgetSize
) {
    private var name: String = ""
    private var image: String = ""
    private var type: WidgetSize = WidgetSize.large

    init {
        this.name = name
        this.image = image
        this.type = type
    }
}
