/*
 * Receives a location description string and saves it on the settings fragment together with the
 * latitude and longitude of the captured Location. Both modes do the same, and a null or
 * non-String result makes the cast throw.
 */
package app.dispatch3

import android.location.Location
import com.sytenia.ui.setting.SettingFragment

class LocationCityCallback(
    private val fragment: SettingFragment,
    private val location: Location,
    private val mode: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (this.mode) {
            0 -> {
                val locationString = result as String
                val lat = location.latitude
                val lon = location.longitude
                fragment.saveLocation(locationString, lat, lon)
            }

            else -> {
                val locationString = result as String
                val lat = location.latitude
                val lon = location.longitude
                fragment.saveLocation(locationString, lat, lon)
            }
        }
    }
}
