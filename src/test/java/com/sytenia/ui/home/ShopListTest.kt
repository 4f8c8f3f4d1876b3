package com.sytenia.ui.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import app.widget4.UrlHandler
import com.google.firebase.provider.FirebaseInitProvider
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.ApiServerRule
import com.sytenia.start.AppRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The shop link opens the shop list, which shows the shop banner carousel (Firestore stand-in, its seeded picture loaded) and then the
 * shop list file's items, laid out and drawn as on a phone; the back button shows its art and closes it.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class ShopListTest {
    @get:Rule val server = ApiServerRule()

    @Test
    fun shopListLoadsTheBannerAndTheShopItemsAndBackCloses() {
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        MyApp.userId = "user-1"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(UrlHandler.handleDeepLink(Uri.parse("https://go.site.example/applink?t=shop")))
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ShopListActivity::class.java.name, opened.component!!.className)

        val shop = Robolectric.buildActivity(ShopListActivity::class.java, opened).setup().get()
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

        // Laid out and drawn as on a 1080x1920 phone: every row the list shows is built and drawn.
        val root = shop.window.decorView
        val layOut = {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
        }
        layOut()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rows.childCount > 1)
        // The seeded banner's picture (a bundled asset) loads into the carousel's first card.
        val banner = root.findViewById<ImageView>(R.id.avatar_image)!!
        val bannerBy = System.currentTimeMillis() + 5000
        while (banner.drawable !is BitmapDrawable && System.currentTimeMillis() < bannerBy) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(banner.drawable is BitmapDrawable)
        val bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        File("target/screens/shop-list.png").apply { parentFile!!.mkdirs() }.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The back button shows its placeholder art, at a size.
        val back = shop.binding.backButton
        assertTrue(back.isShown && back.drawable != null && back.drawable.intrinsicWidth > 0 && back.width > 0 && back.height > 0)
        // Scrolled down to the shop items: their section's title row and rows are built and drawn too.
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        layOut()
        assertTrue(rows.findViewHolderForAdapterPosition(rows.adapter!!.itemCount - 1) != null)
        root.draw(Canvas(bmp))
        File("target/screens/shop-list-items.png").outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }

        shop.binding.backButton.performClick()
        assertTrue(shop.isFinishing)
    }
}
