package app.binding

import android.view.View
import androidx.cardview.widget.CardView
import com.sytenia.R
import views.ViewFinder

/** The views of an empty-list block: the card shown while the list has nothing. */
class EmptyViewBinding(
    val root: View,
    val cvEmpty: CardView,
) {
    companion object {
        /** Throws NullPointerException if the block lacks its card. */
        @JvmStatic
        fun bind(view: View): EmptyViewBinding {
            val card = ViewFinder.findChildViewById<CardView>(R.id.cv_empty, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.cv_empty))
            return EmptyViewBinding(view, card)
        }
    }
}
