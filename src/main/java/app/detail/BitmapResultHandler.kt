/*
 * Receives a loaded result for a WidgetDetailDialogFragment and acts on it according to the action
 * code given at construction. Codes 0–2 first close the shared timed progress dialog and cancel
 * its countdown timer, clearing both static fields, then set the result as the widget's back
 * image. Code 0 only updates the widget and copies it into the host. Codes 1 and 2 apply the
 * widget to the home screen and close the host, or show a toast if the widget style is unowned.
 * Any other code deletes the widget's documents from Firestore and closes the host.
 */
package app.detail

import android.graphics.Bitmap

import com.sytenia.R
import com.sytenia.entity.RecordWidgetEntity

import app.dialog2.DialogAction
import callbacks.ResultCallback
import kotlin.Unit as CallbackResult
import app.constants.FirestoreCollections
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import app.widget4.FirestoreRepository
import app.widget4.WidgetHelper

class BitmapResultHandler(
    val widget: RecordWidgetEntity, val host: WidgetDetailDialogFragment,
    val action: Int
) : ResultCallback {

    /**
     * Same as the primary constructor with the first two parameters swapped, so callers can pass
     * the host first.
     */
    constructor(host: WidgetDetailDialogFragment, widget: RecordWidgetEntity, action: Int) :
            this(widget, host, action)

    /**
     * Always returns Unit; the branch is picked only by action, never by the type of t.
     */
    override fun invoke(t: Any?) : Any {
        when (action) {
            0 -> {
                val bitmap = t as Bitmap?
                widget.backSrc
                LoggerHolder.logger.log()
                // Exceptions while dismissing are swallowed and logged, so the bitmap is still
                // applied even if the progress dialog is in a bad state.
                try {
                    val customDialog = MessageDialogHelper.timedDialog
                    if (customDialog != null && customDialog.isShowing) {
                        customDialog.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    LoggerHolder.logger.log()
                } catch (e: Exception) {
                    LoggerHolder.logger.log()
                }
                // In code 0 a null bitmap leaves both widgets unchanged, while codes 1 and 2 pass
                // null straight to setBackImage.
                if (bitmap != null) {
                    LoggerHolder.logger.log()
                    widget.setBackImage(bitmap)
                    // apply is called on the nullable result of the safe call rather than through
                    // ?., so copyWidget runs even when host.widget is null.
                    host.widget?.setBackImage(bitmap).apply {
                        host.copyWidget(widget)
                    }
                }
            }

            1 -> {
                val bitmap = t as Bitmap?
                try {
                    val customDialog = MessageDialogHelper.timedDialog
                    if (customDialog != null && customDialog.isShowing) {
                        customDialog.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    LoggerHolder.logger.log()
                } catch (e: Exception) {
                    LoggerHolder.logger.log()
                }
                host.widget?.setBackImage(bitmap)
                widget.setBackImage(bitmap)
                val ctx = host.requireContext()
                if (ctx != null) {
                    // An unowned style shows the free-widget name as a toast and skips
                    // applyWidget, but the host is still dismissed below.
                    if (widget.widgetStyle == WidgetStyle.unowned) {
                        WidgetUtils.showToastOnMainThread(ctx, WidgetUtils.getAppString(R.string.home_widget_free_name))
                    }else{
                        WidgetHelper.applyWidget(ctx, widget, designs = widget.toDesigns(), type = widget.widgetType)
                    }
                }
                // Dismisses whether or not the widget was applied, and even if the context check
                // fails.
                host.dismiss()
            }

            2 -> {
                val bitmap = t as Bitmap?
                try {
                    val customDialog = MessageDialogHelper.timedDialog
                    if (customDialog != null && customDialog.isShowing) {
                        customDialog.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    LoggerHolder.logger.log()
                } catch (e: Exception) {
                    LoggerHolder.logger.log()
                }
                host.widget?.setBackImage(bitmap)
                widget.setBackImage(bitmap)

                val ctx = host.requireContext()
                if (ctx != null) {
                    if (widget.widgetStyle == WidgetStyle.unowned) {
                        WidgetUtils.showToastOnMainThread(ctx, WidgetUtils.getAppString(R.string.home_widget_free_name))
                    }else{
                        // Premium widgets are marked non-editable before being applied, and only
                        // in this branch.
                        if (widget.isPremium) {
                            widget.isEditable = false
                        }
                        // Unlike code 1, this passes the widget twice and an explicit false to
                        // applyWidget.
                        WidgetHelper.applyWidget(ctx, widget, widget, widget.toDesigns(), widget.widgetType, false)
                    }

                }
                host.dismiss()
            }

            else -> {
                // The cast only checks the type and throws ClassCastException if t is not a
                // DialogAction; the value is not used otherwise.
                t as DialogAction
                // The same docId is removed from both the records and completes collections before
                // the item code is marked dirty.
                FirestoreRepository.deleteFromCollection(widget.docId, FirestoreCollections.records)
                FirestoreRepository.deleteFromCollection(widget.docId, FirestoreCollections.completes)
                FirestoreRepository.markItemDirty(widget.code)
                host.dismiss()
            }
        }
        return CallbackResult
    }
}
