/*
 * Wraps an ItemAvatarBinding as a list holder rooted at its rootLayout.
 */
package app.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemAvatarBinding

class BindingHolder(val binding: ItemAvatarBinding) : RecyclerView.ViewHolder(binding.rootLayout)
