package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRecyclerBinding

// View holder whose root view is a ConstraintLayout
class BindingViewHolder5(val binding: ItemRecyclerBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
