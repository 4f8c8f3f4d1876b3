/*
 * Handles both icon-picker callbacks for IconPickerFragment and reads and writes its binding,
 * adapter and items directly. Loaded items are appended after any fixed entries already in items,
 * then the adapter is refreshed. A tapped item first has its drawable saved as a local icon. It
 * then either opens a URL prompt, for the "link" entry, or is forwarded to onItemPicked.
 */
package com.sytenia.ui.create

import android.view.View
import android.widget.EditText
import com.sytenia.R
import com.sytenia.entity.GooglePlayItemEntity
import graphics.DrawableUtils
import app.group.actions.DialogClickListener
import logging.LoggerHolder
import app.ui.WidgetUtils

class IconOptionCallback(
    private val fragment: IconPickerFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    // kind 0: an item was picked in the list; otherwise: the loaded items arrive
    override fun invoke(result: Any?) {
        if (kind != 0) {
            @Suppress("UNCHECKED_CAST")
            val fetchedItems = result as List<GooglePlayItemEntity>
            // binding is null once the view has been destroyed, so a late result throws here and
            // is only logged; items appended before the throw stay in the list.
            try {
                for (item in fetchedItems) {
                    fragment.items.add(item)
                }

                fragment.binding!!.loadingView.visibility = View.GONE

                // When the fixed entries are present the list is never empty, so the empty view
                // only appears without them.
                if (fragment.items.isEmpty()) {
                    fragment.binding!!.emptyView.visibility = View.VISIBLE
                }

                fragment.adapter?.setItems(fragment.items)
            } catch (e: Exception) {
                LoggerHolder.tree.relayEmpty()
            }
        } else {
            val item = result as GooglePlayItemEntity
            if (item.drawable != null) {
                val drawable = item.drawable
                if (drawable != null) {
                    val bitmap = DrawableUtils.toBitmap(drawable)
                    if (bitmap != null) {
                        val bundledIcon = WidgetUtils.saveIconBitmap(bitmap, item.bundleID)
                        // If saving returns null, the previous imageLocal is kept.
                        if (bundledIcon != null) item.imageLocal = bundledIcon
                    }
                }
            }

            item.toString()
            LoggerHolder.tree.relayFourth()

            if (item.bundleID == "link") {
                val editText = EditText(fragment.requireContext())
                editText.hint = "URL"

                j.e_2(fragment.requireActivity()).setTitle(WidgetUtils.getString(R.string.alert_key_insert_url)).apply {
                    WidgetUtils.setInputView(this, editText)
                    b(WidgetUtils.getString(R.string.ok), DialogClickListener(4, editText, fragment))
                    a(WidgetUtils.getString(R.string.no), null)
                    c()
                }
            } else {
                val onItemPicked = fragment.onItemPicked
                // When no listener is set, the pick is silently dropped.
                if (onItemPicked != null) {
                    onItemPicked.invoke(item)
                }
            }
        }
    }
}
