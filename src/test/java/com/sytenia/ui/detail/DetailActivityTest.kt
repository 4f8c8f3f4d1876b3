package com.sytenia.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.widget4.ExtendedData
import app.widget4.ExtendedDataHolder
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.SearchEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 34: the template detail shows the handed-over item, and the favourite button keeps it locally and in Firestore. */
@RunWith(AppRunner::class)
class DetailActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    private val store get() = FirebaseFirestore.getInstance()

    @Test
    fun detailShowsTheItemAndFavouritingSavesIt() {
        MyApp.userId = "user-1"
        store.collection("users").document("owner-9").collection("records").document("doc-1")
            .set(mapOf("title" to "Pastel clock", "uid" to "owner-9"))
        val item = SearchEntity(uid = "owner-9", itemId = "tpl-1", docId = "doc-1", title = "Pastel clock")
        ExtendedDataHolder.instance.putExtra("detail-1", ExtendedData(hashMapOf("DETAIL_SEARCH_ENTITY" to item)))

        val activity = Robolectric.buildActivity(DetailActivity::class.java, Intent().putExtra("MOVE_KEY", "detail-1")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Pastel clock", activity.findViewById<TextView>(2131363477)!!.text.toString())

        activity.findViewById<View>(2131362347)!!.performClick() // favourite
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.getBoolean("favorite_tpl-1", false))
        val saved = store.collection("users").document("user-1").collection("favorites").document("doc-1").get().result
        assertTrue(saved.exists())
    }
}
