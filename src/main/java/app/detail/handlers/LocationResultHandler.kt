/*
 * Handles the result of a single location request for the detail screen. A non-null Location has
 * its coordinates reverse-geocoded, and the answer goes to a CityLookupCallback. A null result
 * makes the activity start continuous location updates instead. Both mode branches behave the same
 * apart from the mode handed to CityLookupCallback, which runs identical code for 0 and 1.
 */
package app.detail.handlers

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.sytenia.ui.detail.ShopDetailActivity
import kotlin.jvm.internal.Ref

class LocationResultHandler(
    val activity: ShopDetailActivity,
    val holder: Ref.ObjectRef<FusedLocationProviderClient>,
    // selects which branch invoke runs
    val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val location = value as Location?
                if (location != null) {
                    // The location is passed into the callback as well as its coordinates, so
                    // setCountry later receives the same latitude and longitude used for the
                    // lookup.
                    activity.reverseGeocodeCountry(
                        location.latitude, location.longitude,
                        CityLookupCallback(activity, location, 0)
                    )
                } else {
                    // The client is read through the ObjectRef when this runs, not when the
                    // handler is built, so any client stored in the ref after construction is the
                    // one used.
                    activity.startLocationUpdates(holder.element)
                }
            }
            else -> {
                val location = value as Location?
                if (location != null) {
                    activity.reverseGeocodeCountry(
                        location.latitude, location.longitude,
                        CityLookupCallback(activity, location, 1)
                    )
                } else {
                    activity.startLocationUpdates(holder.element)
                }
            }
        }
    }
}
