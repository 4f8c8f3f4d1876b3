/*
 * Row holder keeping a SectionHeaderBinding whose root, a LinearLayout, is the item view.
 */
package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import databinding.SectionHeaderBinding

class BannerViewHolder(val binding: SectionHeaderBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
