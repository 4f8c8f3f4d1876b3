package app.reminder

import app.remoteconfig.RemoteConfigManager

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

/**
 * The item view is binding.first, and the cast throws if it is not a CardView.
 */
class ReminderViewHolder(val binding: RemoteConfigManager) :
    RecyclerView.ViewHolder(binding.first as CardView)
