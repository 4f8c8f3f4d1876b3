/*
 * Lets a WebView scroll inside a parent that intercepts swipes: a touch down takes the gesture
 * from the parent, and once scrolling is clamped at an edge the parent may intercept again.
 */
package com.sytenia.libs.webviewviewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class CustomWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs, 0) {
    override fun onOverScrolled(
        scrollX: Int,
        scrollY: Int,
        clampedX: Boolean,
        clampedY: Boolean
    ) {
        if (clampedX || clampedY) {
            parent.requestDisallowInterceptTouchEvent(false)
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(event)
    }
}
