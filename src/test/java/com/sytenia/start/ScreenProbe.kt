package com.sytenia.start

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.SurfaceView
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import org.robolectric.Shadows.shadowOf

/**
 * Looks at a laid-out screen as a phone user would: which shown controls and texts have no size, lie off the
 * screen or are clipped, or are controls with no word or picture; and touches a view at its
 * centre through the window, as a finger does.
 */
object ScreenProbe {
    fun name(v: View): String = v.javaClass.simpleName + ":" +
        (if (v.id == View.NO_ID) "-" else runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("${v.id}"))

    fun shown(v: View): Boolean {
        var p: View? = v
        while (p != null) { if (p.visibility != View.VISIBLE) return false; p = p.parent as? View }
        return true
    }

    fun screenRect(v: View): Rect = IntArray(2).let { v.getLocationOnScreen(it); Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    private fun scrolls(v: View) = v is ScrollView || v is NestedScrollView || v is HorizontalScrollView || v is RecyclerView ||
        v is AbsListView || v is ViewPager || v is ViewPager2 || v.javaClass.simpleName == "RecyclerView"

    private fun inScroller(v: View): Boolean {
        var p = v.parent as? View
        while (p != null) { if (scrolls(p)) return true; p = p.parent as? View }
        return false
    }

    private fun isControl(v: View) = v.isClickable || v.hasOnClickListeners()
    private fun hasWord(v: View) = v is TextView && v.text.isNotBlank()

    /** Shown views that a user looks at or touches: controls, texts and pictures. */
    fun targets(root: View): List<View> = buildList {
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (isControl(v) || hasWord(v) || (v is ImageView && v.drawable != null)) add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
    }

    /** What a user could not see or touch on this screen, one line a fault. */
    fun faults(root: View): List<String> {
        val screen = screenRect(root)
        val out = mutableListOf<String>()
        for (v in targets(root)) {
            if (!shown(v)) continue
            val r = screenRect(v)
            val n = name(v)
            if (v.width <= 0 || v.height <= 0) { out += "$n is 0 px ($r)"; continue }
            if (!inScroller(v) && !Rect(screen).apply { inset(-1, -1) }.contains(r)) { out += "$n is off the screen ($r)"; continue }
            val visible = Rect()
            if (!v.getGlobalVisibleRect(visible) || visible.width() * 2 < r.width() && visible.height() * 2 < r.height()) {
                if (!inScroller(v)) out += "$n is clipped by its parent ($r, shown $visible)"
                continue
            }
            // A plain text view's words come from the code; a button or a picture control needs its own look.
            if (isControl(v) && v !is AdapterView<*> && v !is SurfaceView && (v !is TextView || v is Button) && !hasWord(v) && v.background == null && (v as? ImageView)?.drawable == null &&
                !(v is ViewGroup && v.childCount > 0)) out += "$n is a control with no word or picture"
        }
        return out
    }

    /** A finger's tap at the view's centre, sent through its window as the system does. */
    fun tap(v: View) {
        val r = Rect(); check(v.getGlobalVisibleRect(r)) { "${name(v)} is not on the screen" }
        val loc = IntArray(2); v.rootView.getLocationOnScreen(loc)
        val x = r.exactCenterX() - loc[0]; val y = r.exactCenterY() - loc[1]
        val t = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)
        val up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0)
        v.rootView.dispatchTouchEvent(down); v.rootView.dispatchTouchEvent(up)
        down.recycle(); up.recycle()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
