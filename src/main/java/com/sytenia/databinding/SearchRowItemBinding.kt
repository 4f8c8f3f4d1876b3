/*
 * Holds the five views of one search_row_item cell. inflate builds the layout unattached, adds it
 * to the parent on request and looks up each child by id.
 */
package com.sytenia.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.sytenia.R

/** search_row_item: one saved-slot cell of the configure screens (card with picture, "#n" title, thumbnail). */
class SearchRowItemBinding(
    val root: View,
    val cardView: MaterialCardView,
    val imageView: ImageView,
    val titleText: TextView,
    val thumbView: ImageView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SearchRowItemBinding {
            val root = inflater.inflate(R.layout.search_row_item, parent, false)
            if (attachToParent && parent != null) parent.addView(root)
            // Every id must resolve: a missing child throws NullPointerException naming its
            // resource, so a changed layout fails when the cell is built.
            fun <T : View> find(id: Int): T = root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return SearchRowItemBinding(
                root, find(R.id.search_row_card), find(R.id.search_row_image), find(R.id.search_row_title), find(R.id.search_row_thumb),
            )
        }
    }
}
