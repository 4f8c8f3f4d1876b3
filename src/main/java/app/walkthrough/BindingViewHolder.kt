/*
 * Holds a RecyclerView row whose root view comes from a TimeBinding.
 */
package app.walkthrough

import androidx.recyclerview.widget.RecyclerView
import app.binding.TimeBinding

internal class BindingViewHolder(val binding: TimeBinding) : RecyclerView.ViewHolder(binding.rootView)
