package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import A.J_2
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

// kind 0 wraps the web view in a transparent full-size container; any other kind yields the dispose result for it.
class WebViewHost(val webView: WebView, val kind: Int) : (Any) -> Any {
    override fun invoke(context: Any): Any {
        when (kind) {
            0 -> {
                // The argument must be a Context; any other type fails this cast with
                // ClassCastException.
                val wrapped = FrameLayout(context as Context)
                val wv = webView
                wv.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                wv.visibility = View.VISIBLE
                // -1 is MATCH_PARENT, so the web view fills the frame in both directions.
                wrapped.addView(wv, ViewGroup.LayoutParams(-1, -1))
                return wrapped
            }
            else -> return J_2(webView, 3)
        }
    }
}
