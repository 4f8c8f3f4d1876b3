/*
 * Checks the icon tap-action picker against a package manager seeded with one launchable app.
 * installLaunchableApp registers the package and a main activity with a MAIN/LAUNCHER filter,
 * which is what makes the app count as launchable. The test shows the picker and polls until three
 * items are loaded. It then binds the app's row through the adapter and clicks it, expecting
 * onItemPicked to receive the same item object.
 */
package com.sytenia.ui.create

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.sytenia.entity.GooglePlayItemEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The icon tap-action picker lists the fixed actions and the launchable installed apps, and hands back the tapped one. */
@RunWith(AppRunner::class)
class IconPickerFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun installLaunchableApp(pkg: String, label: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            // nonLocalizedLabel supplies the label the picker reads as the item's name.
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
        })
        val main = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(main)
        // Without this launcher filter the package would be installed but not listed.
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    @Test
    fun pickerListsActionsAndLaunchableAppsAndReturnsTheTappedApp() {
        installLaunchableApp("com.example.notes", "Notes")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var picked: Any? = null
        // withDefaults adds the fixed actions. The callback records what it is given and returns
        // null.
        val picker = IconPickerFragment().apply { withDefaults = true; onItemPicked = { picked = it; null } }
        picker.show(host.supportFragmentManager, "picker")
        // Waits for up to about five seconds until the installed app's item has been added.
        repeat(100) { if (picker.items.size < 3) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() } }

        // The fixed actions come first and the installed app after them.
        assertEquals(listOf("no_action", "link", "com.example.notes"), picker.items.map { it.bundleID })
        assertEquals("Notes", picker.items[2].name)

        // Tap the app's row as the list draws it.
        val list = picker.binding!!.widgetView
        val adapter = picker.adapter!!
        // The row is created and bound directly, without laying out the list, so the click
        // listener set by the adapter's binding is exercised.
        val row = adapter.createViewHolder(list, adapter.getItemViewType(2)).also { adapter.bindViewHolder(it, 2) }
        row.itemView.performClick()
        // assertSame requires the picked object to be the list's own item, not an equal copy.
        assertSame(picker.items[2], picked as GooglePlayItemEntity)
    }
}
