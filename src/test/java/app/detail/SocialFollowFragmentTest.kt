/*
 * Checks the unlock gate that a free viewer meets on a live photo, and how the gate remembers a
 * followed link. The first test seeds a live-photo record, opens its LivePhotoDetailActivity
 * through handleSearchEntity, taps apply to raise the gate and then its premium button, which must
 * start PaymentActivity and remove the gate. The second shows the gate on its own, taps one follow
 * link, and expects a single ok result and a true flag in prefs; a second gate then hides that
 * link while the other stays visible.
 */
package app.detail

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.widget4.ContentCategory
import app.widget4.NavigationHelper
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.SearchEntity
import com.sytenia.model.SelectActionType
import com.sytenia.start.AppRunner
import com.sytenia.ui.detail.LivePhotoDetailActivity
import com.sytenia.ui.home.PaymentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A free user setting a live photo meets the unlock gate, whose premium button opens the paywall; following a link unlocks and hides that link afterwards. */
@RunWith(AppRunner::class)
class SocialFollowFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Each test runs as "viewer-1"; the previous id is kept here and put back in restore.
     */
    private val userBefore = MyApp.userId.also { MyApp.userId = "viewer-1" }

    @After
    fun restore() {
        MyApp.userId = userBefore
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theGatesPremiumButtonOpensThePaywall() {
        FirebaseFirestore.getInstance().collection("users").document("maker-1").collection("records").document("lp-1")
            .set(mapOf("uid" to "maker-1", "code" to "lp001", "title" to "Sea waves", "type" to "livephotos", "content" to mapOf("movieSrc" to "https://example.com/waves.mp4")))
        NavigationHelper.handleSearchEntity(host, SearchEntity(uid = "maker-1", itemId = "lp001", docId = "lp-1", title = "Sea waves", itemType = ContentCategory.livephotos))
        // handleSearchEntity starts the detail screen; its started Intent is built into a real
        // LivePhotoDetailActivity here.
        val detail = Robolectric.buildActivity(LivePhotoDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idle()

        detail.binding.applyBtn.performClick()
        idle()
        // The gate is shown with the detail activity's class name as its tag.
        val gate = detail.supportFragmentManager.findFragmentByTag(LivePhotoDetailActivity::class.java.name) as SocialFollowFragment
        gate.requireView().findViewById<View>(2131363038)!!.performClick() // premium
        idle()
        // The paywall's Intent is taken from the application's record of started activities.
        assertEquals(PaymentActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Opening the paywall also dismisses the gate.
        assertEquals(null, detail.supportFragmentManager.findFragmentByTag(LivePhotoDetailActivity::class.java.name))
    }

    @Test
    fun followingALinkUnlocksAndHidesThatLinkNextTime() {
        val results = mutableListOf<SelectActionType>()
        // onResult receives what the gate decided; the list records every call, so exactly one ok
        // can be checked.
        val gate = SocialFollowFragment().apply { onResult = { results.add(it) } }
        gate.show(host.supportFragmentManager, "gate")
        idle()
        gate.requireView().findViewById<View>(2131362374)!!.performClick() // Instagram
        assertEquals(listOf(SelectActionType.ok), results)
        // The tap stores a true flag under that link's key in the "widgetclubapp" prefs.
        assertTrue(app.getSharedPreferences("widgetclubapp", 0).getBoolean("instagram", false))

        val again = SocialFollowFragment()
        again.show(host.supportFragmentManager, "again")
        idle()
        // A fresh gate hides the link whose flag is set and still shows the other.
        assertEquals(View.GONE, again.requireView().findViewById<View>(2131362374)!!.visibility)
        assertEquals(View.VISIBLE, again.requireView().findViewById<View>(2131362375)!!.visibility) // TikTok
    }
}
