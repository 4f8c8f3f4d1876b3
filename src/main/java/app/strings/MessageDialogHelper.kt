/*
 * Shows a message dialog built from the dialog_message layout in two separate slots: a plain one
 * in simpleDialog, and a timed one in timedDialog that can carry a countdown in countDownTimer.
 * All state sits in companion fields, so every instance and every alias share one timed dialog,
 * and most aliases end in showTimedDialog. The first call builds and shows a dialog; while it
 * stays stored, later calls only replace its title and message. showMessage closes it a second
 * later, showMessageThen runs a callback after a delay without closing it, and dismissAll closes
 * it and clears the fields.
 */
package app.strings

import com.sytenia.R
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.Window
import android.widget.TextView
import logging.LoggerHolder
import app.startup.ActionEvent
import app.ui.WidgetUtils
import app.widget4.AdEventHandler
import com.google.android.material.button.MaterialButton

class MessageDialogHelper {
    companion object {
        /**
         * The shared instance the companion functions call into; instances hold no state of their
         * own, so any instance acts on the same dialogs.
         */
        val instance  = MessageDialogHelper()

        fun showShortMessage(context: Context, text: String?) {
            instance.showMessage(context, text)
        }

        /**
         * completion runs after seconds, but the dialog stays open; the caller closes it, for
         * example with dismissAll.
         */
        fun showWithDelay(
            context: Context,
            text: String? = null,
            seconds: Float,
            completion: () -> Unit
        ) {
            instance.showMessageThen(context, text, seconds, completion)
        }

        /**
         * Closes the timed dialog and cancels its countdown, then nulls both so the next show
         * builds a fresh dialog; simpleDialog is left as it is.
         */
        fun dismissAll() {
            try {
                if (timedDialog?.isShowing == true) {
                    timedDialog?.dismiss()
                }
                timedDialog = null
                countDownTimer?.cancel()
                countDownTimer = null
                LoggerHolder.logger.debug()
            } catch (e: Exception) {
                LoggerHolder.logger.debug()
            }
        }

        /**
         * Matches the enum constant name exactly, case included; an unknown name gives null.
         */
        fun fromRawValue(rawValue: String): MessageType? {
            for (value in MessageType.values()) {
                if (value.name == rawValue) {
                    return value
                }
            }
            return null
        }

        // Creates the dialog on first use; later calls only update its texts.
        fun showDialog(context: Context, title: String?, message: String?) {
            val dialog = simpleDialog
            if (dialog == null) {
                simpleDialog = Dialog(context)
                simpleDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                simpleDialog!!.setContentView(R.layout.dialog_message)
                simpleDialog!!.setCancelable(false)
                // Color 0 is fully transparent, so only the layout's content is drawn, without the
                // default window background.
                simpleDialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
                val titleView = simpleDialog!!.findViewById<TextView>(R.id.dialog_title)
                val messageView = simpleDialog!!.findViewById<TextView>(R.id.dialog_message)
                titleView.text = title
                titleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                messageView.text = message
                messageView.textAlignment = View.TEXT_ALIGNMENT_CENTER
                // With no close button and setCancelable(false), this dialog goes away only when
                // code dismisses it; nothing in this class does.
                simpleDialog!!.findViewById<MaterialButton>(R.id.dialog_close_button).visibility = View.GONE
                try {
                    LoggerHolder.logger.debug()
                    simpleDialog!!.show()
                } catch (e: Exception) {
                    LoggerHolder.logger.debug()
                }
                return
            }
            // A stored dialog is reused even when a different context is passed; only the texts
            // change.
            try {
                val titleView = dialog.findViewById<TextView>(R.id.dialog_title)
                val messageView = simpleDialog!!.findViewById<TextView>(R.id.dialog_message)
                titleView.text = title
                messageView.text = message
            } catch (e: Exception) {
                LoggerHolder.logger.debug()
            }
        }

        fun showTimedDialog(context: Context, title: String? = null, message: String? = null, seconds: Int? = null) =
            instance.showTimedDialog(context, title, message, seconds)

        /** The form that names the helper first and ends with the mask of defaulted arguments. */
        fun showTimedDialog(helper: MessageDialogHelper, context: Context, title: String?, message: String?, seconds: Int?, mask: Int) =
            helper.showTimedDialog(context, title, message, seconds)

        // The loading-dialog callers (LoadingDialog) use these names for the timed dialog.
        fun show(context: Context, title: String? = null, message: String? = null) = instance.showTimedDialog(context, title, message)

        fun hide() = dismissAll()

        fun showMessage(context: Context, text: String?, subText: String? = null) = instance.showMessage(context, text, subText)

        /**
         * Shows text as the title and closes a second later.
         */
        fun showResult(context: Context, text: String?) = instance.showMessage(context, text)

        /** Shows the final title and message, then closes the dialog a second later. */
        fun finish(context: Context, title: String?, message: String?) = instance.showMessage(context, title, message)

        /**
         * Same as finish: title goes to the title view, message below it, and the dialog closes
         * after a second.
         */
        fun complete(context: Context, title: String?, message: String?) = finish(context, title, message)

        var dialog: Dialog?
            get() = timedDialog
            set(value) { timedDialog = value }
        /**
         * timer, animator, pendingAnimator and timedDialogTimer all read and write countDownTimer,
         * so setting any one replaces the others.
         */
        var timer: DialogCountdownTimer?
            get() = countDownTimer
            set(value) { countDownTimer = value }
        var animator: DialogCountdownTimer?
            get() = countDownTimer
            set(value) { countDownTimer = value }
        var pendingAnimator: DialogCountdownTimer?
            get() = countDownTimer
            set(value) { countDownTimer = value }
        var pending: ActionEvent?
            get() = pendingState
            set(value) { pendingState = value }

        // More names the callers use for the timed dialog and its countdown.
        fun dismissTimedDialog() = dismissAll()

        /**
         * With no title or message, a stored dialog gets both texts cleared; otherwise a dialog
         * with empty texts is built.
         */
        fun showLoading(context: Context) = instance.showTimedDialog(context)

        fun showLoadingDialog(context: Context) = instance.showTimedDialog(context)

        fun showPageLoader(context: Context, title: String? = null, message: String? = null) = instance.showTimedDialog(context, title, message)

        @JvmStatic
        fun showProgress(context: Context, title: String? = null, message: String? = null) = instance.showTimedDialog(context, title, message)

        /** Retitles the showing timed dialog (or shows one). */
        fun updateProgress(context: Context, title: String?) = instance.showTimedDialog(context, title)

        /**
         * completion's return value is discarded.
         */
        fun showMessageWithDelay(context: Context, text: String?, seconds: Float, completion: () -> Any?) =
            instance.showMessageThen(context, text, seconds) { completion() }

        val shared: MessageDialogHelper
            get() = instance

        /** Run when a timed dialog's countdown runs out. */
        var onTimeout: ((Any?) -> Any?)? = null

        var loadingDialog: Dialog?
            get() = timedDialog
            set(value) { timedDialog = value }
        var timedDialogTimer: DialogCountdownTimer?
            get() = countDownTimer
            set(value) { countDownTimer = value }

        /**
         * Kept apart from timedDialog: neither dismissAll nor the one-second close in showMessage
         * touches it.
         */
        var simpleDialog: Dialog? = null
        @JvmField var timedDialog: Dialog? = null
        @JvmField var countDownTimer: DialogCountdownTimer? = null
        var pendingState: ActionEvent? = null
    }

