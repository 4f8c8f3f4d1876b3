/*
 * Shows each entry of the shared WidgetStore.tags list as a video row, with the count equal to the
 * list's size. Binding loads the entry at that position with Glide into the thumbnail,
 * center-cropped and with a transition from MultiTypeHandler. It then gives the title a click
 * listener that carries the row's position.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.widget4.WidgetStore
import app.ui.mixed.ColorClickListener
import com.bumptech.glide.Glide
import com.sytenia.R
import app.handler.MultiTypeHandler
import transition.ImageTransitionOptions

class VideoListAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every view type gets the same item_video row, inflated without being attached to the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_video, parent, false)
        return VideoItemHolder(this, view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as VideoItemHolder
        // Guards against tags shrinking after the count was read; such a row is left as it was.
        if (position < WidgetStore.tags.size) {
            // Throws ClassCastException if the entry is not a String.
            val video = WidgetStore.tags[position] as String
            val context = viewHolder.itemView.context

            Glide.with(context)
                .load(video)
                .transition(ImageTransitionOptions().apply { factory = MultiTypeHandler(14, false) })
                .centerCrop()
                .into(viewHolder.thumbnail)
            // A new listener on each bind carries the current position, the adapter and this
            // holder.
            viewHolder.titleView.setOnClickListener(ColorClickListener(position, viewHolder.adapter, viewHolder))
        }
    }

    override fun getItemCount(): Int
    {
        val record = WidgetStore.currentRecord
        return WidgetStore.tags.size
    }
}
