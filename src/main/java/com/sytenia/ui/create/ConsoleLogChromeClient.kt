/*
 * Intercepts WebView console messages, calls the logger and returns true, which tells the WebView
 * that each message has been handled.
 */
package com.sytenia.ui.create

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import logging.LoggerHolder

class ConsoleLogChromeClient : WebChromeClient()
{
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean
    {
        val line = consoleMessage.lineNumber()
        val message = consoleMessage.message()
        LoggerHolder.logger.log()
        return true
    }
}
