package result

import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.location.LocationServices
import com.sytenia.ui.detail.DetailActivity

/**
 * DetailActivity's permission result ([kind] 5): once fine or coarse location is granted, location
 * updates start so the country check can run; a refusal starts nothing.
 */
class ActivityResultHandler(private val activity: DetailActivity, private val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        if (kind != 5) return
        val grants = result as? Map<*, *> ?: return
        if (grants.values.any { it == true }) {
            activity.startLocationUpdates(LocationServices.getFusedLocationProviderClient(activity))
        }
    }
}
