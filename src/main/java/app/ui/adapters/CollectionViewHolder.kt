/*
 * Sets up the row's nested RecyclerView once, when the holder is built: a horizontal list with
 * 8-unit spacing and a WidgetCollectionAdapter. Binding code then only has to update the exposed
 * adapter.
 */
package app.ui.adapters

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R
import com.sytenia.entity.MyCollectionEntity
import decoration.SpacingItemDecoration

/**
 * Collection row: horizontal RecyclerView backed by a
 * [WidgetCollectionAdapter].
 */
class CollectionViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    val adapter: WidgetCollectionAdapter

    init {
        val context = itemView.context
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Added in init rather than at bind time, so recycled holders never stack extra
        // decorations.
        recyclerView?.addItemDecoration(SpacingItemDecoration(8))
        adapter = WidgetCollectionAdapter().apply {
            this.context = context
            collection = MyCollectionEntity()
        }
        recyclerView.adapter = adapter
    }
}
