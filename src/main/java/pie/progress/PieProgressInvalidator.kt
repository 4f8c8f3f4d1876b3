package pie.progress

import com.ixbedex.pieprogress.PieProgress
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Handle invalidangs of a PieProgress view based on updated property observed
 */
internal class PieProgressInvalidator(private val progressView: PieProgress) : ObservableProperty<Boolean>(false) {

    /**
     * After property update, invalidate the progressView when the new value requires it
     *
     * @param property  the observed property
     * @param oldValue  previous value of the property
     * @param newValue  current value of the property
     */
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        // Only a true value triggers a redraw. Setting the property to false leaves the view as
        // drawn until something else invalidates it.
        if (newValue) progressView.invalidate()
    }
}
