package ads.widget

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.detail.RewardAction
import app.widget4.RewardedAdManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.ApiServerRule
import com.sytenia.start.AppRunner
import org.robolectric.Shadows.shadowOf

/** Job 14: the rewarded-ad manager loads the in-house ads from the API and shows them as a story. */
@RunWith(AppRunner::class)
class AdStoryTest {
    @get:Rule val server = ApiServerRule()
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()


    @Test
    fun inHouseAdsAreShownAsAStory() {
        // Robolectric's idle() plays the story's 5-second bars to the end and closes it, so the
        // shown story is read when the dialog resumes.
        var title: String? = null
        var showing = false
        host.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                if (f.tag != "adSnapDialog") return
                title = (f as AdDialogFragment).requireView().findViewById<TextView>(2131363059)!!.text.toString()
                showing = f.dialog!!.isShowing
            }
        }, false)
        RewardedAdManager(RewardAction { }, host, 1).load()
        val until = System.currentTimeMillis() + 15000
        while (title == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val served = listOf("Pastel icon set", "Night sky wallpaper pack", "Every widget without ads", "New clock widgets this week")
        assertTrue(title in served)
        assertTrue(showing)
    }
}
