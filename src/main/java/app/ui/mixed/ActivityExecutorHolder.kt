/*
 * Gives an image-editing activity one background worker thread that lives as long as the activity.
 * The init block creates the executor and registers this holder as a lifecycle observer, so
 * release runs on ON_DESTROY.
 */
package app.ui.mixed

import android.content.ContentResolver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.sytenia.ui.group.edit.EditImageActivity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ActivityExecutorHolder(activity: EditImageActivity) : LifecycleObserver {

    val executor: ExecutorService?

    init {
        val contentResolver: ContentResolver = activity.contentResolver
        // shutdownNow interrupts the running task and drops queued ones.
        executor = Executors.newSingleThreadExecutor()

        val ownerLiveData = MutableLiveData<Any?>()
        ownerLiveData.observe(activity, NullResultObserver())

        activity.lifecycle.addObserver(this)
    }

    // Stops the worker thread when the activity is destroyed
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        executor?.shutdownNow()
    }
}
