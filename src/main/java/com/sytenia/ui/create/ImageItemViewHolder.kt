package com.sytenia.ui.create

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.mixed.MultiTypeAdapter

/** A cell of the DIY image list: the adapter it belongs to and its thumbnail view. */
class ImageItemViewHolder(val adapter: MultiTypeAdapter, itemView: View, val imageView: ImageView) : RecyclerView.ViewHolder(itemView)
