/*
 * Caches the image and title views of a row, found once by id, and keeps the FrameAdapter passed
 * in as clickCallback.
 */
package app.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.frame.FrameAdapter
import com.sytenia.R

class ImageTextHolder(val clickCallback: FrameAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val image: ImageView = itemView.findViewById(R.id.image)
    val title: TextView = itemView.findViewById(R.id.title)

}
