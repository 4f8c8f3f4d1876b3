/*
 * A one-argument callback whose kind picks which stage of the shop list it builds. Kind 0 takes a
 * list, clears the fragment's combined adapter and puts in one large carousel section. It then
 * observes the view model's liveItems with a kind-1 copy of itself. Kind 1 takes a Triple of
 * selected designs, templates and shop items and appends a section for each. It also installs a
 * grid whose span lookup is built from those section sizes. So kind 0 must run first, because it
 * registers kind 1, and kind 1 adds to what kind 0 left. The payload casts are unchecked, and a
 * payload of the wrong type throws ClassCastException.
 */
package app.search

import android.content.Context
import android.util.Size
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.WidgetUtils
import app.widget4.ContentCategory
import app.constants.ImageSizeProvider
import app.ui.adapters.OptionsAdapter
import app.ui.adapters.SearchResultAdapter
import com.sytenia.entity.CarouselType
import com.sytenia.entity.SearchEntity
import com.sytenia.model.ShopViewModel
import com.sytenia.ui.create.CreateSectionAdapter
import com.sytenia.ui.home.ShopFragment
import java.util.UUID

internal class ShopFragmentCallback(
    private val fragment: ShopFragment,
    private val context: Context,
    private val kind: Int,
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val items = p1 as List<Any>
                val fragment = fragment
                val adapter = fragment.adapter
                adapter.clear()
                fragment.filteredItems = items
                val innerAdapter = OptionsAdapter(items, CarouselType.large)
                // The carousel goes in at index 0. A fresh random UUID gives it a different key on
                // each reload.
                adapter.add(0, UUID.randomUUID().toString(), innerAdapter)
                fragment.binding!!.recyclerView.adapter?.notifyDataSetChanged()

                val vm = fragment.viewModel as ShopViewModel
                val observer = ShopFragmentCallback(fragment, context, 1)
                // Tying the observer to viewLifecycleOwner means LiveData stops delivering when
                // the fragment's view is destroyed.
                vm.liveItems().observe(fragment.viewLifecycleOwner, FunctionObserver(1, observer))
            }

            else -> {
                val result = p1 as Triple<*, *, *>
                val selectedDesigns = result.first as List<Any>
                val selectedDesignAdapter = CreateSectionAdapter(selectedDesigns)

                val fragment = fragment
                fragment.selectedItems = selectedDesigns
                val adapter = fragment.adapter
                adapter.add(selectedDesignAdapter)

                fragment.items = result.second as List<Any>
                fragment.pendingItems = result.third as List<Any>

                // The grid has 3 columns on a tablet layout and 2 otherwise.
                val spanCount = if (app.ui.WidgetUtils.isTabletLayout(context)) 3 else 2
                val itemsSize = fragment.items.size

                // For example, 10 templates and 6 shop items give these lookup values: 13
                // (template count + 3), shopIndex 14, and nextDesignIndex 20.
                val shopIndex = itemsSize + 4
                val nextDesignIndex = shopIndex + fragment.pendingItems.size

                val lm = GridLayoutManager(context, spanCount)
                lm.spanSizeLookup = GridSpanSizeLookup(
                    itemsSize + 3,
                    shopIndex,
                    nextDesignIndex,
                    spanCount,
                    0
                )
                fragment.binding!!.recyclerView.layoutManager = lm

                val metrics = fragment.binding!!.root.resources.displayMetrics
                // The width-to-height ratio comes from ImageSizeProvider.imageSize, not from the
                // display, whatever the variable names say.
                val imageSize = ImageSizeProvider.imageSize
                val screenWidth = imageSize.width
                val screenHeight = imageSize.height
                val size = Size(screenWidth, screenHeight)

                val spacingPx = WidgetUtils.dpToPx(6) * 3
                // Take a density where dpToPx(6) is 18 and a 1080 px wide screen. Spacing is 54
                // and item width is 1080 / 2 - 54 = 486. An image size of 300 x 600 then gives a
                // height of 486 * 1800 / 900 = 972. The division is integer division, so results
                // are truncated.
                val itemWidthPx = metrics.widthPixels / spanCount - spacingPx
                val itemHeightPx = itemWidthPx * WidgetUtils.dpToPx(size.height) / WidgetUtils.dpToPx(size.width)

                val templatesAdapter = SearchResultAdapter(
                    ContentCategory.templates,
                    fragment.items as List<SearchEntity>,
                    itemWidthPx,
                    itemHeightPx,
                    spacingPx,
                    spanCount,
                    fragment.requireContext()
                )
                adapter.add(templatesAdapter)

                val shopAdapter = SearchResultAdapter(
                    ContentCategory.shop,
                    fragment.pendingItems as List<SearchEntity>,
                    itemWidthPx,
                    itemHeightPx,
                    spacingPx,
                    spanCount,
                    fragment.requireContext()
                )
                adapter.add(shopAdapter)

                // Only one full refresh runs, after all three sections have been added.
                fragment.binding!!.recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }
}
