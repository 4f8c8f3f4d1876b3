/*
 * Feeds a one-row section of the create screen in one of three modes fixed by the constructor
 * used: a widget size selector, a top menu, or a template carousel. Each constructor sets the
 * layouts in AdapterConfig and stores a mode code with its payload. Every override switches on
 * that code to pick a holder and how to bind it. The size selector and carousel modes also get a
 * secondary layout, handled by createSecondaryHolder and bindSecondaryHolder.
 */
package com.sytenia.ui.create

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.section.AdapterConfig
import app.section.BaseListAdapter
import app.binding.RowSizeSelectorBinding
import com.sytenia.R
import app.search.HomeActionHandler
import app.processing.ProcessingCompleteBinding
import app.ui.dpToPx
import app.ui.getAppString
import app.ui.adapters.RowBindingHolder
import app.ui.adapters.TemplateCarouselHolder
import app.ui.adapters.TopMenuViewHolder
import app.widget4.WidgetSize

class CreateSectionAdapter : BaseListAdapter {
    /**
     * Mode code set once per constructor: 0 size selector, 1 top menu, 2 carousel; the else
     * branches of createHolder and bindHolder treat any other value as the carousel.
     */
    val type: Int
    /**
     * Holds the nullable WidgetSize, the HomeActionHandler or the carousel list, matching the mode
     * code; bindHolder casts it back for modes 0 and 2.
     */
    val payload: Any?

    constructor(carousels: List<*>) : super(AdapterConfig(AdapterConfig().apply {
        layoutId = R.layout.type_top_menu
        secondaryLayoutId = R.layout.home_section_title
    })) {
        type = 2
        payload = carousels
    }

    constructor(sizeSelected: WidgetSize?) : super(AdapterConfig(AdapterConfig().apply {
        layoutId = R.layout.type_top_menu
        secondaryLayoutId = R.layout.row_size_selector
    })) {
        type = 0
        payload = sizeSelected
    }

    /**
     * No secondaryLayoutId is set here, and createSecondaryHolder has no branch for mode 1, so
     * this mode falls through to the base implementation.
     */
    constructor(onClickCallBack: HomeActionHandler) : super(AdapterConfig(AdapterConfig().apply {
        layoutId = R.layout.type_top_menu
    })) {
        type = 1
        payload = onClickCallBack
    }

    /**
     * Each mode shows exactly one primary row.
     */
    override fun getItemCount(): Int = when (type) {
        0 -> 1
        1 -> 1
        else -> 1
    }

    override fun createHolder(view: View): RecyclerView.ViewHolder {
        return when (type) {
            0 -> SizeSelectorViewHolder(view)
            1 -> TopMenuViewHolder(view)
            else -> TemplateCarouselHolder(view)
        }
    }

    /**
     * Only modes 0 and 2 build their own secondary holder; any other code defers to the base
     * class.
     */
    override fun createSecondaryHolder(view: View): RecyclerView.ViewHolder? {
        when (type) {
            0 -> {
                val binding = RowSizeSelectorBinding.bind(view)
                return WidgetViewHolder(binding)
            }
            2 -> {
                val binding = ProcessingCompleteBinding.bind(view)
                return RowBindingHolder(binding)
            }
        }
        return super.createSecondaryHolder(view)
    }

    override fun bindSecondaryHolder(holder: RecyclerView.ViewHolder) {
        when (type) {
            0 -> {
                holder as WidgetViewHolder
                // Top margin becomes 12 dp and bottom 4 dp; reassigning layoutParams makes the
                // view lay out again with the new margins.
                val frameMargins = dpToPx(4)
                val frameHorizontal = dpToPx(12)
                val primaryLayoutParams = holder.binding.titleSpace.layoutParams as ViewGroup.MarginLayoutParams
                primaryLayoutParams.topMargin = frameHorizontal
                primaryLayoutParams.bottomMargin = frameMargins
                holder.binding.titleSpace.layoutParams = primaryLayoutParams
                holder.binding.titleText.text = getAppString(R.string.homescreen_widget_size)
                holder.binding.subtitle.visibility = View.GONE
            }
            2 -> {
                val tileHolder = holder as RowBindingHolder
                val rowBinding = tileHolder.binding
                (rowBinding.primary as TextView).text = getAppString(R.string.retrying)
                (rowBinding.secondary as TextView).text = getAppString(R.string.processing_complete_desc)
            }
        }
    }

    override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (type) {
            0 -> {
                val sizeHolder = holder as SizeSelectorViewHolder
                // The nullable cast accepts a null size from the constructor and passes it to the
                // inner adapter unchanged.
                sizeHolder.adapter.itemSize = (payload as WidgetSize?)
                // The inner list is redrawn on every bind, whereas the carousel branch refreshes
                // only on change.
                sizeHolder.adapter.notifyDataSetChanged()
            }
            1 -> {
                val tileHolder = holder as TopMenuViewHolder
                tileHolder.menuAdapter.resultCallback =
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2(this, 17)
            }
            else -> {
                val carouselHolder = holder as TemplateCarouselHolder
                val newItems = payload as MutableList<Any>
                val carouselAdapter = carouselHolder.adapter
                // Only refresh the carousel when the list actually changed
                if (carouselAdapter.extra != newItems) {
                    // The check uses list equality, so a new list with equal elements in the same
                    // order skips the refresh.
                    carouselAdapter.extra = newItems
                    carouselAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
