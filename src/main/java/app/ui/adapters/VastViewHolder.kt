package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k

// View holder whose root view is a ConstraintLayout
class VastViewHolder(val binding: k) : RecyclerView.ViewHolder(binding.a as ConstraintLayout)
