/*
 * Wraps an avatar layout binding as a RecyclerView row holder.
 */
package app.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import app.binding.AvatarBinding

class SectionHolder(val binding: AvatarBinding) : RecyclerView.ViewHolder(binding.root)
