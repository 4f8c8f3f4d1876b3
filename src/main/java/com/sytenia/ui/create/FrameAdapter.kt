/*
 * Shows each frame of the shared Registry.items as a grid cell, reading that list on every bind
 * and count, so outside changes appear only after refreshFrames(true). Tap and long tap hand the
 * holder to GifFrameClickListener with modes 0 and 1; the delete button edits the list itself.
 */
package com.sytenia.ui.create

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.widget4.Registry
import com.sytenia.R

/** The frames of MakeGifActivity (Registry.items): tap selects, long tap crops, the button deletes. */
class FrameAdapter(private val activity: MakeGifActivity) : RecyclerView.Adapter<GifFrameViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GifFrameViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.p3_item_gif_frame, parent, false)
        val holder = GifFrameViewHolder(this, view)
        holder.frameImage.setOnClickListener(GifFrameClickListener(holder, activity, 0))
        // Returning true consumes the long tap, so no plain click follows it.
        holder.frameImage.setOnLongClickListener { GifFrameClickListener(holder, activity, 1).onClick(it); true }
        holder.deleteButton.setOnClickListener {
            val position = holder.bindingAdapterPosition
            // bindingAdapterPosition is NO_POSITION while the item is being removed, and the size
            // check covers a list shortened since the last bind; either case makes the tap do
            // nothing.
            if (position != RecyclerView.NO_POSITION && position < Registry.items.size) {
                Registry.items.removeAt(position)
                activity.refreshFrames(true)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: GifFrameViewHolder, position: Int) {
        val frame = Registry.items[position]
        holder.frameImage.setImageBitmap(frame.bitmap)
        holder.selectedOverlay.visibility = if (frame.selected) View.VISIBLE else View.GONE
        holder.frameNumberBadge.visibility = if (frame.selected) View.VISIBLE else View.GONE
        // The badge shows the frame's place in the GIF: its order among the selected frames.
        holder.frameIndexText.text = (Registry.items.take(position + 1).count { it.selected }).toString()
    }

    override fun getItemCount(): Int = Registry.items.size
}
