/*
 * Holds the views of one frame cell in the GIF frame grid, looked up once by id from the item
 * layout, together with the FrameAdapter that created it.
 */
package com.sytenia.ui.create

import com.sytenia.ui.create.FrameAdapter
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R

class GifFrameViewHolder(val adapter: FrameAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {

    val frameImage: ImageView = itemView.findViewById(R.id.frameImage)
    val frameNumberBadge: View = itemView.findViewById(R.id.frameNumberBadge)

    val selectedOverlay: View = itemView.findViewById(R.id.selectedOverlay)
    val frameIndexText: TextView = itemView.findViewById(R.id.frameIndexText)
    val deleteButton: ImageButton = itemView.findViewById(R.id.deleteButton)
}
