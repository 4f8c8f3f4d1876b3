package app.binding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sytenia.R

/** The views of the title-and-date dialog (layout record_dialog). */
class RecordDialogBinding(
    val root: View,
    val titleView: TextView,
    val firstLabel: TextView,
    val dateText: TextView,
    val secondLabel: TextView,
    val thirdLabel: TextView,
    val contentText: EditText,
    val cancelButton: View,
    val dismissButton: View,
    val confirmButton: View,
) {
    companion object {
        /** Binds the dialog's views, looked up from the window that holds [root]; a missing view fails with its name. */
        @JvmStatic
        fun bind(root: View): RecordDialogBinding {
            val window = root.rootView
            fun <T : View> find(id: Int): T = window.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return RecordDialogBinding(
                root,
                find(R.id.record_title), find(R.id.record_first_label), find(R.id.record_date_text),
                find(R.id.record_second_label), find(R.id.record_third_label), find(R.id.record_content_text),
                find(R.id.record_cancel_button), find(R.id.record_dismiss_button), find(R.id.record_confirm_button),
            )
        }
    }
}
