/*
 * Receives a city name through a result callback and stores it with the latitude and longitude of
 * the Location supplied at construction, via WidgetDesignDialog.saveCity.
 */
package app.detail

import android.location.Location

internal class LocationCityCallback(
    private val controller: WidgetDesignDialog,
    private val location: Location,
    private val kind: Int,
) : callbacks.ResultCallback {

    override fun invoke(result: Any?): Any? {
        // The result must be a String; any other value, including null, throws ClassCastException
        // here.
        val cityName = result as String
        // Every kind value, including ones not listed, ends in the same saveCity call with the
        // same arguments.
        when (kind) {
            0 -> {
                val latitude = location.latitude
                val longitude = location.longitude
                controller.saveCity(cityName, latitude, longitude)
            }

            1 -> {
                val latitude = location.latitude
                val longitude = location.longitude
                controller.saveCity(cityName, latitude, longitude)
            }

            2 -> {
                val latitude = location.latitude
                val longitude = location.longitude
                controller.saveCity(cityName, latitude, longitude)
            }

            else -> {
                val latitude = location.latitude
                val longitude = location.longitude
                controller.saveCity(cityName, latitude, longitude)
            }
        }
        return Unit
    }

}
