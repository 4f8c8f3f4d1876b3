/*
 * Maps each name the web page sends to a SubscriptionType, logs it, and passes it to the callback.
 * The year, month, forever and restore choices also go through WidgetUtils.logMessageIfEnabled
 * first.
 */
package com.sytenia.ui.walkthrough

import android.content.Context
import android.webkit.JavascriptInterface
import callbacks.ResultCallback
import logging.LoggerHolder
import app.search.SubscriptionType

/**
 * JavaScript bridge for the walkthrough web page.
 *
 * The page calls `task(str)`; recognized names map to [SubscriptionType] values,
 * which are passed on to [callback].
 */
class WalkWebAppInterface(val context: Context) {

    /**
     * While this is null, recognized names are still logged, but the choice is dropped.
     */
    var callback: ResultCallback? = null

    @JavascriptInterface
    fun task(str: String) {
        // Names that byName does not resolve return here, so nothing is logged and the callback is
        // not called.
        val subscriptionType = SubscriptionType.Companion.byName(str) ?: return
        LoggerHolder.logger.log(subscriptionType.toString())
        when (subscriptionType) {
            SubscriptionType.year -> {
                app.ui.WidgetUtils.logMessageIfEnabled(context, "year")
                callback?.invoke(SubscriptionType.year)
            }
            SubscriptionType.month -> {
                app.ui.WidgetUtils.logMessageIfEnabled(context, "month")
                callback?.invoke(SubscriptionType.month)
            }
            SubscriptionType.forever -> {
                app.ui.WidgetUtils.logMessageIfEnabled(context, "forever")
                callback?.invoke(SubscriptionType.forever)
            }
            SubscriptionType.restore -> {
                app.ui.WidgetUtils.logMessageIfEnabled(context, "restore")
                callback?.invoke(SubscriptionType.restore)
            }
            // Close reaches the callback without the WidgetUtils message that the other four cases
            // send.
            SubscriptionType.close -> {
                callback?.invoke(SubscriptionType.close)
            }
            else -> {}
        }
    }
}
