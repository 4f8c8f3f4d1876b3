/*
 * Caches a row's preview image and loading spinner, looked up once by id, and keeps the
 * MultiTypeAdapter passed in.
 */
package app.ui.adapters

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.ui.mixed.MultiTypeAdapter
import com.sytenia.R

class PreviewHolder(
    val adapter: MultiTypeAdapter,
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    val preview: ImageView = itemView.findViewById(R.id.preview)
    val loading: ProgressBar = itemView.findViewById(R.id.loading)
}
