/*
 * Sizes the shop grids from the Triple's list sizes and the screen. The span lookup gets positions
 * counted from the item counts, and each cell's width and height come from the screen width, the
 * span count and the stored image size, before both grids are appended and the list is refreshed.
 */
package homeui

import android.util.Size
import androidx.recyclerview.widget.GridLayoutManager
import app.constants.ImageSizeProvider
import app.search.GridSpanSizeLookup
import app.ui.WidgetUtils
import app.ui.adapters.SearchResultAdapter
import app.widget4.ContentCategory
import com.sytenia.entity.SearchEntity
import com.sytenia.ui.create.CreateSectionAdapter
import com.sytenia.ui.home.ShopListActivity

/**
 * The shop list's second step: given a Triple of selected designs, items and pending items, adds
 * the designs section, then the templates and shop grids below the carousel of [activity].
 */
class ShopListObserver(private val activity: ShopListActivity, private val owner: ShopListActivity) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val result = p1 as Triple<*, *, *>
        val selectedDesigns = result.first as List<Any>
        activity.selectedItems = selectedDesigns
        val adapter = activity.adapter
        adapter.add(CreateSectionAdapter(selectedDesigns))

        // items and pendingItems are set before the span math, which reads their sizes.
        activity.items = result.second as List<Any>
        activity.pendingItems = result.third as List<Any>

        val spanCount = if (WidgetUtils.isTabletLayout(activity)) 3 else 2
        val itemsSize = activity.items.size
        // Positions handed to the span lookup: with 10 items and 5 pending items, it gets 13, 14
        // and 19.
        val shopIndex = itemsSize + 4
        val nextDesignIndex = shopIndex + activity.pendingItems.size
        val lm = GridLayoutManager(activity, spanCount)
        lm.spanSizeLookup = GridSpanSizeLookup(itemsSize + 3, shopIndex, nextDesignIndex, spanCount, 0)
        activity.binding.recyclerView.layoutManager = lm

        val metrics = activity.binding.root.resources.displayMetrics
        val imageSize = ImageSizeProvider.imageSize
        val size = Size(imageSize.width, imageSize.height)
        val spacingPx = WidgetUtils.dpToPx(6) * 3
        // Cell width: if dpToPx(6) is 18, spacingPx is 54, and a 1080px screen with 2 spans gives
        // 540 - 54 = 486.
        val itemWidthPx = metrics.widthPixels / spanCount - spacingPx
        // Multiplied before dividing, in integers, so the height keeps the image's ratio: if the
        // converted sides are 1920 and 1080, 486 * 1920 / 1080 gives 864.
        val itemHeightPx = itemWidthPx * WidgetUtils.dpToPx(size.height) / WidgetUtils.dpToPx(size.width)

        adapter.add(SearchResultAdapter(ContentCategory.templates, activity.items as List<SearchEntity>, itemWidthPx, itemHeightPx, spacingPx, spanCount, activity))
        adapter.add(SearchResultAdapter(ContentCategory.shop, activity.pendingItems as List<SearchEntity>, itemWidthPx, itemHeightPx, spacingPx, spanCount, activity))
        activity.binding.recyclerView.adapter?.notifyDataSetChanged()
        return Unit
    }
}
