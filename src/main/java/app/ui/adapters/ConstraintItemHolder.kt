/*
 * RecyclerView holder keeping a d_2 binding; its a member must be a ConstraintLayout, used as the
 * item view.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2

class ConstraintItemHolder(
    val binding: d_2
) : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
