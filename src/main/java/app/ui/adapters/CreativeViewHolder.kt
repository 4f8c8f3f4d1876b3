/*
 * Wraps a recycler row rooted at the binding's `a` view, cast to ConstraintLayout, with an
 * optional ExoPlayer reference assigned from outside.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.media3.exoplayer.ExoPlayer as ClickHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2

class CreativeViewHolder(val binding:d_2) : RecyclerView.ViewHolder(binding.a as ConstraintLayout) {

    var listener : ClickHandler? = null

}
