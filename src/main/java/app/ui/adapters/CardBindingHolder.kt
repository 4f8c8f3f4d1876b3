/*
 * Holder that keeps a MultiTypeAdapter and a MultiHolder binding; binding.primary must be a
 * CardView.
 */
package app.ui.adapters

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.core.MultiHolder
import app.ui.mixed.MultiTypeAdapter

class CardBindingHolder(val listener: MultiTypeAdapter, val binding: MultiHolder) : RecyclerView.ViewHolder(binding.primary as CardView)
