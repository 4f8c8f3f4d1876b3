/*
 * Handles a location result for DetailActivity. A non-null Location is reverse-geocoded with a
 * CityLookupHandler. A null one starts location updates on the client held in the shared
 * ObjectRef, and the callback then returns Unit.
 */
package app.detail.handlers

import android.location.Location
import callbacks.ResultCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.sytenia.ui.detail.DetailActivity
import kotlin.jvm.internal.Ref

/**
 * Callback for location results; starts location updates when no location is available.
 */
class DetailLocationCallback(
    private val activity: DetailActivity,
    private val clientRef: Ref.ObjectRef<FusedLocationProviderClient>,
    private val index: Int
) : ResultCallback {

    override fun invoke(value: Any?): Any {
        val ref = clientRef
        val location = value as Location?
        val a = activity
        // Both branches behave the same. The index only decides whether CityLookupHandler gets 0
        // (index 0) or 1 (every other index).
        when (index) {
            0 -> {
                if (location != null) {
                    a.reverseGeocode(location.latitude, location.longitude, CityLookupHandler(a, location, 0))
                } else {
                    // The client is read from the ref when the callback runs, not when it is
                    // built, so it uses whatever the caller stored there by then.
                    a.startLocationUpdates(ref.element)
                }
            }
            else -> {
                if (location != null) {
                    a.reverseGeocode(location.latitude, location.longitude, CityLookupHandler(a, location, 1))
                } else {
                    a.startLocationUpdates(ref.element)
                }
            }
        }
        return Unit
    }
}
