package dispatchers

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher for CPU work that the app's background coroutines run on (Dispatchers.Default). */
object DefaultDispatcher {
    @JvmField
    val instance: CoroutineDispatcher = Dispatchers.Default

    /** The same dispatcher, under the name some callers read it by. */
    val dispatcher: CoroutineDispatcher
        get() = instance
}
