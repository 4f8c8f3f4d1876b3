/*
 * Opens the template detail screen the way the app hands it an item: the SearchEntity is stored in
 * ExtendedDataHolder under a key, and only that key travels in the intent as MOVE_KEY. Template
 * documents are seeded in Firestore before the activity starts. Results are read from views found
 * by numeric id, from the widgetclubapp preferences and from Firestore. RecyclerViews are measured
 * and laid out by hand so that holders and children exist to click or count.
 */
package com.sytenia.ui.detail

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.widget4.ExtendedData
import app.widget4.ExtendedDataHolder
import app.widget4.WidgetStore
import app.detail.TemplatePreviewDialog
import app.ui.adapters.BindingViewHolder6
import app.ui.adapters.PreviewAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.SearchEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The template detail shows the handed-over item, and the favourite button keeps it locally and in Firestore; Set opens the template's widgets, and a card's button chooses its widget. */
@RunWith(AppRunner::class)
class DetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the current preferences object.
     */
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    private val store get() = FirebaseFirestore.getInstance()

    @Test
    fun detailShowsTheItemAndFavouritingSavesIt() {
        // The favourite is stored under this viewer, not under the template's owner.
        MyApp.userId = "user-1"
        // The template record lives under owner-9, the uid the item names.
        store.collection("users").document("owner-9").collection("records").document("doc-1")
            .set(mapOf("title" to "Pastel clock", "uid" to "owner-9"))
        val item = SearchEntity(uid = "owner-9", itemId = "tpl-1", docId = "doc-1", title = "Pastel clock")
        ExtendedDataHolder.instance.putExtra("detail-1", ExtendedData(hashMapOf("DETAIL_SEARCH_ENTITY" to item)))

        val activity = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("MOVE_KEY", "detail-1")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Pastel clock", activity.findViewById<TextView>(2131363477)!!.text.toString())

        activity.findViewById<View>(2131362347)!!.performClick() // favourite
        shadowOf(Looper.getMainLooper()).idle()
        // The local flag key is favorite_ followed by the item's itemId.
        assertTrue(prefs.getBoolean("favorite_tpl-1", false))
        // The Firestore copy is keyed by the template's docId under the viewer's favorites.
        val saved = store.collection("users").document("user-1").collection("favorites").document("doc-1").get().result
        assertTrue(saved.exists())
    }

    @Test
    fun aWidgetCardsButtonChoosesTheWidgetAsItsImageDoes() {
        MyApp.userId = "user-1"
        // commit() writes the VIP flag at once, before the activity reads preferences.
        prefs.edit().putBoolean("isVip", true).commit()
        // A fresh record gives an empty docId, so the wait below can watch it become w-1.
        WidgetStore.currentRecord = RecordWidgetEntity()
        // imgSrc points at this file, so it holds a real PNG.
        val png = File(app.filesDir, "clock.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // The only widget, stored under the key "0" in widget_contents.
        val widget = mapOf("docId" to "w-1", "imgSrc" to png.path, "widgetType" to "small", "widgetStyle" to "small_date")
        store.collection("users").document("owner-9").collection("records").document("doc-2")
            .set(mapOf("title" to "Pastel set", "uid" to "owner-9", "code" to "tpl-2", "widget_contents" to mapOf("0" to widget)))
        val item = SearchEntity(uid = "owner-9", itemId = "tpl-2", docId = "doc-2", title = "Pastel set")
        ExtendedDataHolder.instance.putExtra("detail-2", ExtendedData(hashMapOf("DETAIL_SEARCH_ENTITY" to item)))
        val activity = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("MOVE_KEY", "detail-2")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(2131363231)!!.performClick() // set
        shadowOf(Looper.getMainLooper()).idle()
        val preview = activity.supportFragmentManager.fragments.filterIsInstance<TemplatePreviewDialog>().single()
        val list = preview._binding!!.widgetView
        // measure(0, 0) measures with UNSPECIFIED specs. The layout then creates the holder at
        // position 0 so it can be looked up.
        list.measure(0, 0); list.layout(0, 0, 1080, 800)
        ((list.findViewHolderForAdapterPosition(0) as BindingViewHolder6).binding.b as View).performClick() // the card's button
        val until = System.currentTimeMillis() + 3000
        // Choosing the widget completes after the click returns, so the test polls for up to three
        // seconds.
        while (WidgetStore.currentRecord.docId != "w-1" && System.currentTimeMillis() < until) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals("w-1", WidgetStore.currentRecord.docId)
    }

    @Test
    fun previewListShowsTheItemsItIsUpdatedWith() {
        MyApp.userId = "user-1"
        val item = SearchEntity(uid = "owner-9", itemId = "tpl-3", docId = "doc-3", title = "Pastel row")
        ExtendedDataHolder.instance.putExtra("detail-3", ExtendedData(hashMapOf("DETAIL_SEARCH_ENTITY" to item)))
        val activity = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("MOVE_KEY", "detail-3")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(2131362442)!!
        list.measure(0, 0); list.layout(0, 0, 1080, 800)

        val adapter = list.adapter as PreviewAdapter
        // Three items are laid out first, so the later update has rows to remove.
        adapter.updateItems(listOf("a.png", "b.png", "c.png"))
        list.measure(0, 0); list.layout(0, 0, 1080, 800)
        adapter.updateItems(listOf("d.png"))
        list.measure(0, 0); list.layout(0, 0, 1080, 800)
        shadowOf(Looper.getMainLooper()).idle()
        // After shrinking from three items to one, exactly one child must remain, which shows the
        // update reports removed rows and not only changed ones.
        assertEquals(1, list.childCount)
    }
}
