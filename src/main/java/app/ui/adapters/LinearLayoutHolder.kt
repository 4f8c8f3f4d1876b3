package app.ui.adapters

import controls.QuickSettingsBinding
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds a QuickSettingsBinding for a row whose root must be a LinearLayout.
 */
class LinearLayoutHolder(val binding: QuickSettingsBinding) :
    RecyclerView.ViewHolder(binding.root as LinearLayout)
