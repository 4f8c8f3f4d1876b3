package app.walkthrough

import android.content.Intent
import android.view.View
import com.sytenia.ui.walkthrough.WalkthroughActivity
import com.sytenia.ui.walkthrough.WalkthroughCustomizeSnapActivity

/** Kind 1: leaves the video slides for the next onboarding screen (WalkthroughActivity). */
class WalkthroughClickListener(
    private val activity: WalkthroughCustomizeSnapActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, WalkthroughActivity::class.java))
        activity.finish()
    }
}
