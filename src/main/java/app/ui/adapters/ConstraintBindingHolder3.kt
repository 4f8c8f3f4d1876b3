package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.remoteconfig.RemoteConfigManager

/**
 * binding.root must be a ConstraintLayout, or construction throws ClassCastException.
 */
class ConstraintBindingHolder3(
  private val binding: RemoteConfigManager
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
