/*
 * Handles a location result for WidgetDesignDialog. A non-null Location is passed to
 * resolveCityName together with a LocationCityCallback. A null one makes the dialog call
 * requestLocation with the client held in the shared ObjectRef. The modes differ only in the mode
 * given to LocationCityCallback, 2 for mode 0 and 0 otherwise, and in the extra logging the second
 * mode does.
 */
package app.detail

import android.location.Location
import logging.LoggerHolder
import com.google.android.gms.location.FusedLocationProviderClient
import java.util.Objects
import kotlin.jvm.internal.Ref

/**
 * The client is read from the ObjectRef's element at invocation time, so it uses whatever client
 * the ref holds when the result arrives.
 */
class LocationResultHandler(
    private val dialog: WidgetDesignDialog,
    private val locationClient: Ref.ObjectRef<FusedLocationProviderClient>,
    private val mode: Int
) : (Any?) -> Any? {

    override operator fun invoke(result: Any?): Any? {
        val location = result as Location?
        when (mode) {
            0 -> {
                if (location != null) {
                    dialog.resolveCityName(location.latitude, location.longitude, LocationCityCallback(dialog, location, 2))
                } else {
                    dialog.requestLocation(locationClient.element)
                }
            }
            else -> {
                Objects.toString(location)
                LoggerHolder.relayEmpty()
                if (location != null) {
                    dialog.resolveCityName(location.latitude, location.longitude, LocationCityCallback(dialog, location, 0))
                } else {
                    dialog.requestLocation(locationClient.element)
                }
            }
        }
        // Unit is returned to fit the (Any?) -> Any? function type; callers get no value from it.
        return Unit
    }
}
