/*
 * Writes a picked Google Play item into one icon entry's Play data, title and check flag, then
 * closes the picker and redraws the owning adapter. kind decides whether the owner is treated as
 * an IconAdapter or a RecyclerAdapter.
 */
package app.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.entity.RecordIconEntity
import com.sytenia.ui.create.IconPickerFragment
import logging.Logger
import java.util.Objects

/**
 * Stores the picked Google Play item on the icon entry at [index] and closes
 * the picker. [kind] 0 targets an [IconAdapter], any other value a
 * [RecyclerAdapter].
 */
class ItemAssignListener(
    val owner: RecyclerView.Adapter<*>,
    val index: Int,
    val picker: IconPickerFragment,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(picked: Any?) {
        // Any other argument type throws ClassCastException here.
        val item = picked as GooglePlayItemEntity
        when (kind) {
            0 -> {
                val d = owner as IconAdapter
                Objects.toString(item.toMap())
                Logger.tree.relayFourth()
                val list = d.items
                list[index].googleplay = item
                list[index].title = item.name
                // With check set, drawButton shows the add icon if the item has a bundle ID.
                list[index].check = true
                picker.dismiss()
                d.notifyDataSetChanged()
                // onCheck runs last, after the list and the rows are updated.
                d.onCheck()
            }
            else -> {
                val d = owner as RecyclerAdapter
                val list = d.source as MutableList<RecordIconEntity>
                list[index].googleplay = item
                list[index].title = item.name
                list[index].check = true
                picker.dismiss()
                d.notifyDataSetChanged()
            }
        }
    }
}