    /**
     * If a timed dialog is already stored, this only retitles it. The delayed block reads
     * timedDialog when it runs, so it closes whichever timed dialog is stored a second later, and
     * it clears only the dialog field.
     */
    fun showMessage(context: Context, text: String?, subText: String? = null) {
        LoggerHolder.logger.debug()
        showTimedDialog(context, text, subText)
        Handler(Looper.getMainLooper()).postDelayed({
            timedDialog?.dismiss()
            timedDialog = null
        }, 1000)
    }

    fun show(context: Context) = showTimedDialog(context)

    fun showError(context: Context, text: String?, subText: String? = null) = showMessage(context, text, subText)

    /** Shows the text, then runs completion after that many seconds. */
    fun showSuccess(context: Context, text: String?, seconds: Float, completion: () -> Any?) =
        showMessageThen(context, text, seconds) { completion() }

    /**
     * The delay is seconds times 1000, truncated to a Long: 1.5 gives 1500 ms. completion runs on
     * the main thread through the main looper.
     */
    fun showMessageThen(context: Context, text: String?, seconds: Float, completion: () -> Unit) {
        LoggerHolder.logger.debug()
        showTimedDialog(context, text)
        Handler(Looper.getMainLooper()).postDelayed({
            completion()
        }, (seconds * 1000).toLong())
    }

    // With [seconds] set, a countdown runs on the title and the close button becomes visible.
    fun showTimedDialog(context: Context, title: String? = null, message: String? = null, seconds: Int? = null) {
        // seconds only takes effect when the dialog is built here; with a dialog already stored,
        // no countdown starts.
        val dialog = timedDialog
        if (dialog == null) {
            timedDialog = Dialog(context)
            timedDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            timedDialog!!.setContentView(R.layout.dialog_message)
            timedDialog!!.setCancelable(false)
            timedDialog!!.window!!.setBackgroundDrawable(ColorDrawable(0))
            val titleView = timedDialog!!.findViewById<TextView>(R.id.dialog_title)
            val messageView = timedDialog!!.findViewById<TextView>(R.id.dialog_message)
            titleView.text = title
            titleView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            messageView.text = message
            messageView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            val closeButton: View = timedDialog!!.findViewById<MaterialButton>(R.id.dialog_close_button)
            closeButton.visibility = View.GONE
            try {
                LoggerHolder.logger.debug()
                timedDialog!!.show()
                if (seconds != null) {
                    // seconds = 5 gives 5000 ms, handed to the timer together with the title view
                    // and the original title.
                    val millis = (seconds * 1000).toLong()
                    countDownTimer = DialogCountdownTimer(titleView, title, millis).also { it.start() }
                    // Closing shuts the dialog and ends the wait the way the countdown's end does.
                    WidgetUtils.setClickAction({ _: Any? -> dismissAll(); onTimeout?.invoke(null) }, closeButton)
                    closeButton.visibility = View.VISIBLE
                    // Returning here skips the reset below, so the running timer stays stored for
                    // dismissAll to cancel.
                    return
                }
                // Without seconds there is no countdown, so the stored timer reference is dropped
                // and the close button stays hidden.
                countDownTimer = null
            } catch (e: Exception) {
                LoggerHolder.logger.debug()
            }
            return
        }
        try {
            val titleView = dialog.findViewById<TextView>(R.id.dialog_title)
            val messageView = timedDialog!!.findViewById<TextView>(R.id.dialog_message)
            titleView.text = title
            messageView.text = message
        } catch (e: Exception) {
            LoggerHolder.logger.debug()
        }
    }
}
