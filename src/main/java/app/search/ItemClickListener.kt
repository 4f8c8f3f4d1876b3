package app.search

import android.graphics.Bitmap
import android.view.View
import app.ui.adapters.ContentAdapter
import app.ui.WidgetUtils
import app.ui.adapters.WidgetAdapter2
import app.utils.MaterialHolder
import app.widget.WidgetAdapter
import app.widget4.NavigationHelper
import app.widget4.openDIYWebView
import com.sytenia.entity.LightDIYEntity
import com.sytenia.entity.SearchEntity

/**
 * A screen hosting the widget-slot lists: told which numbered slot or which main widget row was
 * tapped. The companion builds the row click listeners that the list adapters attach under this
 * name.
 */
interface ItemClickListener {

    fun onWidgetBtnClick(itemNumber: Int)

    fun onMainWidgetClick(position: Int)

    companion object {
        /**
         * kind selects the row: 4 a numbered slot of WidgetAdapter (first the slot number, second
         * the adapter), 6 the set button of a WidgetAdapter2 widget row (first the adapter, second
         * the position), 11 a material colour row (first the holder, second its colour).
         */
        operator fun invoke(first: Any?, second: Any?, kind: Int): View.OnClickListener =
            View.OnClickListener {
                when (kind) {
                    4 -> (second as WidgetAdapter).onItemSetListener?.invoke(first)
                    6 -> {
                        val adapter = first as WidgetAdapter2
                        val position = second as Int
                        // The row's image, loaded from the widget's imgSrc as the card shows it.
                        WidgetUtils.loadImageWithCallback(adapter.context, adapter.template.widgets[position].imgSrc) { bitmap ->
                            (bitmap as Bitmap?)?.let { adapter.selectWidget(position, it) }
                        }
                    }
                    11 -> (first as MaterialHolder).onColorClick?.invoke(second as Int)
                }
            }

        /** A DIY cell of a content list: the DIY editor opens on it. */
        operator fun invoke(content: LightDIYEntity, adapter: ContentAdapter): View.OnClickListener =
            View.OnClickListener { openDIYWebView(adapter.mContext, content) }

        /** A search cell of a content list: the item opens as a search result does. */
        operator fun invoke(adapter: ContentAdapter, content: SearchEntity): View.OnClickListener =
            View.OnClickListener { NavigationHelper.handleSearchEntity(adapter.mContext, content) }
    }
}
