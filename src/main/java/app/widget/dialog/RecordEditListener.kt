/*
 * Handles the record dialog's clicks by action number: 0 and 1 close it, 2 validates and commits,
 * 3 opens a date picker and any other value opens a text prompt. Confirm checks the owner's mode
 * flag: a countdown date must not be before now and an anniversary date must not be after now. A
 * rejected date shows an alert and leaves the dialog open. Accepted edits copy the owner's text
 * and date into WidgetStore, then call onConfirm(true) and dismiss.
 */
package app.widget.dialog

import android.text.InputType
import android.view.View
import android.widget.EditText
import app.detail.DatePickerFragment
import app.dispatch.ActionDispatcher
import app.group.actions.DialogClickListener
import app.ui.WidgetUtils
import app.widget4.UrlHandler
import app.widget4.WidgetStore
import com.sytenia.R
import dialog.AlertDialogBuilder
import java.util.Date

class RecordEditListener(val owner: RecordDateDialogFragment, val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val s = owner
        when (action) {
            0, 1 -> { // Cancel or Dismiss
                s.dismiss()
            }

            2 -> { // Confirm
                var isValid = true
                when {
                    s.isCountdown -> {
                        // The comparison uses the current instant, so a countdown date set earlier
                        // today than the current time counts as past.
                        if (s.date.compareTo(Date()) < 0) {
                            isValid = false
                            UrlHandler.showAlert(
                                s.requireActivity(),
                                message = WidgetUtils.getAppString(R.string.countdown_alert_past_date),
                            )
                        } else {
                            WidgetStore.titleText = s.text
                            WidgetStore.lastModified = s.date
                        }
                    }

                    s.isAnniversary -> {
                        if (s.date.compareTo(Date()) > 0) {
                            isValid = false
                            UrlHandler.showAlert(
                                s.requireActivity(),
                                message = WidgetUtils.getAppString(R.string.anniversary_alert_future_date),
                            )
                        } else {
                            WidgetStore.titleText = s.text
                            WidgetStore.lastModified = s.date
                        }
                    }

                    s.isCustom -> {
                        // Custom styles keep the stored title and date
                    }

                    else -> {
                        WidgetStore.titleText = s.text
                        WidgetStore.lastModified = s.date
                    }
                }

                // Custom styles reach here with isValid still true, so they confirm without
                // touching WidgetStore.
                if (isValid) {
                    s.onConfirm?.invoke(true)
                    s.dismiss()
                }
            }

            3 -> { // Show Date Picker
                val f = s.requireActivity()
                // Showing a fragment through a finishing or destroyed activity's manager can
                // throw, so the picker is skipped in that case.
                if (!f.isFinishing && !f.isDestroyed) {
                    DatePickerFragment().apply {
                        onDateSelected = { ActionDispatcher(s, 15).invoke(it) }
                        // The picker gets the same flags that the confirm step checks.
                        minToday = s.isCountdown
                        maxToday = s.isAnniversary
                    }.show(f.supportFragmentManager, null)
                }
            }

            else -> { // Show Text Input Dialog
                val c = s.requireContext()
                val editText = EditText(c).apply {
                    hint = WidgetUtils.getAppString(R.string.widget_append_title)
                    setText(WidgetStore.titleText)
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    setMaxLines(3)
                    // This replaces the stored title set above, so the prompt starts from the
                    // dialog's current, possibly unconfirmed text.
                    setText(s.binding!!.contentText.text)
                }
                AlertDialogBuilder(s.requireActivity())
                    .setTitle(WidgetUtils.getAppString(R.string.widget_append_title))
                    .apply {
                        WidgetUtils.setEditTextDialogView(this, editText)
                        setPositiveButton(
                            WidgetUtils.getAppString(R.string.ok),
                            DialogClickListener(1, editText, s)
                        )
                        // A null listener lets Cancel just close the prompt.
                        setNegativeButton(WidgetUtils.getAppString(R.string.cancel), null)
                    }.show()
            }
        }
    }
}
