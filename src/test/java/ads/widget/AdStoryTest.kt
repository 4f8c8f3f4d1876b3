package ads.widget

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.detail.WidgetDetailDialogFragment
import app.widget.WidgetStyle
import app.widget4.ContentCategory
import app.widget4.NavigationHelper
import app.widget4.RewardEarnedListener
import app.widget4.RewardedAdManager
import app.detail.RewardAction
import com.google.android.gms.ads.rewarded.RewardItem
import com.sytenia.entity.ADEntity
import com.sytenia.entity.SearchEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.ApiServerRule
import com.sytenia.start.AppRunner
import org.robolectric.Shadows.shadowOf

/** A rewarded ad asked for by a record dialog loads the in-house ads from the API and shows them as a story. */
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
        // A free member's Set on a widget with the shadow option, on a counted use, asks for an ad.
        host.getSharedPreferences("widgetclubapp", 0).edit().putInt("widgetSetCounter", 3).commit()
        NavigationHelper.handleSearchEntity(host, SearchEntity(uid = "maker-1", itemId = "wi001", docId = "w-1", title = "Date card",
            itemType = ContentCategory.widgets, widgetStyle = WidgetStyle.small_date, widgetOptionShadow = true))
        shadowOf(Looper.getMainLooper()).idle()
        host.supportFragmentManager.fragments.filterIsInstance<WidgetDetailDialogFragment>().single().binding!!.setBtn.performClick()
        val until = System.currentTimeMillis() + 15000
        while (title == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val served = listOf("Pastel icon set", "Night sky wallpaper pack", "Every widget without ads", "New clock widgets this week")
        assertTrue(title in served)
        assertTrue(showing)
    }

    @Test
    fun actionOnTheSecondStorySavesTheSecondBar() {
        // The first story's bar is full and the second one's is at 40 when its action is tapped.
        val dialog = AdDialogFragment()
        dialog.entities = listOf(ADEntity(), ADEntity())
        dialog.showNow(host.supportFragmentManager, "adSnapDialog")
        dialog.index = 1
        dialog.getSeekBar(0)!!.progress = 100
        dialog.getSeekBar(1)!!.progress = 40
        dialog.bindEntity()
        (dialog.binding!!.actionButton as Button).performClick()
        assertEquals(40, dialog.savedProgress)
    }

    @Test
    fun earnedRewardGrantsTheReward() {
        var rewarded = false
        val manager = RewardedAdManager(RewardAction { rewarded = true }, host, 1)
        RewardEarnedListener(manager, 1).onUserEarnedReward(object : RewardItem {})
        assertTrue(rewarded)
    }
}
