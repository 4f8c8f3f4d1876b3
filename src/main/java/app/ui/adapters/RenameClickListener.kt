package app.ui.adapters

import android.content.DialogInterface
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.entity.RecordIconEntity

/**
 * The rename button of an icon's name dialog: the typed text becomes the entry's title. kind 0
 * edits an IconAdapter entry, any other kind a RecyclerAdapter (icon widget set-up) entry.
 */
class RenameClickListener(
    private val editText: EditText,
    private val owner: RecyclerView.Adapter<*>,
    private val position: Int,
    private val kind: Int,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val title = editText.text?.toString().orEmpty()
        if (kind == 0) {
            (owner as IconAdapter).items[position].title = title
        } else {
            (((owner as RecyclerAdapter).source as List<*>)[position] as RecordIconEntity).title = title
        }
        owner.notifyItemChanged(position)
    }
}
