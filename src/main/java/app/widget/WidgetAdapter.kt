/*
 * Grid adapter with two modes, chosen by constructor. The four-argument constructor sets mode 0:
 * twenty numbered slots for one widget size, each showing an image whose path is read from shared
 * preferences, laid out in one or two columns. The no-argument constructor sets mode 1, in which
 * items must then hold an ArrayList of LightDIYEntity and displayMetrics must be assigned before
 * getView runs. Mode 1 lays out three columns of cells with badges, a hidden placeholder or a
 * create button. In both modes, cell height follows the target aspect ratio scaled to the computed
 * cell width.
 */
package app.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.constants.ImageSizeProvider
import app.constants.WidgetSizes
import app.image.ImageLoader
import app.search.ItemClickListener
import app.ui.WidgetUtils
import app.ui.adapters.InvokeClickListener
import app.widget4.WidgetSize
import com.sytenia.MyApp
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.databinding.HorizontalDiyItemBinding
import com.sytenia.databinding.SearchRowItemBinding
import com.sytenia.entity.LightDIYEntity
import com.sytenia.ui.home.HomeDIYActivity
import java.io.Serializable

class WidgetAdapter : BaseAdapter {

    val mode: Int
    var displayMetrics: DisplayMetrics? = null
    var onItemSetListener: ((Any?) -> Unit)? = null
    /**
     * Holds a WidgetSize in mode 0 and an ArrayList of LightDIYEntity in mode 1; the casts in
     * getCount, getItem and getView rely on this.
     */
    var items: Serializable? = null
    var context: BaseActivityForEdgeToEdge? = null

    constructor() {
        mode = 1
    }

    constructor(context: BaseActivityForEdgeToEdge, widgetType: WidgetSize, displayMetrics: DisplayMetrics, onItemSet: (Any?) -> Unit) {
        mode = 0
        this.context = context
        items = widgetType
        this.displayMetrics = displayMetrics
        onItemSetListener = onItemSet
    }

    override fun getCount(): Int {
        return when (mode) {
            // Mode 0 always reports twenty slots, whatever is saved.
            0 -> 20
            else -> (items as ArrayList<*>).size
        }
    }

    override fun getItem(position: Int): Any {
        return when (mode) {
            // In mode 0 the item is just its zero-based index.
            0 -> position
            else -> (items as ArrayList<LightDIYEntity>)[position]
        }
    }

    override fun getItemId(index: Int): Long {
        return index.toLong()
    }

