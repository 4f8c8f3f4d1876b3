package app.binding.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.sytenia.R
import views.ViewFinder

/**
 * The views of widget_slot, one saved widget slot of a size: the "Size #nn" title, the card with
 * the slot's picture, the "#n" label shown while the slot is empty, and the premium badge row.
 */
class WidgetSlotBinding(
    val root: ConstraintLayout,
    val textView1: TextView,
    val cardView: MaterialCardView,
    val imageView: ImageView,
    val textView: TextView,
    val layoutR: LinearLayoutCompat,
) {
    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): WidgetSlotBinding {
            val view = inflater.inflate(R.layout.widget_slot, parent, false)
            fun <T : View> need(id: Int): T = ViewFinder.findChildViewById<T>(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return WidgetSlotBinding(
                view as ConstraintLayout,
                need(R.id.widget_slot_title),
                need(R.id.widget_slot_card),
                need(R.id.widget_slot_image),
                need(R.id.widget_slot_number),
                need(R.id.widget_slot_badge),
            )
        }
    }
}
