package com.sytenia.ui.home

import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.ApiServerRule
import com.sytenia.start.AppRunner
import org.robolectric.Shadows.shadowOf

/** Job 8: the shop list shows the shop banner carousel (Firestore stand-in) and then the shop list file's items; back closes it. */
@RunWith(AppRunner::class)
class ShopListTest {
    @get:Rule val server = ApiServerRule()

    @Test
    fun shopListLoadsTheBannerAndTheShopItemsAndBackCloses() {
        val shop = Robolectric.buildActivity(ShopListActivity::class.java).setup().get()
        val rows = shop.binding.recyclerView
        val shopsAsked = { server.requests.any { it.startsWith("/api/list/shops_en.json") } }
        val until = System.currentTimeMillis() + 5000
        // The shop list's answer switches the list to its grid (ShopListObserver).
        while (rows.layoutManager !is GridLayoutManager && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(shopsAsked())
        assertTrue(rows.layoutManager is GridLayoutManager)
        assertTrue(rows.adapter!!.itemCount > 1)

        shop.binding.backButton.performClick()
        assertTrue(shop.isFinishing)
    }
}
