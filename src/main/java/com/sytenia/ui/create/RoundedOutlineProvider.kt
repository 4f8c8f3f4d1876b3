package com.sytenia.ui.create

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Zaokrąglony obrys widoku. Gdy zaokrąglona ma być tylko jedna strona,
 * obrys wysuwa się o promień poza przeciwną krawędź.
 */
class RoundedOutlineProvider(
    private val radius: Float,
    private val isUncrop: Boolean,
    private val remToEdge: Boolean,
    private val remToStart: Boolean
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        val w = view.width
        val h = view.height
        // A view that is not laid out yet gets a plain empty rect with no rounding.
        if (w == 0 || h == 0) {
            outline.setRect(0, 0, w, h)
            return
        }

        val rI = radius.toInt()
        if (isUncrop) {
            outline.setRoundRect(0, 0, w, h, radius)
        } else if (remToEdge && remToStart) {
            outline.setRoundRect(0, 0, w, h, radius)
        } else if (remToEdge) {
            // Extending the right edge by the radius pushes those corners out of view, so only the
            // left corners look rounded. For example, w=100 and radius=16 give a rect from 0 to
            // 116.
            outline.setRoundRect(0, 0, w + rI, h, radius) // to right
        } else if (remToStart) {
            // This mirrors the branch above: the left edge starts at -radius, so only the right
            // corners look rounded.
            outline.setRoundRect(-rI, 0, w, h, radius) // to left
        } else {
            outline.setRect(0, 0, w, h)
        }
    }
}
