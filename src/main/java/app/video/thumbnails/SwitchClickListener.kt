package app.video.thumbnails

import android.view.View
import app.search.SearchFragment3
import com.sytenia.MyApp
import com.sytenia.ui.login.SplashActivity

/**
 * Click listener of several screens, chosen by [kind]: 7 is SearchFragment3's reload button,
 * 10 is SplashActivity's retry button after a failed sign-in; any other kind is DataBindingBase's.
 */
class SwitchClickListener(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            7 -> (target as SearchFragment3).runSearch(true)
            10 -> {
                // openNextScreen let this run through once already; the retry loads and routes again.
                val activity = target as SplashActivity
                activity.navigationStarted.set(false)
                activity.resumed = true
                activity.showLoadingThenRoute(MyApp.fromDeepLink)
            }
            // The other kinds (26 the size tile, 2 the text dialog's OK ...) are the first commit's DataBindingBase kinds.
            else -> DataBindingBase(target, kind).onClick(view)
        }
    }
}
