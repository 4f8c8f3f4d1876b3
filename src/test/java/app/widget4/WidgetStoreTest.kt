/*
 * Tests WidgetStore against the shadow AppWidgetManager. Each placed widget id is mapped in
 * preferences to a slot number under <size>_widgetId_<id>, and each slot to a saved style under
 * widget<size><two-digit slot>. refreshWidgets reads these mappings and the shared pinnedSet.
 * setAlwaysRecreateViewsDuringUpdate makes every update produce a new view object, so assertSame
 * and assertNotSame show which widgets were redrawn. pinnedSet is global and locked on itself, so
 * every test clears it inside synchronized.
 */
package app.widget4

import android.appwidget.AppWidgetManager
import android.graphics.Bitmap
import app.widget.WidgetStyle
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.WidgetDesigns
import android.content.Context
import android.os.Looper
import com.sytenia.MyApp
import com.sytenia.start.AppRunner
import com.sytenia.widget.WidgetMedium
import com.sytenia.widget.WidgetSmall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The editor and widget store rest on WidgetStore.refreshWidgets: only placed widgets whose saved style changes over time, or whose design was just applied (pinned), are redrawn; the editor also on loadDesign/saveToRecord. */
@RunWith(AppRunner::class)
class WidgetStoreTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use takes the shadow of the current AppWidgetManager.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    @Test
    fun refreshRedrawsClocksAndThePinnedDesignOnly() {
        val prefs = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE).edit()
        // Three small widgets share one layout id and are destructured in creation order.
        val (clock, photo, other) = widgets.createWidgets(WidgetSmall::class.java, 2131558851, 3).toList()
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        // Slots 1, 2 and 3 select keys widgetsmall01 to widgetsmall03: one clock style and two
        // photo styles.
        listOf(clock to 1, photo to 2, other to 3).forEach { (id, n) -> prefs.putInt("small_widgetId_" + id, n) }
        prefs.putString("widgetsmall01", "small_clock_simple").putString("widgetsmall02", "small_photo")
            .putString("widgetsmall03", "small_photo").commit()
        // Only slot 2 is pinned. Of the two photo widgets, only photo should therefore be redrawn.
        synchronized(WidgetStore.pinnedSet) { WidgetStore.pinnedSet.add(WidgetSize.small to 2) }
        val before = listOf(clock, photo, other).map { widgets.getViewFor(it) }

        WidgetStore.refreshWidgets(app as MyApp, WidgetSize.small)
        shadowOf(Looper.getMainLooper()).idle()

        // The clock is redrawn for its time-based style, photo for its pin, and other is left as
        // it was.
        assertNotSame(before[0], widgets.getViewFor(clock))
        assertNotSame(before[1], widgets.getViewFor(photo))
        assertSame(before[2], widgets.getViewFor(other))
        // The small pin for slot 2 is still reported after the refresh.
        assertEquals(setOf(2), WidgetStore.pinnedIdsFor(WidgetSize.small))
        synchronized(WidgetStore.pinnedSet) { WidgetStore.pinnedSet.clear() }
    }

    @Test
    fun refreshingTheSmallWidgetsKeepsTheMediumPinSoThatWidgetIsRedrawnToo() {
        val prefs = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE).edit()
        val small = widgets.createWidget(WidgetSmall::class.java, 2131558851)
        val medium = widgets.createWidget(WidgetMedium::class.java, 2131558851)
        widgets.setAlwaysRecreateViewsDuringUpdate(true)
        prefs.putInt("small_widgetId_$small", 2).putString("widgetsmall02", "small_photo")
            .putInt("medium_widgetId_$medium", 4).putString("widgetmedium04", "medium_photo").commit()
        // Both sizes are pinned. The medium pin must survive a refresh that covers only the small
        // size.
        synchronized(WidgetStore.pinnedSet) { WidgetStore.pinnedSet += listOf(WidgetSize.small to 2, WidgetSize.medium to 4) }
        try {
            WidgetStore.refreshWidgets(app as MyApp, WidgetSize.small)
            shadowOf(Looper.getMainLooper()).idle()
            // Taken after the small refresh, so the check below reflects only the medium refresh.
            val before = widgets.getViewFor(medium)

            WidgetStore.refreshWidgets(app as MyApp, WidgetSize.medium)
            shadowOf(Looper.getMainLooper()).idle()

            assertNotSame(before, widgets.getViewFor(medium))
        } finally {
            synchronized(WidgetStore.pinnedSet) { WidgetStore.pinnedSet.clear() }
        }
    }

    @Test
    fun aDesignLoadedIntoTheEditorIsSavedBackWithAtMostTenFlipImages() {
        val design = WidgetDesigns(WidgetStyle.small_photo).apply {
            text = "Good morning"; backColor = "#112233"; fontName = "KiwiMaru-Regular"; shadowValue = 4f; channelId = "ch-1"
            // Fourteen flip images go in; the saved record should keep only the first ten.
            flipSrc = (1..14).map { "https://s.example/flip$it.png" }.toMutableList()
        }
        WidgetStore.loadDesign(design)
        // loadDesign runs first because saveToRecord writes the loaded fields into currentRecord.
        WidgetStore.saveToRecord(WidgetSize.small, WidgetStyle.small_photo, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))

        val saved = WidgetStore.currentRecord
        assertEquals(listOf("Good morning", "#112233", "KiwiMaru-Regular", "ch-1"), listOf(saved.text, saved.backColor, saved.fontName, saved.channelId))
        assertEquals(4f, saved.shadowValue)
        assertEquals((1..10).map { "https://s.example/flip$it.png" }, saved.flipSrc)
        // currentRecord is global, so it is replaced with an empty record for later tests.
        WidgetStore.currentRecord = RecordWidgetEntity()
    }
}
