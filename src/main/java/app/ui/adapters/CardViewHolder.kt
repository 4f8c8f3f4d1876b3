/*
 * Holds a MultiTypeAdapter and looks up the image, card, badge and icon views once, when the
 * holder is built, so binding code reuses them.
 */
package app.ui.adapters

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.sytenia.R
import app.ui.mixed.MultiTypeAdapter

class CardViewHolder(val adapter: MultiTypeAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
	/**
	 * The layout must contain all four ids; a missing one makes construction fail with a null
	 * error.
	 */
	val imageView: ImageView = itemView.findViewById(R.id.item_image)
	val cardView: MaterialCardView = itemView.findViewById(R.id.item_card)
	val badgeView: ImageView = itemView.findViewById(R.id.badgeImageView)
	val iconView: ImageView = itemView.findViewById(R.id.item_icon)
}
