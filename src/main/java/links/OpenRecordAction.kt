package links

import app.dialog2.DialogAction
import app.widget4.NavigationHelper
import com.sytenia.model.DynamicHandleType

/** Dialog button action that opens the record [recordId] as a record link would. */
class OpenRecordAction(val recordId: String, val kind: Int) : (DialogAction) -> Any? {
    override fun invoke(action: DialogAction): Any? {
        NavigationHelper.handleDynamicLinkWithoutOption(DynamicHandleType.record, recordId)
        return Unit
    }
}
