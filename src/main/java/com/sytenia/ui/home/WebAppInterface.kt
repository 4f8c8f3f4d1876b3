/*
 * Exposes a task method to JavaScript in a WebView and maps its string argument to a
 * SubscriptionType. "before" finishes the hosting activity. Restore, month, year and forever are
 * logged by name and passed to the optional callback. Names that findByName does not resolve are
 * ignored.
 */
package com.sytenia.ui.home

import app.search.SubscriptionType
import android.app.Activity
import android.content.Context
import android.webkit.JavascriptInterface
import logging.LoggerHolder
import app.ui.WidgetUtils

class WebAppInterface(val context: Context) {
    /**
     * Set by the owner to receive the chosen type; while it is null the four subscription cases
     * only log.
     */
    var callback: ((SubscriptionType) -> Unit)? = null

    @JavascriptInterface
    fun task(str: String) {
        SubscriptionType.findByName(str)?.let {
            it.toString()
            LoggerHolder.debug()
            when (it) {
                SubscriptionType.before -> {
                    (context as Activity).finish()
                }

                SubscriptionType.restore -> {
                    val key = SubscriptionType.restore
                    WidgetUtils.logMessageIfEnabled(context, "restore")
                    callback?.invoke(key)
                }

                SubscriptionType.month -> {
                    val key = SubscriptionType.month
                    WidgetUtils.logMessageIfEnabled(context, "month")
                    callback?.invoke(key)
                }

                SubscriptionType.year -> {
                    val key = SubscriptionType.year
                    WidgetUtils.logMessageIfEnabled(context, "year")
                    callback?.invoke(key)
                }

                SubscriptionType.forever -> {
                    val key = SubscriptionType.forever
                    WidgetUtils.logMessageIfEnabled(context, "forever")
                    callback?.invoke(key)
                }
                else -> {}
            }
        }
    }
}
