package com.sytenia.ui.create

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Priority
import kotlin.jvm.internal.Ref

/**
 * The editor's location result (SuccessDispatcher modes 20 and 21): a location is turned into a
 * city name and stored by the activity; with no last location, a current one is asked for once.
 */
class EditWidgetResultHandler(
    private val activity: EditWidgetActivity,
    private val locationClient: Ref.ObjectRef<FusedLocationProviderClient>,
    private val mode: Int
) : (Any?) -> Any? {

    override operator fun invoke(result: Any?): Any? {
        val location = result as Location?
        if (location != null) {
            resolve(location)
        } else {
            locationClient.element.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)
                .addOnSuccessListener { current -> if (current != null) resolve(current) }
        }
        return Unit
    }

    private fun resolve(location: Location) {
        activity.requestCityName(location.latitude, location.longitude) { name ->
            activity.updateCity(name, location.latitude, location.longitude)
        }
    }
}
