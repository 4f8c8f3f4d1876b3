package support

import kotlinx.coroutines.flow.SharedFlow

/**
 * A view that holds the colour being chosen as a stream; its child views read from it and the
 * pages write to it.
 */
interface ColorStreamOwner {
    fun getColorStream(): SharedFlow<Int>
}
