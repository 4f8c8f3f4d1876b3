package app.ui.adapters

import android.content.DialogInterface

/**
 * The remove button of an icon's edit dialog (kind 0, IconAdapter): the app assigned to the entry
 * is taken off and the entry unticked.
 */
class RemoveClickListener(
    private val owner: IconAdapter,
    private val position: Int,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val item = owner.items[position]
        item.googleplay = null
        item.check = false
        owner.notifyDataSetChanged()
        owner.onCheck()
    }
}
