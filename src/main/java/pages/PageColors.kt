package pages

import android.view.View
import kotlinx.coroutines.flow.MutableSharedFlow
import support.ColorStreamOwner

/**
 * Puts an opaque [color] into the stream of the nearest ColorStreamOwner above [view].
 */
internal fun emitColor(view: View, color: Int) {
    var parent = view.parent
    while (parent != null && parent !is ColorStreamOwner) parent = parent.parent
    val owner = parent as? ColorStreamOwner ?: return
    (owner.getColorStream() as? MutableSharedFlow<Int>)?.tryEmit(color or 0xFF000000.toInt())
}
