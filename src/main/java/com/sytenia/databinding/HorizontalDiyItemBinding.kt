/*
 * Holds the seven views of one horizontal_diy_item cell, and inflate builds it. The layout is
 * inflated unattached and added to the parent only when asked. Each child is then looked up by id,
 * so a layout that lacks one fails at inflation rather than at first use.
 */
package com.sytenia.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.sytenia.R

/** horizontal_diy_item: one DIY template cell (card with picture, premium and live badges, label, create button). */
class HorizontalDiyItemBinding(
    val root: View,
    val cardView: MaterialCardView,
    val imageView: ImageView,
    val premiumBadge: ImageView,
    val liveBadge: ImageView,
    val labelView: TextView,
    val createButton: MaterialButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): HorizontalDiyItemBinding {
            val root = inflater.inflate(R.layout.horizontal_diy_item, parent, false)
            // inflate was told not to attach, so the view is added here by hand; with a null
            // parent, root simply stays detached.
            if (attachToParent && parent != null) parent.addView(root)
            fun <T : View> find(id: Int): T = root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return HorizontalDiyItemBinding(
                root, find(R.id.diy_item_card), find(R.id.diy_item_image), find(R.id.diy_item_premium),
                find(R.id.diy_item_live), find(R.id.diy_item_label), find(R.id.diy_item_create),
            )
        }
    }
}
