package task.dispatch

import app.ui.adapters.IndexCallback
import app.ui.mixed.TextEditorDialog

/**
 * The plain colour rows of TextEditorDialog (kind 10): the picked colour becomes the text colour.
 */
class TaskDispatchListener(private val owner: TextEditorDialog, private val kind: Int) : IndexCallback {
    override fun onSelected(i: Int) {
        owner.colorCode = i
        owner.editText?.setTextColor(i)
    }
}
