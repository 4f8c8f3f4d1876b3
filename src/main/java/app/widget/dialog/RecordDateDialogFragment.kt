/*
 * Builds a title-less dialog on a transparent background for editing a widget's date and title,
 * seeded from WidgetStore. The design style's name picks the labels and one of three mode flags,
 * which RecordEditListener reads to validate and commit edits. The fragment's text and date are a
 * working copy that the listener writes to WidgetStore only on confirm. Five click targets are
 * wired to RecordEditListener with action numbers 0 to 4, and onConfirm is the caller's hook,
 * invoked with true when an edit is accepted.
 */
package app.widget.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.binding.RecordDialogBinding
import app.ui.WidgetUtils
import app.widget4.WidgetHelper
import app.widget4.WidgetStore
import com.sytenia.R
import databinding.BindingMapperHolder
import java.util.Date
import text.StringUtils

class RecordDateDialogFragment : DialogFragment() {

    var binding: RecordDialogBinding? = null

    /**
     * The caller must set this before the dialog is created to hear the no-edit case below, since
     * that branch invokes it during onCreateDialog.
     */
    var onConfirm: ((Boolean?) -> Unit)? = null
    var text: String = ""
    var date: Date = Date()
    /**
     * At most one of these three is set, because the when below takes only the first matching
     * branch.
     */
    var isAnniversary: Boolean = false
    var isCountdown: Boolean = false
    var isCustom: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base dialog is built and discarded; a plain Dialog is returned instead.
        super.onCreateDialog(savedInstanceState)
        return Dialog(requireContext()).apply {
            window?.apply {
                // Window features must be requested before setContentView adds content, so this
                // runs first.
                requestFeature(Window.FEATURE_NO_TITLE)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            this@RecordDateDialogFragment.setCancelable(true)
            setContentView(R.layout.record_dialog)
            // Needs setContentView first, since it binds the record_dialog view found in that
            // layout.
            binding = BindingMapperHolder.mapper.b(
                R.layout.record_dialog,
                findViewById<View>(R.id.record_dialog)
            ) as RecordDialogBinding
            val b = binding!!
            date = WidgetStore.lastModified
            text = WidgetStore.titleText
            b.dateText.text = WidgetHelper.formatDate(WidgetStore.lastModified, "yyyy/MM/dd")
            b.contentText.setText(WidgetStore.titleText)
            val style = WidgetStore.design?.designStyle
            when {
                // Order matters: a style name containing both _memo and countdown takes this
                // branch and leaves isCountdown false.
                style?.let { StringUtils.containsText(it.name, "_memo", false) } == true -> {
                    b.titleView.text = WidgetUtils.getAppString(R.string.edit_title)
                    b.firstLabel.visibility = View.GONE
                    b.secondLabel.visibility = View.GONE
                    b.dateText.visibility = View.GONE
                    b.thirdLabel.text = WidgetUtils.getAppString(R.string.widget_append_title)
                }
                style?.let { StringUtils.containsText(it.name, "countdown", false) } == true -> {
                    b.titleView.text = WidgetUtils.getAppString(R.string.word_countdown)
                    b.firstLabel.text = WidgetUtils.getAppString(R.string.target_date_append)
                    b.secondLabel.text = WidgetUtils.getAppString(R.string.display_title_countdown)
                    b.thirdLabel.text = WidgetUtils.getAppString(R.string.title_countdown)
                    isCountdown = true
                }
                style?.let { StringUtils.containsText(it.name, "anniversary", false) } == true -> {
                    b.titleView.text = WidgetUtils.getAppString(R.string.word_anniversary)
                    b.firstLabel.text = WidgetUtils.getAppString(R.string.target_date_anniversary)
                    b.secondLabel.text = WidgetUtils.getAppString(R.string.display_title_anniversary)
                    b.thirdLabel.text = WidgetUtils.getAppString(R.string.title_anniversary)
                    isAnniversary = true
                }
                style?.isCustomStyle() == true -> {
                    isCustom = true
                }
                else -> {
                    // A null style, or one that matches no branch, confirms at once and closes
                    // before the dialog is shown.
                    onConfirm?.invoke(true)
                    this@RecordDateDialogFragment.dismiss()
                }
            }
            b.cancelButton.setOnClickListener(RecordEditListener(this@RecordDateDialogFragment, 0))
            b.dismissButton.setOnClickListener(RecordEditListener(this@RecordDateDialogFragment, 1))
            b.confirmButton.setOnClickListener(RecordEditListener(this@RecordDateDialogFragment, 2))
            b.dateText.setOnClickListener(RecordEditListener(this@RecordDateDialogFragment, 3))
            b.contentText.setOnClickListener(RecordEditListener(this@RecordDateDialogFragment, 4))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
