/*
 * Each bound cell is sized from the screen width and given whichever image URL its item type
 * carries, while the base adapter is set up with this section's item layout.
 */
package section

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.section.AdapterConfig
import app.section.BaseListAdapter
import com.sytenia.R
import com.sytenia.entity.LightDIYEntity
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.SearchEntity
import core.SearchCategory

/**
 * One category of a result list: a grid cell per item (three to a row), showing the item's
 * image.
 */
class SearchSection(
    val category: SearchCategory,
    val items: MutableList<Any>,
    val displayMetrics: DisplayMetrics,
    val context: Context,
) : BaseListAdapter(AdapterConfig(AdapterConfig().apply { itemLayoutId = R.layout.w3a_search_section_item })) {

    override fun contentItemCount(): Int = items.size

    override fun createViewHolder(view: View): RecyclerView.ViewHolder = object : RecyclerView.ViewHolder(view) {}

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imageView = holder.itemView.findViewById<ImageView>(R.id.w3a_section_image)
        // Integer division gives a 360 px side on a 1080 px wide screen, and also on a 1082 px
        // wide one, where the remainder is dropped.
        val side = displayMetrics.widthPixels / 3
        imageView.layoutParams.width = side
        imageView.layoutParams.height = side
        // An item of any other type gives a null URL, and that null is passed on to the loader
        // unchanged.
        val url = when (val item = items[position]) {
            is LightDIYEntity -> item.imageURL
            is SearchEntity -> item.imgSrc
            is RecordBaseEntity -> item.imgSrc
            else -> null
        }
        ImageLoader.load(imageView, context, url, false)
    }
}
