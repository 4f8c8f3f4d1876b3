package app.ui.adapters

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R

/**
 * Shop preview cell holding a single image; the image is sized by the
 * adapter at bind time.
 */
class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * This is looked up once per holder. The layout must contain R.id.imageView.
     */
    val imageView = itemView.findViewById<ImageView>(R.id.imageView)
}
