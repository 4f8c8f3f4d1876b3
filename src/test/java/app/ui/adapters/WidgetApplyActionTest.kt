/*
 * Runs the whole apply step of the set-widget flow in Robolectric. The test puts a bitmap, a
 * default size and a design into the shared WidgetStore object, calls
 * WidgetHelper.checkWidgetSetup on a real DetailActivity, and then clicks one row of the dialog's
 * recycler view. WidgetStore fields are global to the process. The test therefore clears the
 * design, bitmap, widget id and pinned set at the end, or later tests would see them.
 */
package app.ui.adapters

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import app.detail.WidgetDesignDialog
import app.widget.WidgetStyle
import app.widget.util3.WidgetHelper
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import com.sytenia.entity.WidgetDesigns
import com.sytenia.start.AppRunner
import com.sytenia.ui.detail.DetailActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

/** Tapping slot #3 in the set-widget dialog (opened by checkWidgetSetup) saves the staged design and its image to that slot, then closes the dialog. */
@RunWith(AppRunner::class)
class WidgetApplyActionTest {
    /**
     * A getter, so each read goes to the application's preferences at that moment rather than to a
     * copy captured when the test was built.
     */
    private val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    @Test
    fun tappedSlotGetsTheDesign() {
        // Set before the activity is built, so any exact alarm scheduled during setup or the apply
        // step is permitted by the shadow.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val activity = Robolectric.buildActivity(DetailActivity::class.java).setup().get()
        WidgetStore.widgetBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        WidgetStore.defaultType = WidgetSize.small
        WidgetStore.design = WidgetDesigns(designStyle = WidgetStyle.small_date)
        WidgetHelper.checkWidgetSetup(activity)
        // Drains the posted dialog transaction, so the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val list = (activity.supportFragmentManager.findFragmentByTag("com.sytenia.dialog.SetWidgetDialogFragment") as WidgetDesignDialog).binding!!.recyclerView
        // The list has no parent here. Measuring and laying it out by hand makes it bind view
        // holders; without that, the holder lookup returns null. Adapter position 2 is the third
        // row, which is why slot key suffix _3 is checked below.
        list.measure(0, 0); list.layout(0, 0, 2000, 400)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The design is stored as JSON under widget_small_<slot>, so the check looks for the
        // serialized designStyle field. The empty default keeps the !! from throwing when the key
        // is missing.
        assertTrue(prefs.getString("widget_small_3", "")!!.contains("\"designStyle\":\"small_date\""))
        assertTrue(prefs.contains("widget_small_3_img"))
        // A null lookup by the same tag shows that the click also dismissed the dialog.
        assertNull(activity.supportFragmentManager.findFragmentByTag("com.sytenia.dialog.SetWidgetDialogFragment"))
        WidgetStore.design = null; WidgetStore.widgetBitmap = null; WidgetStore.widgetId = 0
        synchronized(WidgetStore.pinnedSet) { WidgetStore.pinnedSet.clear() }
    }
}
