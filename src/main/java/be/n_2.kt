package be

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatcher the app's background jobs are scoped to. */
object n_2 {
    @JvmField val a: CoroutineDispatcher = Dispatchers.IO
}
