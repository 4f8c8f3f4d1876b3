package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.sytenia.R

/**
 * The views of one widget-size tile of the create screen's size row: the card with its image and
 * size name, and the title under it. The tile's own layout is its root.
 */
class SizeTileBinding(
    val root: ConstraintLayout,
    val imageSpace: MaterialCardView,
    val imageView: ImageView,
    val nameLabel: TextView,
    val titleLabel: TextView,
) {
    val layout: ConstraintLayout get() = root

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): SizeTileBinding {
            val root = inflater.inflate(R.layout.item_size_tile, parent, false) as ConstraintLayout
            return SizeTileBinding(
                root,
                root.findViewById(R.id.p3as2_size_tile_card),
                root.findViewById(R.id.p3as2_size_tile_image),
                root.findViewById(R.id.p3as2_size_tile_name),
                root.findViewById(R.id.p3as2_size_tile_title),
            )
        }
    }
}
