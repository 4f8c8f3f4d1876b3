package views

import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import app.dialog2.DialogAction

/** Calls that exist only from API 33 (Tiramisu) on. */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object LayoutMetrics2 {
    /** The dialog's actions from the "actions" argument; null when there are none. */
    @JvmStatic
    fun getActions(args: Bundle): ArrayList<DialogAction>? = args.getParcelableArrayList("actions", DialogAction::class.java)

    /** Looks up one address for the point; the listener gets it on a background thread. */
    @JvmStatic
    fun getFromLocation(geocoder: Geocoder, latitude: Double, longitude: Double, listener: Geocoder.GeocodeListener) {
        geocoder.getFromLocation(latitude, longitude, 1, listener)
    }
}
