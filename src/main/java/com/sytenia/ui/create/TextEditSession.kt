package com.sytenia.ui.create

import org.json.JSONObject

/**
 * Ties the text editor to the text object it edits on the DIY canvas: host is the canvas screen,
 * elementId the object's id on the page.
 */
class TextEditSession(val host: DIYWebViewActivity, val elementId: String) {

    /** Sets or clears the object's text shadow on the page (#RRGGBB, or none). */
    fun updateShadow(enabled: Boolean, color: Int?) {
        val value = if (enabled && color != null) JSONObject.quote(String.format("#%06X", 0xFFFFFF and color)) else "null"
        val id = JSONObject.quote(elementId)
        host.webView.post { host.runJavascript("setTextShadow($id, $value);") }
    }
}
