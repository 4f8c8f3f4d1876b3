package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.shared.ItemBinding

// View holder whose root view is a ConstraintLayout
class BindingViewHolder5(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
