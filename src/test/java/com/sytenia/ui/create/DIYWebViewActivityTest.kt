/*
 * Runs the DIY canvas screen under Robolectric against the ApiServerRule server and checks the
 * JavaScript the activity hands to its WebView. Each test opens the canvas through an app entry
 * point: the search page, or WidgetHelper.startDiyWebView called from a bare host activity. It
 * then replays what the real page would send, such as onPageFinished, the readyState answer or an
 * activity result. Loading and decoding finish later than the triggering call, so waits poll with
 * 20 ms sleeps, idle the main looper between checks and stop at a deadline, leaving the assertion
 * to report a timeout. Assertions read the shadow WebView's last evaluated script.
 */
package com.sytenia.ui.create

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.GridView
import androidx.appcompat.app.AppCompatActivity
import app.detail.SocialFollowFragment
import app.detail.StickerPickerFragment
import app.widget4.WidgetHelper
import app.widget4.openSearchPage
import com.sytenia.R
import com.sytenia.entity.LightDIYEntity
import com.sytenia.model.SearchType
import com.sytenia.start.ApiServerRule
import com.sytenia.ui.home.HomeDIYActivity
import com.sytenia.ui.home.PaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The DIY canvas opens its page; a design tapped on the DIY page hands its settings to the page; an uploaded sticker goes on the canvas; saving a premium canvas sends a user without VIP to the paywall, and no save starts. */
@RunWith(AppRunner::class)
class DIYWebViewActivityTest {
    /**
     * The search page is started from the application context, so its intent is read from the
     * application's shadow.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Answers the screens' API calls and records each requested path, which the first test checks.
     */
    @get:Rule val server = ApiServerRule()

    @Test
    fun aDesignTappedOnTheDiyPageHandsItsSettingsToTheCanvas() {
        openSearchPage(app, SearchType.diys)
        // setup() runs the page through create, start and resume on the intent the search page
        // fired.
        val page = Robolectric.buildActivity(HomeDIYActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val grid = page.findViewById<GridView>(2131362614)!!
        // Polls for up to five seconds until the grid holds two children: the first child is the
        // create tile, so a second child means a design has been bound.
        var until = System.currentTimeMillis() + 5000
        while (grid.childCount < 2 && System.currentTimeMillis() < until) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        grid.getChildAt(1).findViewById<View>(R.id.diy_item_card).performClick() // the first design, after the "create" tile
        // The design tap started the canvas from the page, so the canvas intent is taken from the
        // page's shadow.
        val diy = Robolectric.buildActivity(DIYWebViewActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        val web = shadowOf(diy.webView)
        // Robolectric's WebView loads nothing, so the client's onPageFinished is called directly
        // to tell the activity the canvas is ready.
        web.webViewClient.onPageFinished(diy.webView, DIYWebViewActivity.CANVAS_PAGE) // the page is loaded

        // The deadline is reset because the settings call waits on the design fetch and can arrive
        // well after onPageFinished.
        until = System.currentTimeMillis() + 5000
        while (!web.lastEvaluatedJavascript.startsWith("importCanvasSettingsFromSwift") && System.currentTimeMillis() < until) {
            Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle()
        }
        // The tapped design is design 1, and its settings were fetched from the server.
        assertTrue(server.requests.contains("/diys/1.json"))
        val js = web.lastEvaluatedJavascript
        // The JSON is matched as substrings, with the whole script as the failure message, so the
        // order of keys in the serialised settings does not matter.
        assertTrue(js, js.contains("\"backgroundColor\":\"#ffe4ec\"") && js.contains("\"text\":\"Good morning\""))
        // The sticker src is expected to be the api_base_url system property followed by the
        // sticker's path.
        assertTrue(js, js.contains("\"src\":\"${System.getProperty("api_base_url")}/img/diys/stickers/1.png\""))
    }

    @Test
    fun savingAPremiumCanvasWithoutVipOpensThePaywall() {
        // A plain AppCompatActivity hosts the start call, so the intent it fires can be read from
        // its shadow.
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // premium = true, and no isVip preference is set, so saving meets the paywall.
        WidgetHelper.startDiyWebView(home, LightDIYEntity(itemId = "diy-1", sourceURL = "https://diy.example/1", premium = true))
        val diy = Robolectric.buildActivity(DIYWebViewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val web = shadowOf(diy.webView)
        // The activity loads its own CANVAS_PAGE, not the entity's sourceURL.
        assertEquals(DIYWebViewActivity.CANVAS_PAGE, web.lastLoadedUrl)

        // Save first asks the page for document.readyState and waits for the answer before
        // deciding anything.
        diy.findViewById<View>(R.id.p3_diy_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The page answers that it is loaded.
        web.lastEvaluatedJavascriptCallback.onReceiveValue("\"complete\"")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PaymentActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // The readyState query is still the last script, so the VIP check stopped the save before
        // any save call reached the page.
        assertEquals("document.readyState", web.lastEvaluatedJavascript) // the page's startSave never ran
    }

    @Test
    fun savingAFreeCanvasWithoutVipAsksToFollowFirst() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The same user without VIP, but the design is free, so the gate is the follow prompt
        // instead of the paywall.
        WidgetHelper.startDiyWebView(home, LightDIYEntity(itemId = "diy-2", premium = false))
        val diy = Robolectric.buildActivity(DIYWebViewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        diy.findViewById<View>(R.id.p3_diy_save).performClick()
        shadowOf(diy.webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"complete\"")
        shadowOf(Looper.getMainLooper()).idle()
        // The follow prompt is added under the activity's class name as its tag.
        assertTrue(diy.supportFragmentManager.findFragmentByTag(DIYWebViewActivity::class.java.name) is SocialFollowFragment)
        assertEquals("document.readyState", shadowOf(diy.webView).lastEvaluatedJavascript)
    }

    @Test
    fun anUploadedImageKeptAsItIsGoesOnTheCanvasAsASticker() {
        // A real 16×16 PNG is written so the activity has a file it can decode.
        val photo = File(app.cacheDir, "photo.png")
        photo.outputStream().use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        WidgetHelper.startDiyWebView(home, LightDIYEntity(itemId = "diy-1"))
        val diy = Robolectric.buildActivity(DIYWebViewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        diy.findViewById<View>(R.id.p3_diy_sticker).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The upload button exists only inside this sheet, so the sticker button must show the
        // sheet first.
        val picker = diy.supportFragmentManager.findFragmentByTag("StickerBottomSheet") as StickerPickerFragment
        picker.requireView().findViewById<View>(R.id.uploadImageButton).performClick()
        // Answers the image chooser started by the upload button, handing back the PNG's file URI
        // as the pick.
        shadowOf(diy).receiveResult(shadowOf(diy).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // The background-removal screen is left with "done", keeping the image as it is.
        val removalIntent = shadowOf(diy).nextStartedActivityForResult.intent
        // The removal screen is built from the intent the canvas started. Its done button sets the
        // result, and that result is fed back to the canvas as if the screen had finished.
        val removal = Robolectric.buildActivity(BackgroundRemovalActivity::class.java, removalIntent).setup().get()
        removal.findViewById<View>(R.id.p3_bg_done).performClick()
        shadowOf(diy).receiveResult(removalIntent, shadowOf(removal).resultCode, shadowOf(removal).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // The kept image reaches the page as a base64 PNG data URI passed to addImageFromBase64.
        assertTrue(shadowOf(diy.webView).lastEvaluatedJavascript.startsWith("addImageFromBase64(\"data:image/png;base64,"))
    }
}
