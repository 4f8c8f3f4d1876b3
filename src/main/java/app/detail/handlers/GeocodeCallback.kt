/*
 * Reports a reverse-geocoding outcome to a string callback, once per listener event. An empty
 * address list, a missing field on the first address, and an error all produce an empty string
 * rather than a null or a skipped call. The callback therefore cannot tell "nothing found" apart
 * from a failure.
 */
package app.detail.handlers

import L7.DebugLogger
import android.location.Address
import android.location.Geocoder.GeocodeListener

// Passes the country code (cases 0 and 1) or the locality (other cases) of the first address on.
class GeocodeCallback(@JvmField val caseIndex: Int, @JvmField val callback: (String) -> Unit) : GeocodeListener {
  /**
   * The error message is ignored, and every case hands on an empty string.
   */
  override fun onError(errorMessage: String?) {
    when (caseIndex) {
        0 -> callback("")
        1 -> callback("")
        2 -> callback("")
        3 -> callback("")
        else -> callback("")
    }
  }

  override fun onGeocode(addresses: MutableList<Address>) {
    when (caseIndex) {
        0 -> {
            // firstOrNull yields null for an empty list, and the elvis below then turns that null
            // into an empty string.
            val address: Address? = addresses.firstOrNull()
            val countryCode = address?.countryCode ?: ""
            DebugLogger.debug()
            addresses.size
            DebugLogger.trace()
            callback(countryCode)
        }
        1 -> {
            val address: Address? = addresses.firstOrNull()
            val countryCode = address?.countryCode ?: ""
            DebugLogger.debug()
            addresses.size
            DebugLogger.trace()
            callback(countryCode)
        }
        // From here on, the cases read the locality, so a city-level name is passed on instead of
        // a country code.
        2 -> {
            val address: Address? = addresses.firstOrNull()
            val locality = address?.locality ?: ""
            DebugLogger.debug()
            addresses.size
            DebugLogger.trace()
            callback(locality)
        }
        3 -> {
            val address: Address? = addresses.firstOrNull()
            val locality = address?.locality ?: ""
            DebugLogger.debug()
            addresses.size
            DebugLogger.trace()
            callback(locality)
        }
        else -> {
            val address: Address? = addresses.firstOrNull()
            val locality = address?.locality ?: ""
            DebugLogger.debug()
            addresses.size
            DebugLogger.trace()
            callback(locality)
        }
    }
  }
}
