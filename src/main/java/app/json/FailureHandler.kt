/*
 * Reacts to a failed task according to kind: it forwards the exception to an emitter or completion
 * source, shows a save-failure message, or logs and delivers an empty list so observers and
 * callbacks still receive a result. The secondary constructor keeps only the queue and fixes kind
 * 7, which logs and completes the queue; kinds outside 0 to 7 run a plain action.
 */
package app.json

import app.tasks.TaskQueue

import actions.Action

import app.logging.AppLogger

import emitters.ResultEmitter

import app.constants.FirestoreCollections

import app.ui.WidgetUtils

import app.strings.MessageDialogHelper

import app.widget.ActionInvoker

import app.launch.CollectionCallback

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.sytenia.R
import com.sytenia.model.HomeViewModel
import com.sytenia.model.ShopViewModel
import com.sytenia.ui.group.edit.EditImageActivity

import java.util.Objects

class FailureHandler(val target: Any, val kind: Int) :
    OnFailureListener {

    // Only the queue is kept; the other arguments are not used.
    constructor(
        firstRef: kotlin.jvm.internal.Ref.IntRef,
        secondRef: kotlin.jvm.internal.Ref.IntRef,
        name: String,
        queue: TaskQueue,
    ) : this(queue, 7)

    override fun onFailure(e: Exception) {
        when (kind) {
            0 -> with(target as ResultEmitter) {
                // The error is reported before the emitter is completed.
                onError(e)
                onComplete()
            }

            1 -> with(target as EditImageActivity) {
                val edit_image_activity_tag = EditImageActivity.tag
                val data_collection_record_type = FirestoreCollections.records
                Objects.toString(e)
                AppLogger.logError(arrayOf<Any>())
                // Shows the failed-to-save message with this activity as the first argument.
                MessageDialogHelper.instance.showMessage(
                    this,
                    WidgetUtils.getAppString(R.string.failed_to_save_record),
                    null
                )
            }

            2 -> with(target as ActionInvoker) {
                AppLogger.logError(arrayOf<Any>())
                invoke()
            }

            // Fails the source's task with the same exception, passing the failure on to whoever
            // waits on that task.
            3 -> (target as TaskCompletionSource<*>).setException(e)

            4 -> with(target as HomeViewModel) {
                Objects.toString(e)
                AppLogger.logWarning(arrayOf<Any>())
                // An empty list is posted rather than nothing, so observers of the carousel get a
                // value on failure.
                _fetchCarousel.postValue(ArrayList())
            }

            5 -> with(target as ShopViewModel) {
                Objects.toString(e)
                AppLogger.logError(arrayOf<Any>())
                topData().postValue(ArrayList())
            }

            6 -> with(target as CollectionCallback) {
                Objects.toString(e)
                AppLogger.logError(arrayOf<Any>())
                invoke(ArrayList<Any>())
            }

            7 -> with(target as TaskQueue) {
                AppLogger.logError(arrayOf<Any>())
                // The queue is completed even though its task failed.
                complete()
            }

            else -> (target as Action).invoke()
        }
    }

}
