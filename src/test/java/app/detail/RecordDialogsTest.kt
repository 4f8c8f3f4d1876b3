/*
 * Seeds Firestore with a creator, a widget record and view counts, then opens record dialogs
 * through NavigationHelper.handleSearchEntity, as a tap in a list would. A widget record opens
 * WidgetDetailDialogFragment; for a viewer marked isVip in prefs, its Set copies the record into
 * the viewer's own records and makes it WidgetStore.currentRecord. A SearchEntity with a
 * parentDocId opens RecordWidgetDialog instead, which shows the template's view count beside the
 * widget's. The viewer id and the current record are global, so they are set up per instance and
 * restored after each test.
 */
package app.detail

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.widget.WidgetStyle
import app.widget4.ContentCategory
import app.widget4.NavigationHelper
import app.widget4.WidgetStore
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.SearchEntity
import com.sytenia.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A widget tapped in a list shows its record dialog with the creator; a premium member's Set keeps a copy in their collection and loads the design; a template's widget shows its view counts. */
@RunWith(AppRunner::class)
class RecordDialogsTest {
    /**
     * Built per test, since JUnit creates a new instance of the class for each test method.
     */
    private val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val store get() = FirebaseFirestore.getInstance()
    /**
     * Keeps the previous user id and switches to "viewer-1" as the instance is built, before any
     * test body runs; restore puts it back.
     */
    private val userBefore = MyApp.userId.also { MyApp.userId = "viewer-1" }

    @After
    fun restore() {
        MyApp.userId = userBefore
        // Resets the shared current record so a design loaded here does not carry into the next
        // test.
        WidgetStore.currentRecord = com.sytenia.entity.RecordWidgetEntity()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun setOnAWidgetRecordCopiesItAndLoadsItsDesign() {
        // Marks the viewer as premium, the case this test covers.
        RuntimeEnvironment.getApplication().getSharedPreferences("widgetclubapp", 0).edit().putBoolean("isVip", true).commit()
        store.collection("users").document("maker-1").set(mapOf("name" to "Mika"))
        store.collection("users").document("maker-1").collection("records").document("w-1").set(mapOf(
            "uid" to "maker-1", "code" to "wi001", "title" to "Date card", "type" to "widgets",
            "content" to mapOf("widgetType" to "small", "widgetStyle" to "small_date")))
        NavigationHelper.handleSearchEntity(host, SearchEntity(uid = "maker-1", itemId = "wi001", docId = "w-1", title = "Date card",
            itemType = ContentCategory.widgets, widgetStyle = WidgetStyle.small_date))
        idle()
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<WidgetDetailDialogFragment>().single()
        // commentText shows the creator's name, read from users/maker-1.
        assertEquals("Mika", dialog.binding!!.commentText.text.toString())

        dialog.binding!!.setBtn.performClick()
        idle()
        assertEquals("wi001", WidgetStore.currentRecord.code)
        val copy = store.collection("users").document("viewer-1").collection("records").document("w-1").get().result
        // The copy lands under the viewer's records with the same document id, w-1, and is flagged
        // copy = true.
        assertTrue(copy.exists() && copy.getBoolean("copy") == true)
    }

    @Test
    fun aWidgetOfATemplateShowsItsViewCounts() {
        val views = store.collection("users").document("maker-1").collection("views")
        // The template's count is stored as template_<parentDocId>_<docId>, here template_t-1_w-2,
        // beside the widget's own w-2 document.
        views.document("template_t-1_w-2").set(mapOf("views" to 12L, "favorites" to 3L))
        views.document("w-2").set(mapOf("views" to 5L))
        NavigationHelper.handleSearchEntity(host, SearchEntity(uid = "maker-1", itemId = "wi002", docId = "w-2", parentDocId = "t-1",
            title = "Clock card", itemType = ContentCategory.widgets, widgetStyle = WidgetStyle.small_date))
        idle()
        val dialog = host.supportFragmentManager.fragments.filterIsInstance<RecordWidgetDialog>().single()
        // countText shows the template's 12 views and commentText the widget's 5; the 3 favorites
        // are not checked.
        assertEquals("12", dialog.binding!!.countText.text.toString())
        assertEquals("5", dialog.binding!!.commentText.text.toString())
    }
}
