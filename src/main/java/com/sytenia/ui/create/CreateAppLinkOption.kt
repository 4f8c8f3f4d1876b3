package com.sytenia.ui.create

import app.widget4.WidgetSize

/**
 * Options for creating a widget from an app link.
 */
data class CreateAppLinkOption(
    val widgetType: WidgetSize,
    val handleType: String,
    val handleCode: String,
    val frameName: String?,
    val requiresWebView: Boolean
)
