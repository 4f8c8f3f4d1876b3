/*
 * Builds a horizontally scrolling row of battery icon choices inside a list item's container, with
 * one view for each icon type held in the owning adapter's options. Which icon shows as selected
 * is read from the shared WidgetStore options at build time. Taps go to ActionClickListener, which
 * is handed the icon type and this holder.
 */
package app.ui.adapters

import app.ui.WidgetUtils as OptionUtils
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.reminder.ActionClickListener
import app.widget4.WidgetStore
import com.sytenia.entity.BatteryPhotoIconType

class BatteryIconHolder(val owner: OptionsAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val container: LinearLayout = itemView.findViewById(2131362008)

    fun populateIcons() {
        val ll = container
        val ctx = ll.context
        // Clearing first means that calling populateIcons again rebuilds the row instead of
        // stacking a second scroller on the first.
        ll.removeAllViews()

        val horizontalScroll = HorizontalScrollView(ctx).apply {
            isHorizontalScrollBarEnabled = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        val innerRow = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        horizontalScroll.addView(innerRow)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the scroller spans the
        // container and is only as tall as the icons.
        ll.addView(horizontalScroll, -1, -2)

        // The cast is unchecked, so owner.options must hold only BatteryPhotoIconType items or
        // iteration throws ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val iconTypes = owner.options as List<BatteryPhotoIconType>

        for (iconType in iconTypes) {
            val selected = WidgetStore.options.getBatteryIconType() === iconType
            val iconView = BatteryIconView(ctx, iconType).apply {
                isSelected = selected
                // The when has no else branch, so a new icon type needs a label here before the
                // code compiles.
                contentDescription = when (iconType) {
                    BatteryPhotoIconType.circleGauge -> "Circle"
                    BatteryPhotoIconType.lightning -> "Bolt"
                    BatteryPhotoIconType.filledVertical -> "Vertical"
                    BatteryPhotoIconType.horizontalBar -> "Bar"
                    BatteryPhotoIconType.none -> "None"
                }
                setOnClickListener(ActionClickListener(iconType, ctx, this@BatteryIconHolder, 4))
            }

            val params = LinearLayout.LayoutParams(
                OptionUtils.dpToPixelsInt(44, ctx),
                OptionUtils.dpToPixelsInt(44, ctx)
            ).apply {
                rightMargin = OptionUtils.dpToPixelsInt(12, ctx)
            }
            iconView.layoutParams = params
            innerRow.addView(iconView)
        }
    }
}
