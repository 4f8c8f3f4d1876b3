/*
 * Pairs a widget size, small by default, with a mutable list of widget records.
 */
package com.sytenia.entity

import app.widget4.WidgetSize

class MyWidgetSizeEntity {
    private var type: WidgetSize = WidgetSize.small
    private var items: MutableList<RecordWidgetEntity> = arrayListOf()
}
