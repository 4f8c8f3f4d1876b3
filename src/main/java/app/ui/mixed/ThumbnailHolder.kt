/*
 * RecyclerView holder that looks up the thumbnail container and its two image views once, at
 * creation. Binding code can then reuse them without calling findViewById again.
 */
package app.ui.mixed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R

class ThumbnailHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
  val container: View = itemView.findViewById(R.id.item_thumbnail)
  val primaryImage: ImageView = itemView.findViewById(R.id.thumbnail_primary)
  val secondaryImage: ImageView = itemView.findViewById(R.id.thumbnail_secondary)
}
