/*
 * Derives snapshot by mapping each value of the WidgetUtils source through a Transform built with
 * 20.
 */
package app.launch

import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.callbacks2.Transform

internal class MappedSourceViewModel : ViewModel() {
    private val text = WidgetUtils()
    private val mapFun = Transform(20)
    private val snapshot = text.map(mapFun::invoke)

}
