/*
 * Handles the two buttons of WidgetDesignDialog by mode. Mode 0 only dismisses the dialog. Any
 * other mode either opens payment or shows an IconPickerFragment whose pick callback is a
 * CallbackDispatcher bound to both the dialog and the picker.
 */
package app.detail

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import logging.LoggerHolder
import startup.CallbackDispatcher
import app.widget4.NavigationHelper
import com.bumptech.glide.c_2
import com.sytenia.ui.create.IconPickerFragment

/**
 * OnClickListener for WidgetDesignDialog.
 *
 * Mode values:
 *   0 = cancel
 *   other = select icon (VIP only) → show IconPickerFragment, else open payment
 */
class DialogButtonClickListener(
    private val dialog: WidgetDesignDialog,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> dialog.dismiss()
            else -> {
                // When c_2.F() returns false, no picker is created and only the payment screen
                // opens.
                if (!c_2.F()) {
                    NavigationHelper.openPayment(dialog.requireContext())
                } else {
                    try {
                        val picker = IconPickerFragment()
                        picker.onItemPicked = CallbackDispatcher(14, dialog, picker)
                        picker.withDefaults = true
                        // The cast throws if the dialog's context is not an AppCompatActivity. The
                        // catch below logs it, and no picker is shown.
                        picker.show((dialog.requireContext() as AppCompatActivity).supportFragmentManager, WidgetDesignDialog::class.java.name)
                    } catch (e: Exception) {
                        LoggerHolder.relayError()
                    }
                }
            }
        }
    }
}
