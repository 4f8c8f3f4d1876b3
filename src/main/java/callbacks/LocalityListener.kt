package callbacks

import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Answer of an asynchronous reverse geocode (the settings page passes kind 2): [callback] gets the
 * first address's locality, or "" when there is none or the lookup failed.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class LocalityListener(
    private val kind: Int,
    private val callback: (String) -> Unit,
) : Geocoder.GeocodeListener {
    override fun onGeocode(addresses: MutableList<Address>) {
        callback(addresses.firstOrNull()?.locality ?: "")
    }

    override fun onError(errorMessage: String?) {
        callback("")
    }
}
