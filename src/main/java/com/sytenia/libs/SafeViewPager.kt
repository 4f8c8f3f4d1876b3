/*
 * Both touch entry points call the parent ViewPager inside a try block. When the parent throws
 * IllegalArgumentException, the method reports the event as unhandled instead of failing.
 */
package com.sytenia.libs

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that ignores the IllegalArgumentException thrown while handling touch events.
 */
class SafeViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /**
     * Returning false leaves the gesture with the child views instead of intercepting it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            false
        }
    }

    /**
     * False tells the caller that this view did not consume the event.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (ex: IllegalArgumentException) {
            false
        }
    }
}
