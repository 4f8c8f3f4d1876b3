/*
 * Exercises back-end helpers against the test runner's Firebase and preferences. It covers the
 * secure key fetch, the copying of past buys into the user's records, a Remote Config fetch stored
 * into preferences, and the gate in front of paid items. Tests switch MyApp.userId for each case,
 * and the value read when the instance was built is put back after each test. Global AppState
 * fields a test touches are reset at its end. Asynchronous callbacks are drained with a
 * main-looper idle before any assert.
 */
package app.widget4

import android.content.Context
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.constants.PleaseNoteText
import app.remoteconfig.RemoteConfigManager
import app.util.AppUtils
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.ui.home.PaymentActivity
import com.sytenia.start.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The back-end rules the screens rest on (secure key, past-buys migration, Remote Config into prefs, the premium gate). */
@RunWith(AppRunner::class)
class BackEndRulesTest {
    /**
     * Read when the instance is built, which is before the test body changes it.
     */
    private val signedIn = MyApp.userId

    @After
    fun restoreUser() { MyApp.userId = signedIn }

    /**
     * A getter, so each read sees the preferences as they are at that point.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    @Test
    fun theSecureKeyCallableRefusesWhileAStoredKeyIsReusedUntilItExpires() {
        MyApp.userId = "key-user"
        var fetched: Boolean? = null
        SecureKeyFetcher.ensureSecureKey { fetched = it }
        shadowOf(Looper.getMainLooper()).idle()
        // With no stored key and the callable refusing, the callback reports false.
        assertEquals(false, fetched)

        // An expiry one minute ahead makes the stored key count as still valid. The second call
        // therefore answers true synchronously, with no idle needed, and does not go back to the
        // callable.
        prefs.edit().putLong("expiredSecureKey", System.currentTimeMillis() + 60_000).commit()
        var reused: Boolean? = null
        SecureKeyFetcher.ensureSecureKey { reused = it }
        assertEquals(true, reused)
    }

    @Test
    fun pastBuysAreCopiedIntoTheCollectionAndTheListIsCleared() {
        MyApp.userId = "buyer-1"
        val store = FirebaseFirestore.getInstance()
        store.collection("items").document("item-p").set(mapOf("uid" to "creator-p", "title" to "Pastel set"))
        // The migrate list holds item ids; here it holds only item-p, which the migrator reads,
        // copies into the user's records and then removes.
        prefs.edit().putString("past_buys_add_mycollection_migrate", "item-p").commit()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        var done = false
        PastBuysMigrator.migratePastBuys(activity, false) { done = true }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(done)
        // Reading result directly relies on the write having completed during the idle above.
        val copy = store.collection("users").document("buyer-1").collection("records").document("item-p").get().result
        // The copy keeps the item's creator uid under baseUid.
        assertEquals("creator-p", copy.getString("baseUid"))
        assertFalse(prefs.contains("past_buys_add_mycollection_migrate"))
    }

    @Test
    fun aRemoteConfigFetchStoresTheAppsKeysInPrefs() {
        RemoteConfigManager.instance = null // built afresh for this app, as at a cold start
        val country = MyApp.countryCode
        MyApp.countryCode = "gb" // in the shipped config's high ads tier list
        var answered: Boolean? = null
        // fetchConfig takes the Ld.l callback type. Its Any? argument is cast to Boolean, the
        // fetch's outcome.
        AppUtils.getInstance().fetchConfig(object : Ld.l { override fun invoke(p1: Any?): Any? { answered = p1 as Boolean; return Unit } })
        shadowOf(Looper.getMainLooper()).idle()
        // Put back before the asserts, so a failed assert cannot leave the country changed for
        // later tests.
        MyApp.countryCode = country

        assertEquals(true, answered)
        // Lists every PleaseNoteText key whose stored string is missing or empty. An empty list
        // means the fetch wrote them all, and on failure the names show which ones were missed.
        assertEquals(emptyList<String>(), PleaseNoteText.values().filter { prefs.getString(it.name, "").isNullOrEmpty() }.map { it.name })
        assertEquals(DelayedAnimateTask.high, AppState.adTier)
        // The tier is global, so it is reset to normal once the high tier has been checked.
        AppState.adTier = DelayedAnimateTask.normal
    }

    @Test
    fun aPremiumItemNotBoughtOpensThePaywallWhileABoughtOneIsLetThrough() {
        MyApp.userId = "buyer-9"
        val app = RuntimeEnvironment.getApplication()
        // For an item not bought, this returns false, starts PaymentActivity and records the item
        // id in AppState.fromPayment.
        assertFalse(NavigationHelper.checkItemPayment(app, "creator-9", "item-9", true))
        assertEquals(PaymentActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("item-9", AppState.fromPayment.itemId)

        // Adding the id to the user's buys is the only change, so the flipped result comes from
        // that alone. The finally block removes it so the buy cannot leak into other tests.
        AppState.currentUser.buys.add("item-9")
        try {
            assertTrue(NavigationHelper.checkItemPayment(app, "creator-9", "item-9", true))
            // null here means the gate started no activity this time.
            assertEquals(null, shadowOf(app).nextStartedActivity)
        } finally {
            AppState.currentUser.buys.remove("item-9"); AppState.fromPayment = null
        }
    }
}
