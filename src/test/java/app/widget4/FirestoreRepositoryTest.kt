/*
 * Drives FirestoreRepository, StorageUtils, BookmarkManager and the profile dialog against the
 * test runner's Firestore and Storage. Each test picks its own user id, and the value captured at
 * construction is put back afterwards. Writes are read straight back from the store: either from
 * users/<uid> and its records subcollection, or from the local file a Storage Uri points to.
 * Callbacks that hand back Any? are cast to the expected type, and a main-looper idle runs before
 * they are checked.
 */
package app.widget4

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.detail.EditProfileDialogFragment
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.entity.InsightItemEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.model.BookmarkManager
import com.sytenia.start.AppRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** FirestoreRepository and StorageUtils (and the Storage/Firestore replacements) as the detail, collection and profile screens use them. */
@RunWith(AppRunner::class)
class FirestoreRepositoryTest {
    private val signedIn = MyApp.userId

    @After
    fun restoreUser() { MyApp.userId = signedIn }

    /**
     * A getter, so each use takes FirebaseFirestore.getInstance() at that moment.
     */
    private val store get() = FirebaseFirestore.getInstance()

    @Test
    fun favouritesAndViewsAddUpInTheCreatorsStats() {
        MyApp.userId = "fan-1"
        // Two increments and one decrement give the creator's stats one favorite, and the single
        // view call gives one view. The fan's own favorites map for that creator is asserted as 2
        // below.
        FirestoreRepository.incrementFavorite("creator-s", "rec-s")
        FirestoreRepository.incrementFavorite("creator-s", "rec-s")
        FirestoreRepository.decrementFavorite("creator-s", "rec-s")
        FirestoreRepository.recordViewCount("creator-s", "rec-s")

        var stats: InsightItemEntity? = null
        // The callback receives Any?, which is cast to the stats entity, or null.
        FirestoreRepository.fetchStats("creator-s", "rec-s") { stats = it as InsightItemEntity? }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, stats!!.favorites)
        assertEquals(1, stats!!.views)
        val fan = store.collection("users").document("fan-1").get().result
        assertEquals(2L, (fan.get("favorites") as Map<*, *>)["creator-s"])
    }

    @Test
    fun theBannerSchemeListGivesTheAppIdOfEachStoreLink() {
        var apps: List<GooglePlayItemEntity> = emptyList()
        FirestoreRepository.fetchBanner { apps = it }
        shadowOf(Looper.getMainLooper()).idle()
        // single fails if no entry, or more than one, carries that url.
        assertEquals("com.android.chrome", apps.single { it.url == "https://apps.apple.com/app/id535886823" }.appId)
    }

    @Test
    fun bookmarkingCopiesTheRecordIntoTheUsersCollection() {
        MyApp.userId = "fan-2"
        val entity = RecordWidgetEntity(mutableMapOf<String, Any>("uid" to "creator-b", "title" to "Clock", "code" to "item-b"), "rec-b")

        BookmarkManager.toggleWidgetBookmark(false, "rec-b", entity)

        // The bookmark is copied to users/<uid>/records/<record id> with the creator under baseUid
        // and copy set to true. The entity's code item-b also sets collection_item-b in the
        // preferences.
        val copy = store.collection("users").document("fan-2").collection("records").document("rec-b").get().result
        assertEquals("creator-b", copy.getString("baseUid"))
        assertEquals(true, copy.get("copy"))
        // Mode 0 is Context.MODE_PRIVATE.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("widgetclubapp", 0).getBoolean("collection_item-b", false))
    }

    @Test
    fun aProfileImageIsStoredScaledAndItsUrlLoads() {
        MyApp.userId = "fan-3"
        var url: Uri? = null
        // Input is 800x600. The stored file is 200 wide, so the upload scales the image down. The
        // callback's Any? carries the Uri.
        StorageUtils.uploadProfileImage(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)) { url = it as Uri? }
        shadowOf(Looper.getMainLooper()).idle()

        // The returned Uri is a local file path under users/<uid>/profile/, so it can be decoded
        // straight from its path.
        assertTrue(url!!.path!!.contains("users/fan-3/profile/"))
        val stored = BitmapFactory.decodeFile(url!!.path)
        assertEquals(200, stored.width)
    }

    @Test
    fun savingTheProfileWithANewImageStoresTheTextAndTheImageUrlOnTheUser() {
        MyApp.userId = "fan-4"
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = EditProfileDialogFragment()
        dialog.show(host.supportFragmentManager, "edit-profile")
        shadowOf(Looper.getMainLooper()).idle()
        (dialog.binding.nameEditText as TextView).text = "Mika"
        // Sets the name field and stages a bitmap directly, as if the user had typed a name and
        // picked an image.
        dialog.selectedBitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)

        (dialog.binding.saveButton as View).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The save writes both the name and the image url onto users/<uid>. The 400-wide bitmap
        // also ends up 200 wide, like a direct upload.
        val user = store.collection("users").document("fan-4").get().result
        assertEquals("Mika", user.getString("name"))
        val image = Uri.parse(user.getString("image"))
        assertEquals(200, BitmapFactory.decodeFile(image.path).width)
    }
}
