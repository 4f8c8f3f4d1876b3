/*
 * Widget provider that only sets both its provider kind and its widget type to "iconwidget".
 */
package com.sytenia.widget

import app.widget.BaseWidgetProvider

class WidgetIcon : BaseWidgetProvider() {
    override val providerKind = "iconwidget"
    override val widgetType = "iconwidget"
}
