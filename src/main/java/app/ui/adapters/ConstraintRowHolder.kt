/*
 * Holds a BindingLayout16Binding for a RecyclerView row. The cast throws unless the binding's root
 * is a ConstraintLayout.
 */
package app.ui.adapters

import app.binding.BindingLayout16Binding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class ConstraintRowHolder(val binding: BindingLayout16Binding) :
    RecyclerView.ViewHolder(binding.root as ConstraintLayout)
