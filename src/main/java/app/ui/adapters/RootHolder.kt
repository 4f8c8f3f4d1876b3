/*
 * Wraps an AdapterContentBinding, using its root as the row view.
 */
package app.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import app.binding.AdapterContentBinding

class RootHolder(val binding: AdapterContentBinding) : RecyclerView.ViewHolder(binding.root)
