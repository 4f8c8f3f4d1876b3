/*
 * Caches one RecyclerView row's layout, thumbnail and icon views, which are found by id once when
 * the holder is built.
 */
package com.sytenia.ui.create

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R

class ImageItemViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val itemLayout: View = itemView.findViewById(R.id.itemLayout)
    val thumbnailView: ImageView = itemView.findViewById(R.id.imageThumbnail)
    val iconView: ImageView = itemView.findViewById(R.id.imageChange)
}
