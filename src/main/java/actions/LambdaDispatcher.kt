package actions

import android.location.Address
import android.location.Geocoder
import callbacks.ResultCallback

/**
 * DetailActivity's geocoder answer ([kind] 0, API 33 on): the first address's country code goes
 * to the callback, or "" when there is none or the lookup fails, as in the blocking path.
 */
class LambdaDispatcher(private val kind: Int, private val callback: ResultCallback) : Geocoder.GeocodeListener {
    override fun onGeocode(addresses: MutableList<Address>) {
        callback.invoke(addresses.firstOrNull()?.countryCode ?: "")
    }

    override fun onError(errorMessage: String?) {
        callback.invoke("")
    }
}
