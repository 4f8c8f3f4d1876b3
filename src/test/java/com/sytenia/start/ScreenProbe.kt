package com.sytenia.start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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
 * Looks at a drawn screen as a phone user would: which shown controls and texts have no size, lie off the
 * screen, sit under another view, or have text in their background's colour; and touches a view at its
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

    /** Views in the order they are drawn (children by Z, then by index), for what lies on top of what. */
    private fun drawOrder(root: View): List<View> = buildList {
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            add(v)
            if (v is ViewGroup) (0 until v.childCount).map { v.getChildAt(it) }.sortedBy { it.z }.forEach { walk(it) }
        }
        walk(root)
    }

    private fun opaque(v: View) = (v.background != null && v.alpha > 0.5f) || (v is ImageView && v.drawable != null) || hasWord(v)
    private fun related(a: View, b: View): Boolean {
        var p: View? = a; while (p != null) { if (p === b) return true; p = p.parent as? View }
        p = b; while (p != null) { if (p === a) return true; p = p.parent as? View }
        return false
    }

    private fun luminance(c: Int): Double {
        fun ch(x: Int) = (x / 255.0).let { if (it <= 0.03928) it / 12.92 else Math.pow((it + 0.055) / 1.055, 2.4) }
        return 0.2126 * ch(Color.red(c)) + 0.7152 * ch(Color.green(c)) + 0.0722 * ch(Color.blue(c))
    }
    fun contrast(a: Int, b: Int): Double = (luminance(a) to luminance(b)).let { (x, y) -> (maxOf(x, y) + 0.05) / (minOf(x, y) + 0.05) }

    fun draw(root: View): Bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }

    /** What a user could not see or touch on this screen, one line a fault. */
    fun faults(root: View, bitmap: Bitmap? = null): List<String> {
        val screen = screenRect(root)
        val order = drawOrder(root)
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
            val cx = visible.centerX(); val cy = visible.centerY()
            val over = order.drop(order.indexOf(v) + 1).lastOrNull { o ->
                !related(o, v) && opaque(o) && o.width > 0 && screenRect(o).contains(cx, cy) && shown(o)
            }
            if (over != null) out += "$n is under ${name(over)} ($r)"
            // A plain text view's words come from the code; a button or a picture control needs its own look.
            if (isControl(v) && v !is AdapterView<*> && v !is SurfaceView && (v !is TextView || v is Button) && !hasWord(v) && v.background == null && (v as? ImageView)?.drawable == null &&
                !(v is ViewGroup && v.childCount > 0)) out += "$n is a control with no word or picture"
            if (v is TextView && hasWord(v) && bitmap != null) {
                val bg = dominant(bitmap, visible)
                if (bg != null && contrast(v.currentTextColor or (0xff shl 24), bg) < 1.5) out += "$n text colour is its background's ($r)"
            }
        }
        return out
    }

    private fun dominant(b: Bitmap, r: Rect): Int? {
        val counts = HashMap<Int, Int>()
        val x0 = r.left.coerceAtLeast(0); val x1 = r.right.coerceAtMost(b.width)
        val y0 = r.top.coerceAtLeast(0); val y1 = r.bottom.coerceAtMost(b.height)
        if (x1 <= x0 || y1 <= y0) return null
        for (y in y0 until y1 step 2) for (x in x0 until x1 step 2) counts.merge(b.getPixel(x, y), 1, Int::plus)
        return counts.maxByOrNull { it.value }?.key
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
