package app.loading

import app.detail.WidgetDetailDialogFragment
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.sytenia.R
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.RecordWidgetEntity

/**
 * Receives a fetched record (null when missing); [kind] 12 is the widget detail dialog: the progress closes,
 * a found record is stored on the dialog and handed to [completion], a missing one is reported.
 */
class RecordLoadCallback(
    private val kind: Int,
    private val dialog: WidgetDetailDialogFragment,
    private val completion: (RecordWidgetEntity) -> Unit,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val found = p1 as RecordBaseEntity?
        val data = found?.data
        MessageDialogHelper.dismissAll()
        if (data == null) {
            MessageDialogHelper.showMessage(dialog.requireContext(), WidgetUtils.getAppString(R.string.failed_to_load), null)
        } else {
            val record = RecordWidgetEntity(data, found!!.docId)
            dialog.widget = record
            completion.invoke(record)
        }
        return Unit
    }
}
