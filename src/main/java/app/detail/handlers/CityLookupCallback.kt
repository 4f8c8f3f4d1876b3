/*
 * Takes the country name produced by reverse geocoding and passes it to the detail activity's
 * setCountry, together with the latitude and longitude of the location it was built with. Every
 * mode value runs the same call. A null or non-String argument makes the cast throw.
 */
package app.detail.handlers

import android.location.Location
import com.sytenia.ui.detail.ShopDetailActivity

class CityLookupCallback(
    val activity: ShopDetailActivity,
    val location: Location,
    // selects which branch invoke runs
    val mode: Int
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (mode) {
            1 -> {
                // The cast is unchecked, so a null or non-String value throws here instead of
                // reaching setCountry.
                val country = p1 as String
                activity.setCountry(country, location.latitude, location.longitude)
            }
            2 -> {
                val country = p1 as String
                activity.setCountry(country, location.latitude, location.longitude)
            }
            else -> {
                val country = p1 as String
                activity.setCountry(country, location.latitude, location.longitude)
            }
        }
    }

}
