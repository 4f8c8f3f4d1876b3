/*
 * Row holder for a section header; the binding's root must be a LinearLayout.
 */
package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemPickerSectionBinding

class TitleHolder(val binding: ItemPickerSectionBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
