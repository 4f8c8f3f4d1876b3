/*
 * Sets up a horizontal inner RecyclerView spaced with SpacingItemDecoration(8) and backed by a
 * MultiTypeAdapter. That adapter's data is set to the view's context and its extra to an empty
 * list, and it is exposed as adapter for callers to fill.
 */
package app.ui.adapters

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.mixed.MultiTypeAdapter
import decoration.SpacingItemDecoration
import com.sytenia.R

class TemplateCarouselHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
    val adapter: MultiTypeAdapter

    init {
        val context = rootView.context
        val carouselInner = rootView.findViewById<RecyclerView>(R.id.carouselInner)
        carouselInner?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        carouselInner?.addItemDecoration(SpacingItemDecoration(8))
        adapter = MultiTypeAdapter().apply {
            this.data = context
            this.extra = arrayListOf<Any>()
        }
        carouselInner.adapter = adapter
    }
}
