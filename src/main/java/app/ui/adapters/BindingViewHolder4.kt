/*
 * Holds a section header binding; its root layout must be a LinearLayout.
 */
package app.ui.adapters

import android.widget.LinearLayout

import androidx.recyclerview.widget.C0_2

import databinding.SectionHeaderBinding

class BindingViewHolder4(val binding: SectionHeaderBinding) : C0_2(binding.rootLayout as LinearLayout)
