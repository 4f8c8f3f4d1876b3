/*
 * Turns a fused-location update into a reverse-geocoding request through the target picked by
 * caseIndex. Case 0 expects a DetailActivity, 1 a ShopDetailActivity, 2 an EditWidgetActivity, and
 * any other index a WidgetDesignDialog. Each case casts target to its expected type, so a
 * mismatched index throws ClassCastException. After handling a result, every case unregisters this
 * callback from the client. The lookup therefore runs at most once per registration.
 */
package app.detail.handlers

import L7.DebugLogger
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.sytenia.ui.create.CityNameCallback
import com.sytenia.ui.create.EditWidgetActivity
import com.sytenia.ui.detail.DetailActivity
import com.sytenia.ui.detail.ShopDetailActivity
import java.util.Objects
import app.detail.LocationCityCallback as DesignCityCallback
import app.detail.handlers.CityLookupCallback as ShopCityCallback
import app.detail.WidgetDesignDialog

// Looks up the city of the last location once, then stops the updates.
class LocationResultCallback(@JvmField val target: Any?, @JvmField val client: FusedLocationProviderClient, @JvmField val caseIndex: Int) : LocationCallback() {
  override fun onLocationResult(result: LocationResult) {
    when (caseIndex) {
        0 -> {
            val activity = target as DetailActivity
            super.onLocationResult(result)
            val lastLocation: Location? = result.lastLocation
            Objects.toString(lastLocation)
            DebugLogger.debug()
            // A result with no last location skips the lookup but still reaches the unregistering
            // step below, so updates end without any city being resolved.
            if (lastLocation != null) {
                activity.reverseGeocode(lastLocation.latitude, lastLocation.longitude, LocationCityCallback(activity, lastLocation, 2))
            }
            // Removing this callback here makes it one-shot, and later location updates are not
            // delivered to it.
            client.removeLocationUpdates(this)
        }
        1 -> {
            val activity = target as ShopDetailActivity
            super.onLocationResult(result)
            val lastLocation: Location? = result.lastLocation
            Objects.toString(lastLocation)
            DebugLogger.debug()
            if (lastLocation != null) {
                // The shop screen calls reverseGeocodeCountry rather than reverseGeocode, with its
                // own lookup callback type.
                activity.reverseGeocodeCountry(lastLocation.latitude, lastLocation.longitude, ShopCityCallback(activity, lastLocation, 2))
            }
            client.removeLocationUpdates(this)
        }
        2 -> {
            val activity = target as EditWidgetActivity
            super.onLocationResult(result)
            val lastLocation: Location? = result.lastLocation
            Objects.toString(lastLocation)
            DebugLogger.debug()
            if (lastLocation != null) {
                activity.requestCityName(lastLocation.latitude, lastLocation.longitude, CityNameCallback(activity, lastLocation, 2))
            }
            client.removeLocationUpdates(this)
        }
        else -> {
            val dialog = target as WidgetDesignDialog
            super.onLocationResult(result)
            val lastLocation: Location? = result.lastLocation
            Objects.toString(lastLocation)
            DebugLogger.debug()
            if (lastLocation != null) {
                // This branch passes 3 as the index of its city callback, where the other branches
                // pass 2.
                dialog.resolveCityName(lastLocation.latitude, lastLocation.longitude, DesignCityCallback(dialog, lastLocation, 3))
            }
            client.removeLocationUpdates(this)
        }
    }
  }
}
