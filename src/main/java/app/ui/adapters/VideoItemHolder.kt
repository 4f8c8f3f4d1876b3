/*
 * A row holder for video rows. It keeps the VideoListAdapter that created it and caches the
 * thumbnail image and title views, looked up once at construction.
 */
package app.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R

class VideoItemHolder(val adapter: VideoListAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
    val titleView: TextView = itemView.findViewById(R.id.title)

}
