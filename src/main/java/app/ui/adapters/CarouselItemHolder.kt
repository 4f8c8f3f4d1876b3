/*
 * Wraps an ItemCarouselBinding as a RecyclerView holder; the binding root must be a LinearLayout.
 */
package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemCarouselBinding

class CarouselItemHolder(val binding: ItemCarouselBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
