/*
 * Chains at most two script evaluations: the first callback is built elsewhere with mode 0, and on
 * a miss it runs a fallback script whose callback has mode 1. A mode 1 callback never chains
 * again, so a second miss ends quietly with no creation started.
 */
package com.sytenia.ui.create

import android.webkit.ValueCallback
import com.sytenia.entity.FrameContentRect

/**
 * Callback for JavaScript evaluation to extract the video URL from the page.
 * Mode 0 falls back to the image of the last matching element; mode 1 is that fallback.
 */
class VideoUrlCallback(
    private val activity: CreateWidgetActivity,
    private val createType: String,
    private val handleType: String,
    private val handleCode: String,
    private val frameRect: FrameContentRect,
    private val mode: Int
) : ValueCallback<String> {

    /**
     * Stripping every double quote unwraps the JSON string that evaluateJavascript returns, so
     * "\"abc\"" becomes abc.
     */
    override fun onReceiveValue(value: String?) {
        // Clean up the value (remove quotes and whitespace)
        val extractedUrl = value?.replace("\"", "")?.trim() ?: ""

        // A JavaScript null or undefined result arrives as the text null, which is why these words
        // are treated like an empty value.
        if (extractedUrl.isNotEmpty() && extractedUrl != "null" && extractedUrl != "undefined") {
            activity.startWidgetCreation(extractedUrl, createType, handleType, handleCode, frameRect)
        } else if (mode == 0) {
            // Picks the last element whose onclick contains /create/<createType>/<handleType> and
            // returns its first img src, or an empty string. Both values are inserted into the
            // selector as they are.
            val pollingJs = "(function() {\n" +
                "                        var elements = document.querySelectorAll('[onclick*=\"/create/$createType/$handleType\"]');\n" +
                "                        if (elements.length > 0) {\n" +
                "                            var target = elements[elements.length - 1];\n" +
                "                            var img = target.querySelector('img');\n" +
                "                            if (img) return img.src;\n" +
                "                        }\n" +
                "                        return '';\n" +
                "                    })()"
            // handleCode and frameRect pass through unchanged, so a successful fallback starts
            // creation with the same parameters.
            activity.webView.evaluateJavascript(
                pollingJs,
                VideoUrlCallback(
                    activity,
                    createType,
                    handleType,
                    handleCode,
                    frameRect,
                    1
                )
            )
        }
    }
}
