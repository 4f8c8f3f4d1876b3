package app.consent

import androidx.activity.result.ActivityResultCallback
import app.detail.WidgetDesignDialog
import com.google.android.gms.location.FusedLocationProviderClient

/**
 * Kind 10: the answer to WidgetDesignDialog's location permission request. When fine or coarse
 * location was granted, the dialog shows its spinner and asks for location updates.
 */
class ConsentUpdateListener(
    private val kind: Int,
    private val dialog: WidgetDesignDialog,
    private val fusedLocationClient: FusedLocationProviderClient,
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        if ((result as Map<*, *>).values.any { it == true }) {
            dialog.setProgressVisible(true)
            dialog.requestLocation(fusedLocationClient)
        }
    }
}
