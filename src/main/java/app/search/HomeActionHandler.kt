/*
 * Handles three home-screen callbacks for a BrowseFragment, chosen by kind. Kind 0 acts on a
 * chosen top-menu entry. Kind 1 stores a new carousel list and redraws the first adapter row. Any
 * other kind scrolls the recycler view toward a section index. The scroll distance is built from
 * fixed dp heights converted to pixels, minus the current vertical scroll offset, so each distance
 * is relative to where the list already is.
 */
package app.search

import android.support.v4.media.session.b_2
import app.constants.BannerSizes
import app.constants.ItemSizes
import app.constants.SectionSizes
import logging.Logger
import app.ui.WidgetUtils as UiUtils
import app.widget4.IconsetStore
import app.widget4.NavigationHelper
import app.widget4.WidgetHelper
import com.sytenia.MyApp
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.TopMenuType
import com.sytenia.model.SearchType

class HomeActionHandler(val fragment: BrowseFragment, val kind: Int) : callbacks.ResultCallback {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val menuType = value as TopMenuType
                // requireActivity and the navigation calls can throw; the exception is logged
                // instead, so a detached fragment does not crash the callback.
                try {
                    val activity = fragment.requireActivity()
                    when (menuType) {
                        TopMenuType.widget -> NavigationHelper.createWidget(activity, null)
                        TopMenuType.iconset -> {
                            // Both stored iconsets are replaced with new entities before creation
                            // starts, so no earlier iconset carries over into the new one.
                            IconsetStore.primaryIconset = RecordIconsetEntity()
                            IconsetStore.secondaryIconset = RecordIconsetEntity()
                            WidgetHelper.startCreateIconset(activity, RecordIconsetEntity())
                        }
                        TopMenuType.livephoto -> WidgetHelper.openSearchPage(activity, SearchType.diys)
                        TopMenuType.help -> NavigationHelper.openUrlWithoutContext(MyApp.language.helpUrl())
                    }
                } catch (e: Exception) {
                    Logger.error()
                }
            }
            1 -> {
                val list = value as List<*>
                fragment.carousels = list
                fragment.carouselHeader?.content = list
                // Only position 0 is redrawn; SearchResultsHandler inserts the carousel header at
                // index 0 of the adapter.
                fragment.adapter.notifyItemChanged(0)
            }
            else -> {
                // Scrolls the list so that the section with the given index comes into view.
                val index = value as Int
                // Every distance below subtracts this offset, so smoothScrollBy moves from the
                // current position to an absolute target.
                val scrollOffset = fragment.binding!!.recyclerView.computeVerticalScrollOffset()
                Logger.debug()
                val headerHeight = UiUtils.dpToPx(120)
                val headerBottom = UiUtils.dpToPx(84) + headerHeight
                val titleHeight = UiUtils.dpToPx(48)
                val titleWithMargin = UiUtils.dpToPx(8) + titleHeight
                val blockHeight = UiUtils.dpToPx(40)
                val blockWithMargins = UiUtils.dpToPx(8) * 2 + blockHeight
                // Before conversion, rowSpacing works out to 7 + 2×8 + 40 = 63 dp.
                val rowSpacing = UiUtils.dpToPx(7) + blockWithMargins
                // Index 0 scrolls to just below the header, which ends at 84 + 120 = 204 dp; at
                // offset 0 the list moves by 204 dp in pixels.
                if (index == 0) {
                    fragment.binding!!.recyclerView.smoothScrollBy(0, headerBottom - scrollOffset)
                } else {
                    if (index == 1) {
                        val context = b_2.appContext()
                        val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                        val savedKeys: String? = sharedPreferences?.getString("recommendTemplateKeys", null)
                        // When the comma-separated recommendTemplateKeys preference yields any
                        // entries, index 1 scrolls past the header, a title and one item row.
                        // Otherwise it falls through to the general formula.
                        if (UiUtils.splitToList(savedKeys ?: "", ",").size > 0) {
                            val distance = UiUtils.dpToPx(ItemSizes.itemSize.height) + (headerBottom - scrollOffset + titleWithMargin) + rowSpacing
                            fragment.binding!!.recyclerView.smoothScrollBy(0, distance)
                            return Unit
                        }
                    }
                    val itemSize = ItemSizes.itemSize
                    val itemHeight = UiUtils.dpToPx(itemSize.height)
                    val carouselBottom = UiUtils.dpToPx(SectionSizes.carousel.height.toInt()) + itemHeight
                    // This offset covers the banner, the carousel plus one item height, the
                    // header, a title and three row spacings.
                    val firstSectionOffset = rowSpacing * 3 + (UiUtils.dpToPx(BannerSizes.bannerSize.height) + carouselBottom + headerBottom + titleWithMargin) - scrollOffset
                    // Each index above 1 adds one item height plus rowSpacing; for example, index
                    // 3 adds two such rows to firstSectionOffset.
                    val distance = (UiUtils.dpToPx(itemSize.height) + rowSpacing) * (index - 1) + firstSectionOffset
                    fragment.binding!!.recyclerView.smoothScrollBy(0, distance)
                }
            }
        }
        return Unit
    }
}
