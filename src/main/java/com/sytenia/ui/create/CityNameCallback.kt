/*
 * A function object that receives a resolved city name and passes it to activity.updateCity with
 * the latitude and longitude of the Location given at construction.
 */
package com.sytenia.ui.create

import android.location.Location

/** Passes a resolved city name together with the location's coordinates to the editor. */
class CityNameCallback(
    private val activity: EditWidgetActivity,
    private val location: Location,
    private val variant: Int
) : (String) -> Unit {
    override fun invoke(cityName: String) {
        // All three branches run the same code, so every variant value, including negatives,
        // produces the same updateCity call.
        when (variant) {
            0 -> {
                val latitude = location.latitude
                val longitude = location.longitude
                activity.updateCity(cityName, latitude, longitude)
            }
            1 -> {
                val latitude = location.latitude
                val longitude = location.longitude
                activity.updateCity(cityName, latitude, longitude)
            }
            else -> {
                val latitude = location.latitude
                val longitude = location.longitude
                activity.updateCity(cityName, latitude, longitude)
            }
        }
    }
}
