/*
 * Runs the editor's GIF pickers and the DIY canvas's sticker picker against the local API server
 * from ApiServerRule under Robolectric. Each test starts a bare activity, lets the app launch its
 * target screen, and replays the started Intent into the real activity, then opens the picker by a
 * local broadcast or a button tap. Answers arrive on other threads, so idleUntil keeps running the
 * main looper until the adapter reaches the expected size or five seconds pass. Item counts and
 * request paths come from what that server serves.
 */
package app.detail

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.mixed.MultiTypeAdapter
import app.widget.WidgetStyle
import app.widget4.WidgetHelper
import app.widget4.WidgetSize
import app.widget4.openEditWidget
import com.sytenia.R
import com.sytenia.entity.LightDIYEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.StickerEntity
import com.sytenia.entity.WidgetDesigns
import com.sytenia.start.ApiServerRule
import com.sytenia.start.AppRunner
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.create.EditWidgetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The editor's video picker opens the GIF search, which lists the GIFs of the saved search word and of a typed one; the DIY canvas's sticker picker lists the stickers with their images, and a tapped one closes the picker and is fetched and put on the canvas. */
@RunWith(AppRunner::class)
class GifSearchFragmentTest {
    /**
     * Serves the API answers and records each request path with its query in requests, which the
     * tests search.
     */
    @get:Rule val server = ApiServerRule()
    /**
     * A getter, so each use reads the prefs of the application of the test that is running.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)


    /**
     * Polls for up to 5000 ms: it checks done(), sleeps 20 ms and runs everything posted to the
     * main looper. On timeout it returns quietly, so the asserts after it are what fail.
     */
    private fun idleUntil(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < until) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun gifSearchListsTheSavedWordsGifsThenTheTypedWords() {
        // Seeds the last search word, which the picker uses for its first query.
        prefs.edit().putString("gifSearchWord", "cat").commit()
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        openEditWidget(home, RecordWidgetEntity(), null, WidgetDesigns(designStyle = WidgetStyle.small_date), WidgetSize.small)
        // The Intent that openEditWidget started on home is replayed into a real
        // EditWidgetActivity, so the editor receives the record and design.
        val editor = Robolectric.buildActivity(EditWidgetActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The editor opens the video picker on this local broadcast; idle runs the broadcast and
        // the sheet's show transaction.
        LocalBroadcastManager.getInstance(editor).sendBroadcast(Intent("openVideoPicker"))
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = editor.supportFragmentManager.findFragmentByTag("VideoSelectionBottomSheet") as GifSearchFragment
        idleUntil { sheet.adapter.itemCount == 2 }
        assertEquals(2, sheet.adapter.itemCount) // gif1 and gif3: "cat" GIFs that have a GIF file (gif4 has none)

        // Passing true submits the query, as the keyboard's search key would, which starts a new
        // search.
        sheet.binding!!.searchView.setQuery("dog", true)
        idleUntil { sheet.adapter.itemCount == 1 }
        assertEquals(1, sheet.adapter.itemCount)
        assertTrue(server.requests.any { it.startsWith("/search-gifs") && it.contains("q=dog") })
        // The typed word replaces the saved one in prefs.
        assertEquals("dog", prefs.getString("gifSearchWord", null))
    }

    @Test
    fun batterySlotGifPickerListsTheTypedWordsGifs() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        openEditWidget(home, RecordWidgetEntity(), null, WidgetDesigns(designStyle = WidgetStyle.small_battery), WidgetSize.small)
        val editor = Robolectric.buildActivity(EditWidgetActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Opens the GIF picker for battery slot 0 of a small_battery design, again by local
        // broadcast.
        LocalBroadcastManager.getInstance(editor).sendBroadcast(Intent("openBatterySlotGifPicker").putExtra("battery_slot_index", 0))
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = editor.supportFragmentManager.findFragmentByTag("BatterySlotGifSelection") as ItemPickerSheet
        // Waits until the first load has ended and its request was seen, so the default search's
        // answer cannot arrive after the typed search's.
        idleUntil { !sheet.loading && server.requests.any { it.contains("q=anime") } } // its default search

        sheet.binding!!.searchView.setQuery("dog", true)
        idleUntil { sheet.adapter.itemCount == 1 }
        assertEquals(1, sheet.adapter.itemCount) // gif2, the one "dog" GIF
    }

    @Test
    fun theStickerListCarriesItsImagesAndATappedOneGoesOnTheCanvas() {
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Starts the DIY canvas for item "diy-1"; as above, the started Intent is built into the
        // real activity.
        WidgetHelper.startDiyWebView(home, LightDIYEntity(itemId = "diy-1"))
        val diy = Robolectric.buildActivity(DIYWebViewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        diy.findViewById<View>(R.id.p3_diy_sticker).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = diy.supportFragmentManager.findFragmentByTag("StickerBottomSheet") as StickerPickerFragment
        val list = picker.requireView().findViewById<RecyclerView>(R.id.stickerRecyclerView)
        // The server answers with three stickers; this waits until the adapter holds all of them.
        idleUntil { (list.adapter?.itemCount ?: 0) == 3 }
        // The adapter's extra holds the sticker entities behind the rows; the first one's url is
        // the api_base_url system property plus its image path.
        val stickers = (list.adapter as MultiTypeAdapter).extra as List<StickerEntity>
        assertEquals(System.getProperty("api_base_url") + "/img/stickers/1.png", stickers[0].url)

        // A RecyclerView creates view holders only once measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A tapped sticker dismisses the picker, so its tag is no longer in the fragment manager.
        assertEquals(null, diy.supportFragmentManager.findFragmentByTag("StickerBottomSheet"))
        // The tapped sticker's image is fetched from the local server and put on the canvas.
        val web = shadowOf(diy.webView)
        // The image is fetched off the main thread and then handed to the page as a call to
        // addImageFromBase64 with a PNG data URL; the WebView shadow keeps the last script
        // evaluated.
        idleUntil { web.lastEvaluatedJavascript?.startsWith("addImageFromBase64(") == true }
        // The tapped sticker's image path was requested from the local server.
        assertTrue(server.requests.contains("/img/stickers/1.png"))
        assertTrue(web.lastEvaluatedJavascript.startsWith("addImageFromBase64(\"data:image/png;base64,iVBORw0KGgo"))
    }
}
