package review

import android.app.Activity
import app.launch.HostFragment
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory

/** Asks Play for the in-app review flow; HostFragment (review kind) launches it or the fallback. */
object ReviewLauncher {
    fun launch(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        @Suppress("UNCHECKED_CAST")
        (manager.requestReviewFlow() as Task<Any?>).addOnCompleteListener(HostFragment(11, manager, activity))
    }
}
