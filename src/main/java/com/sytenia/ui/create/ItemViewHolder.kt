/*
 * Wraps a tile binding so a RecyclerView adapter can reach its views; the binding root is cast to
 * ConstraintLayout.
 */
package com.sytenia.ui.create

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.SizeTileBinding as RemoteConfigManager

class ItemViewHolder(val binding: RemoteConfigManager) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
