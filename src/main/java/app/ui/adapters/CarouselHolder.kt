/*
 * Sets up a row that contains a horizontal inner RecyclerView with id carouselInner, spaced with
 * SpacingItemDecoration(8) and backed by a RecyclerAdapter that callers fill through adapter. Only
 * small carousels get an explicit height, which is the type's heightPx plus 12 dp.
 */
package app.ui.adapters

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R
import com.sytenia.entity.CarouselType
import app.ui.WidgetUtils
import decoration.SpacingItemDecoration
import app.ui.adapters.RecyclerAdapter as BitmapHolder

class CarouselHolder(rootView: View, carouselType: CarouselType) : RecyclerView.ViewHolder(rootView) {
    val adapter: BitmapHolder

    init {
        val context = rootView.context
        val carouselInner = rootView.findViewById<RecyclerView>(R.id.carouselInner)
        carouselInner?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        carouselInner?.addItemDecoration(SpacingItemDecoration(8))
        adapter = BitmapHolder(context)
        // carouselInner is dereferenced here without a null check, so the layout must contain that
        // id.
        carouselInner.adapter = adapter
        if (carouselType == CarouselType.small) {
            val layoutParams = carouselInner.layoutParams
            layoutParams.height = carouselType.heightPx + WidgetUtils.dpToPx(12)
            carouselInner.layoutParams = layoutParams
        }
    }
}
