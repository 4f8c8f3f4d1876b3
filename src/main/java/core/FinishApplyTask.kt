package core

import android.content.Context
import android.graphics.Bitmap
import app.strings.MessageDialogHelper
import app.tasks.TaskQueue
import app.ui.adapters.DialogDismissTask as ApplyCompletion
import app.widget4.WidgetStore
import com.sytenia.MyApp
import com.sytenia.entity.WidgetDesigns
import logging.EncoderLogger

/**
 * Runs once every data fetch of an apply has answered: when [cloudQueue] is idle too, the loading
 * dialog is closed, the placed widgets of the applied size are redrawn (the widget number queued
 * in WidgetStore.pinnedSet is among them) and [completion] ends the apply.
 */
class FinishApplyTask(
    val isTranslatable: Boolean,
    val cloudQueue: TaskQueue,
    val designs: WidgetDesigns,
    val widgetKey: String,
    val context: Context,
    val widgetId: Int,
    val bitmap: Bitmap,
    val completion: ApplyCompletion,
) : () -> Unit {
    override fun invoke() {
        cloudQueue.onAllDone {
            EncoderLogger.log()
            MessageDialogHelper.dismissAll()
            WidgetStore.refreshWidgets(MyApp.instance, WidgetStore.defaultType)
            completion.invoke()
        }
    }
}