    override fun getView(index: Int, view: View?, parent: ViewGroup?): View {
        when (mode) {
            0 -> {
                var viewBinding: SearchRowItemBinding
                val numColumns: Int
                val margin: Int
                val widgetType = items as WidgetSize
                // A recycled view is reused only when its class equals the binding's javaClass reference
                if ((view?.javaClass as Any?) == SearchRowItemBinding::javaClass) {
                    viewBinding = view!!.tag as SearchRowItemBinding
                } else {
                    viewBinding = SearchRowItemBinding.inflate(LayoutInflater.from(context), parent, false)
                    viewBinding.root.tag = viewBinding
                }
                var layout = Size(0, 0)
                when (widgetType) {
                    WidgetSize.small -> {
                        numColumns = 2
                        layout = WidgetSizes.SMALL.toSize()
                        margin = 24
                    }
                    WidgetSize.medium -> {
                        numColumns = 1
                        layout = WidgetSizes.MEDIUM.toSize()
                        margin = 32
                    }
                    WidgetSize.large -> {
                        numColumns = 1
                        layout = WidgetSizes.LARGE.toSize()
                        margin = 32
                    }
                }
                val spacing = WidgetUtils.dpToPx(margin)
                // Integer pixel math. For example, a 1080 px wide screen, the small size and a
                // density where 24 dp is 72 px give 1080 / 2 - 72 = 468 px per cell.
                val itemWidth = displayMetrics!!.widthPixels / numColumns - spacing
                // Multiplying before dividing keeps the aspect ratio in integer arithmetic. For
                // example, if the layout height converts to 300 px and the width to 600 px, a 468
                // px cell is 300 * 468 / 600 = 234 px tall.
                val itemHeight = WidgetUtils.dpToPx(layout.height) * itemWidth / WidgetUtils.dpToPx(layout.width)
                // Slots are numbered from 1, so the preference key and the "#n" title run from 1
                // to 20.
                val position = index + 1
                val cardview = viewBinding.cardView
                val bg = viewBinding.root
                val title = viewBinding.titleText
                cardview.layoutParams.height = itemHeight
                viewBinding.cardView.layoutParams.width = itemWidth
                val id = "widget_" + widgetType.name + "_" + position + "_img"
                val path = MyApp.instance.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)?.getString(id, null)
                val uri: String? = path
                // A missing preference becomes an empty path. A null bitmap leaves the image empty
                // and shows the "#n" title instead.
                val b: Bitmap? = WidgetUtils.loadBitmapFromPath(uri ?: "")
                viewBinding.imageView.setImageBitmap(b)
                title.text = "#$position"
                title.visibility = if (b != null) View.GONE else View.VISIBLE
                viewBinding.thumbView.visibility = View.GONE
                bg.setOnClickListener(ItemClickListener(position, this, 4))
                return bg
            }
            else -> {
                val items = this.items as ArrayList<LightDIYEntity>
                val viewBinding: HorizontalDiyItemBinding
                if ((view?.javaClass as Any?) == HorizontalDiyItemBinding::javaClass) {
                    viewBinding = view!!.tag as HorizontalDiyItemBinding
                } else {
                    viewBinding = HorizontalDiyItemBinding.inflate(LayoutInflater.from(context as HomeDIYActivity), parent, false)
                    viewBinding.root.tag = viewBinding
                }
                // Indexes past the end of the list return the unbound cell as is.
                if (index >= items.size) return viewBinding.root
                val imageSize = ImageSizeProvider.itemSize
                val size = Size(imageSize.width, imageSize.height)
                val item = items[index]
                val screenWidth = displayMetrics!!.widthPixels
                val spanCount = 3
                val spacing = WidgetUtils.dpToPx(16)
                // Same sizing as mode 0, but with three columns and 16 dp spacing. For example,
                // 1080 px at a density where 16 dp is 48 px gives 360 - 48 = 312 px.
                val itemWidth = screenWidth / spanCount - spacing
                val itemHeight = WidgetUtils.dpToPx(size.height) * itemWidth / WidgetUtils.dpToPx(size.width)
                val cardView = viewBinding.cardView
                val premiumBadge = viewBinding.premiumBadge
                val liveBadge = viewBinding.liveBadge
                val imageView = viewBinding.imageView
                val labelView = viewBinding.labelView
                val createButton = viewBinding.createButton
                cardView.layoutParams.height = itemHeight
                cardView.layoutParams.width = itemWidth
                ImageLoader.load(imageView, imageView.context, item.imageURL)
                // The card and the create button share one listener, which passes the bound entity
                // to onItemSetListener; nothing happens when no listener is set.
                val listener = { onItemSetListener?.invoke(item) }
                cardView.setOnClickListener(InvokeClickListener(listener, 0))
                createButton.setOnClickListener(InvokeClickListener(listener, 1))
                premiumBadge.visibility = if (item.premium) View.VISIBLE else View.GONE
                liveBadge.visibility = if (item.live) View.VISIBLE else View.GONE
                // Visibilities are reset to defaults on every bind, then narrowed by the two
                // checks below.
                labelView.visibility = View.VISIBLE
                cardView.visibility = View.VISIBLE
                if (item.itemId.isEmpty()) {
                    // INVISIBLE rather than GONE keeps the empty cell's space in the grid.
                    cardView.visibility = View.INVISIBLE
                    labelView.visibility = View.INVISIBLE
                }
                // The "create" entry hides everything except the create button, overriding the
                // badge visibilities set above.
                if (item.itemId == "create") {
                    liveBadge.visibility = View.GONE
                    labelView.visibility = View.GONE
                    premiumBadge.visibility = View.GONE
                    cardView.visibility = View.INVISIBLE
                    createButton.visibility = View.VISIBLE
                } else {
                    createButton.visibility = View.GONE
                }
                return viewBinding.root
            }
        }
    }
}
