/*
 * A function object the text editor calls with a picked value, where actionType decides how data
 * is cast and applied. 0 means a font option, 1 a shadow color, 2 a text color, and any other
 * value is routed by fragment.callbackHolder. Changes are made to the fragment's state and input
 * field first. When sheetHelper is set, the values are JSON-quoted and posted to the
 * DIYWebViewActivity's web view.
 */
package com.sytenia.ui.create

import common.IndexedRunnable
import org.json.JSONObject
import app.ui.WidgetUtils
import app.ui.mixed.TextEditFontOption
import com.sytenia.ui.create.CanvasJsRunnable as WebViewPostTask

/**
 * Applies a font or color picked in the text editor to the input field and forwards it to the web view.
 */
class EditControlCallback(
    private val fragment: TextEditorDialogFragment,
    private val actionType: Int
) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (actionType) {
            0 -> {
                // Each branch casts data directly, so a value of the wrong type throws
                // ClassCastException.
                val fontOption = data as TextEditFontOption
                fragment.inputField?.let { WidgetUtils.applyCustomFont(it, fontOption.fontName) }
                fragment.sheetHelper?.let { helper ->
                    val webActivity = helper.host as DIYWebViewActivity
                    val elementId = helper.elementId as String
                    // JSONObject.quote wraps each value in double quotes with escaping, which
                    // makes it a valid string literal for the web view's script.
                    val quotedId = JSONObject.quote(elementId)
                    val quotedFamily = JSONObject.quote(fontOption.jsFamily)
                    val quotedWeight = JSONObject.quote(fontOption.jsWeight)
                    // View.post queues the runnable on the web view's UI thread instead of running
                    // it immediately.
                    webActivity.webView.post(IndexedRunnable(23, quotedId, webActivity, quotedFamily, quotedWeight))
                }
            }
            1 -> {
                val newColor = data as Int
                // A color of 0 means no shadow, so shadow is disabled and its color cleared. Any
                // nonzero Int enables it, even one with a zero alpha, such as 0x00FF0000.
                if (newColor == 0) {
                    fragment.shadowEnabled = false
                    fragment.shadowColor = null
                    fragment.updateShadow()
                    fragment.updateToggleState()
                    fragment.sheetHelper?.updateShadow(false, null)
                } else {
                    fragment.shadowEnabled = true
                    fragment.shadowColor = newColor
                    fragment.updateShadow()
                    fragment.updateToggleState()
                    fragment.sheetHelper?.updateShadow(true, newColor)
                }
                // The adapter's selection is set to newColor even when it is 0, so the no-shadow
                // entry is highlighted.
                fragment.shadowAdapter?.let {
                    it.selectedColor = newColor
                    it.notifyDataSetChanged()
                }
            }
            2 -> {
                val trackColor = data as Int
                fragment.colorCode = trackColor
                // The !! requires inputField to be non-null here, otherwise it throws
                // NullPointerException.
                fragment.inputField!!.setTextColor(trackColor)
                fragment.sheetHelper?.let { helper ->
                    val webActivity = helper.host as DIYWebViewActivity
                    val elementId = helper.elementId as String
                    val quotedId = JSONObject.quote(elementId)
                    // Masking drops the alpha byte, so 0xFF3366CC becomes "#3366CC" and 0x80FF0000
                    // becomes "#FF0000".
                    val hexColor = String.format("#%06X", 0xFFFFFF and trackColor)
                    val quotedColor = JSONObject.quote(hexColor)
                    webActivity.webView.post(WebViewPostTask(webActivity, quotedId, quotedColor, 1))
                }
            }
            else -> {
                val value = data as Int
                // When callbackHolder is null, the picked value is ignored.
                when (fragment.callbackHolder) {
                    null -> {}
                    ColorTarget.TEXT -> {
                        fragment.colorCode = value
                        fragment.inputField?.setTextColor(value)
                        fragment.sheetHelper?.let { helper ->
                            val webActivity = helper.host as DIYWebViewActivity
                            val elementId = helper.elementId as String
                            val quotedId = JSONObject.quote(elementId)
                            val hexColor = String.format("#%06X", 0xFFFFFF and value)
                            val quotedColor = JSONObject.quote(hexColor)
                            webActivity.webView.post(WebViewPostTask(webActivity, quotedId, quotedColor, 1))
                        }
                        fragment.colorAdapter?.let {
                            it.selectedColor = value
                            it.notifyDataSetChanged()
                        }
                    }
                    // Unlike action 1, this branch always enables the shadow, so a value of 0
                    // gives an enabled shadow with color 0.
                    ColorTarget.SHADOW -> {
                        fragment.shadowEnabled = true
                        fragment.shadowColor = value
                        fragment.updateShadow()
                        fragment.updateToggleState()
                        fragment.sheetHelper?.updateShadow(true, value)
                        fragment.shadowAdapter?.let {
                            it.selectedColor = value
                            it.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}
