/*
 * Passes a country string, together with the stored location's latitude and longitude, to the
 * activity's onCountryChanged; every mode value makes this same call.
 */
package app.detail.handlers

import android.location.Location
import com.sytenia.ui.detail.DetailActivity

class CityLookupHandler(
    val activity: DetailActivity,
    val location: Location,
    val mode: Int,
) : (Any?) -> Any {
    /**
     * The argument is cast to String, so null or a value of another type throws. Unit is returned
     * after the call.
     */
    override fun invoke(arg: Any?): Any {
        when (mode) {
            0 -> {
            val normalized = arg as String
            activity.onCountryChanged(normalized,location.latitude,location.longitude)
        }

            1 -> {
            val normalized = arg as String
            activity.onCountryChanged(normalized,location.latitude,location.longitude)
        }

            else -> {
            val country = arg as String
            activity.onCountryChanged(country,location.latitude,location.longitude)
        }

            }
        return Unit
    }

    }
