package app.widget

import android.content.Context
import app.tasks.TaskQueue
import app.widget4.WidgetDesignData
import kotlin.jvm.internal.Ref

/**
 * Runs when every data fetch started for one widget update (fortune, weather, YouTube, group)
 * has answered: the fetched data is in prefs by then, so the widget is rendered from its saved
 * design. updateCount waits for nothing when no further job was started on it.
 */
class FirestoreHelper(
    private val data: WidgetDesignData,
    private val targetLock: Ref.IntRef,
    private val updateCount: TaskQueue,
    private val context: Context,
    private val appWidgetId: Int,
    private val builderKey: String,
    private val render: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        updateCount.enqueue(render)
    }
}
