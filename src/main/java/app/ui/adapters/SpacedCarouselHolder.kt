/*
 * Sets up a horizontal inner RecyclerView that is 48 dp tall and spaced with
 * SpacingItemDecoration(8). It is backed by a SpacedAdapter that starts with an empty item list
 * and an itemLimit of -1. Callers fill it through adapter.
 */
package app.ui.adapters

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.spaced.SpacedAdapter
import app.ui.WidgetUtils
import decoration.SpacingItemDecoration
import com.sytenia.R

class SpacedCarouselHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    val adapter: SpacedAdapter

    init {
        val context = rootView.context
        val carouselInner = rootView.findViewById<RecyclerView>(R.id.carouselInner)
        carouselInner?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        carouselInner?.addItemDecoration(SpacingItemDecoration(8))
        // The height is written into the existing layout params object in place rather than
        // assigned back to the view.
        carouselInner.getLayoutParams().height = WidgetUtils.dpToPx(48)
        adapter = SpacedAdapter().apply {
            this.context = context
            this.items = arrayListOf<Any?>()
            this.itemLimit = -1
        }
        carouselInner.adapter = adapter
    }
}
