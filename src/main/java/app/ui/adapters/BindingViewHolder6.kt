/*
 * Wraps a d_2 binding in a RecyclerView row holder.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2

/**
 * The holder's root is the binding's a cast to ConstraintLayout, so construction throws
 * ClassCastException if a is any other type.
 */
class BindingViewHolder6(val binding: d_2) : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
