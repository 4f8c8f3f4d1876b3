/*
 * Drives the shop detail screen end to end, with the data coming from Firestore. Each test writes
 * a record under users/maker-1/records, then routes a matching SearchEntity through
 * NavigationHelper from a bare host activity. It then builds ShopDetailActivity from the intent
 * the host started, so the real routing extras are used. The host and the swapped MyApp.userId are
 * shared state, and the user id is restored after each test. The main looper has to be idled after
 * each click so queued loads and navigation run before anything is asserted.
 */
package com.sytenia.ui.detail

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.detail.handlers.ShopButtonClickListener
import app.widget4.ContentCategory
import app.widget4.NavigationHelper
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.SearchEntity
import com.sytenia.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A shop item tapped in a list opens its detail; Set opens the pop-up listing the item's contents, or for an item of another country asks for the country. */
@RunWith(AppRunner::class)
class ShopDetailActivityTest {
    /**
     * A plain activity that serves only as the starting context; its shadow records the intent
     * that NavigationHelper starts.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Saves the global user id and sets it to viewer-1 while the field is initialised. JUnit
     * builds a new instance for each test, so every test runs as viewer-1.
     */
    private val userBefore = MyApp.userId.also { MyApp.userId = "viewer-1" }

    /**
     * MyApp.userId is process-wide, so it is put back here to keep it from leaking into other test
     * classes.
     */
    @After
    fun restore() {
        MyApp.userId = userBefore
    }

    /**
     * Runs every task queued on the main looper; clicks and Firestore callbacks only take effect
     * after this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The document id shop-1 and itemType shop in the SearchEntity must match the written record,
     * or the detail would load a different item or open a different screen.
     */
    private fun openShopItem(record: Map<String, Any>): ShopDetailActivity {
        FirebaseFirestore.getInstance().collection("users").document("maker-1").collection("records").document("shop-1").set(record)
        NavigationHelper.handleSearchEntity(host, SearchEntity(uid = "maker-1", itemId = "sh001", docId = "shop-1", title = "Spring set", itemType = ContentCategory.shop))
        // The detail is built from the intent the host recorded, not from a hand-made one, so the
        // extras NavigationHelper sets are what the screen reads.
        val detail = Robolectric.buildActivity(ShopDetailActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idle()
        return detail
    }

    @Test
    fun setOnAShopItemOpensThePopupWithItsContents() {
        // Two content entries, so the pop-up's list is expected to hold exactly two rows.
        val contents = listOf(
            mapOf("itemId" to "wa001", "itemType" to "wallpapers", "imgSrc" to "https://example.com/wa001.png"),
            mapOf("itemId" to "ic001", "itemType" to "iconsets", "imgSrc" to "https://example.com/ic001.png"),
        )
        val detail = openShopItem(mapOf("uid" to "maker-1", "code" to "sh001", "title" to "Spring set", "item_contents" to contents))
        assertEquals("Spring set", detail.binding.title.text.toString())

        detail.binding.setBtn.performClick()
        idle()
        // The pop-up is started by the detail activity, so it is read from the detail's shadow
        // rather than the host's.
        val popupIntent = shadowOf(detail).nextStartedActivity
        assertEquals(PopupShopActivity::class.java.name, popupIntent.component!!.className)
        val popup = Robolectric.buildActivity(PopupShopActivity::class.java, popupIntent).setup().get()
        // The item count of 2 matches the two maps in item_contents.
        assertEquals(2, popup.findViewById<RecyclerView>(2131363151)!!.adapter!!.itemCount)
    }

    @Test
    fun anItemOfAnotherCountryAsksForTheCountryInsteadOfOpening() {
        // MyApp.countryCode is global; the finally block restores it even when an assertion fails.
        val countryBefore = MyApp.countryCode
        MyApp.countryCode = "us"
        try {
            // The record allows only jp while the viewer is set to us, so Set has to ask for the
            // country instead of opening the pop-up.
            val detail = openShopItem(mapOf("uid" to "maker-1", "code" to "sh001", "title" to "Spring set", "countries" to listOf("jp")))
            detail.binding.setBtn.performClick()
            idle()
            // A null here means no activity was started, so the pop-up was not opened.
            assertNull(shadowOf(detail).nextStartedActivity)
            // single() fails if there is no dialog fragment or if there is more than one.
            val ask = detail.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            assertEquals(detail.getString(R.string.country_title), ask.requireArguments().getString("message"))
        } finally {
            MyApp.countryCode = countryBefore
        }
    }

    @Test
    fun favouritingAShopItemKeepsItFavouriteAndCountsIt() {
        val detail = openShopItem(mapOf("uid" to "maker-1", "code" to "sh001", "title" to "Spring set"))
        // Calls the listener directly on favBtn rather than going through a view click.
        ShopButtonClickListener(detail, 4).onClick(detail.binding.favBtn)
        idle()
        assertTrue(detail.getDetailViewModel().isFavorite())
        // The counter document is keyed by the item code sh001, unlike the wallpaper test, which
        // keys it by document id.
        val counts = FirebaseFirestore.getInstance().collection("users").document("maker-1").collection("views").document("sh001").get().result
        // Firestore returns whole numbers as Long, so one favourite reads back as 1L.
        assertEquals(1L, counts.getLong("favorites"))
    }
}
