package app.detail.handlers

import android.location.Location
import callbacks.ResultCallback
import com.sytenia.ui.detail.DetailActivity

/**
 * DetailActivity's geocoder answer: the country code found for [location] goes to
 * onCountryChanged with the location's coordinates. [kind] only tells the call sites apart.
 */
class LocationCityCallback(
    private val activity: DetailActivity,
    private val location: Location,
    private val kind: Int,
) : ResultCallback {
    override fun invoke(value: Any?): Any? {
        activity.onCountryChanged(value as String, location.latitude, location.longitude)
        return Unit
    }
}
