package com.sytenia.ui.create

import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import callbacks.CallbackWrapper

/**
 * Obsługuje wynik skryptu w WebView: dla "block" potwierdza edycję podglądu
 * i wywołuje [onComplete] po 300 ms, w innym razie wywołuje go od razu.
 */
class PreviewEditCallback(val activity: DIYWebViewActivity, val onComplete: () -> Unit) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // The script result arrives JSON-encoded, so strings keep their quotes until trimmed. A
        // null value throws here.
        if (value!!.trim('"') == "block") {
            activity.webView.evaluateJavascript(
                "(function() { confirmPreviewEdit(); })();",
                null
            )
            // onComplete runs 300 ms later on the main thread and does not wait for
            // confirmPreviewEdit's result.
            Handler(Looper.getMainLooper()).postDelayed(
                CallbackWrapper(4, onComplete),
                300
            )
        } else {
            onComplete()
        }
    }
}
