package app.reminder

import app.remoteconfig.RemoteConfigManager

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.C0_2

/**
 * The item view is binding.listeners, and the cast throws if it is not a CardView.
 */
class ReminderViewHolder(val binding: RemoteConfigManager) :
    C0_2(binding.listeners as CardView)
