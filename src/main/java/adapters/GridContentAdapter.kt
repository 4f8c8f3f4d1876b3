/*
 * Binds a list of icon entities to square image cells of a grid. getView reuses the cell view and
 * sizes new cells from the display width. Each icon is shown from its in-memory bitmap when it has
 * one, otherwise Glide loads it from its source.
 */
package adapters

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.sytenia.entity.RecordIconEntity

/**
 * Grid of an icon set's icons ([kind] 1): each cell shows one RecordIconEntity's image, a quarter
 * of the screen width square. The caller sets context, contents and gridSize before binding.
 */
class GridContentAdapter(val kind: Int) : BaseAdapter() {
    var context: Context? = null
    var contents: List<Any> = ArrayList()
    var gridSize: DisplayMetrics? = null

    override fun getCount(): Int = contents.size

    override fun getItem(position: Int): Any = contents[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val ctx = context ?: parent!!.context
        // A gridSize that has been set wins over the context's metrics; with a display 1080 pixels
        // wide, side is 1080 / 4 = 270 pixels.
        val side = (gridSize?.widthPixels ?: ctx.resources.displayMetrics.widthPixels) / 4
        val imageView = convertView as? ImageView ?: ImageView(ctx).apply {
            layoutParams = AbsListView.LayoutParams(side, side)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        val icon = contents[position] as RecordIconEntity
        val bitmap = icon.image
        if (bitmap != null) {
            // Clearing first stops a Glide load still running for this reused view's earlier icon
            // from overwriting the bitmap.
            Glide.with(ctx).clear(imageView)
            imageView.setImageBitmap(bitmap)
        } else {
            Glide.with(ctx).load(icon.imgSrc).into(imageView)
        }
        return imageView
    }
}
