/*
 * Checks that a small widget whose saved design uses the gif style shows a stack instead of a
 * single image, and that the stack's view factory serves one view per frame. The test writes three
 * PNG frames into the app's files directory. It stores a design listing their paths under slot 1,
 * maps the new widget id to that slot in the "widgetclubapp" prefs, and calls onUpdate directly.
 * It then reads the RemoteViews the shadow AppWidgetManager kept. Last, it builds
 * ImageRemoteViewsService itself with the design key and widget id, and calls onCreate on the
 * factory before asking for its count or views.
 */
package com.sytenia.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.sytenia.R
import com.sytenia.helper.ImageRemoteViewsService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** GIF kind: a GIF widget shows its stack, whose frames ImageRemoteViewsService serves from the design's images. */
@RunWith(AppRunner::class)
class GifWidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    /**
     * Encodes a blank 40x40 ARGB bitmap as a PNG so each frame is a readable image file, and
     * returns its absolute path for the design's gifImages array.
     */
    private fun frameFile(name: String) = File(app.filesDir, name).apply {
        outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.absolutePath

    @Test
    fun gifWidgetShowsItsStackAndTheServiceServesOneViewPerFrame() {
        val frames = listOf(frameFile("f1.png"), frameFile("f2.png"), frameFile("f3.png"))
        val manager = AppWidgetManager.getInstance(app)
        // The shadow registers a widget of WidgetSmall and returns its new id, which the prefs
        // keys below are built from.
        val id = shadowOf(manager).createWidget(WidgetSmall::class.java, 2131558851)
        val design = JSONObject().put("designStyle", "small_gif").put("gifImages", JSONArray(frames))
        // The int maps this widget id to slot 1, and the string is the design for that slot;
        // commit writes both before onUpdate reads them.
        prefs.edit().putInt("small_widgetId_$id", 1).putString("widget_small_1", design.toString()).commit()
        WidgetSmall().onUpdate(app, manager, intArrayOf(id))

        val shown = shadowOf(manager).getViewFor(id)
        // The gif style switches the layout so the stack is shown and the single image view is
        // hidden.
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.stackView)!!.visibility)
        assertEquals(View.GONE, shown.findViewById<View>(R.id.imageView)!!.visibility)

        // The provider points the stack at the service with the design's key and the widget id.
        val factory = Robolectric.setupService(ImageRemoteViewsService::class.java).onGetViewFactory(
            Intent().putExtra("targetKey", "widget_small_1").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        // The factory is created and onCreate is called first, as a host would, before count or
        // getViewAt are used.
        factory.onCreate()
        // Three paths in gifImages give a count of 3, and index 2, the last frame, must yield a
        // view.
        assertEquals(3, factory.count)
        assertNotNull(factory.getViewAt(2))
    }
}
