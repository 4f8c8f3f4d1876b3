package app.ui.adapters

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import app.ui.WidgetUtils

/**
 * Clips a slot image to a rounded square whose corner radius is cornerRadiusDp (the large mascot
 * slots pass the larger radius).
 */
class FlipMoveTo(private val isLarge: Boolean, private val cornerRadiusDp: Int) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        val radius = WidgetUtils.dpToPixelsInt(cornerRadiusDp, view.context).toFloat()
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
