/*
 * Serves a generated PNG from an in-process HTTP server and hands its URL to the app as a pending
 * invite-wallpaper link. The first test follows the whole path: handlePendingDynamicLink shows the
 * invite dialog, its action button opens an action menu, and the menu's Home entry sets the
 * downloaded image as the system wallpaper, which is read back from Robolectric's WallpaperManager
 * shadow. The second checks that a URL ending in a bare percent sign reaches the dialog unchanged.
 * Both wait with idle, which runs the main looper for a fixed time while the download happens on
 * other threads.
 */
package app.detail

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dialog2.ActionDialogFragment
import app.startup.handlePendingDynamicLink
import app.ui.WidgetUtils
import app.widget4.AppState
import com.google.firebase.provider.FirebaseInitProvider
import com.sun.net.httpserver.HttpServer
import com.sytenia.MainActivity
import com.sytenia.R
import com.sytenia.model.DynamicHandleType
import com.sytenia.start.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress

/** An invite-wallpaper link opens the invite image; "Home" sets the downloaded image as the home wallpaper. */
@RunWith(AppRunner::class)
class InviteDialogFragmentTest {
    /**
     * A blank 40×80 ARGB_8888 bitmap encoded as PNG; these bytes are what the server sends for
     * /invite.png.
     */
    private val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    /**
     * Port 0 lets the system pick a free port, read back later through server.address.port; a
     * backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Sends the exact body length first, then writes the bytes and closes the body, which ends
        // the exchange.
        createContext("/invite.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { b -> b.write(png) } }
        start()
    }

    /**
     * Stops the server after each test without waiting for open exchanges.
     */
    @After
    fun stop() = server.stop(0)

    /**
     * Unlike a wait on a condition, this always runs for the full ms, idling the main looper every
     * 20 ms.
     */
    private fun idle(ms: Long) {
        val until = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < until) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * Collects every TextView in the view tree, depth first, so a menu entry can be found by its
     * text alone.
     */
    private fun buttons(v: View): List<TextView> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
        is TextView -> listOf(v)
        else -> emptyList()
    }

    @Test
    fun inviteLinkOpensTheImageAndHomeSetsItAsWallpaper() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The pending link is staged in AppState: its type, a code in lastError and the image URL
        // in lastMessage, before handlePendingDynamicLink is called.
        AppState.dynamicHandleType = DynamicHandleType.invite_wallpaper
        AppState.lastError = "CODE1"
        AppState.lastMessage = "http://127.0.0.1:${server.address.port}/invite.png"
        main.handlePendingDynamicLink()
        idle(1500)
        val invite = main.supportFragmentManager.findFragmentByTag("InviteDownloadDialog") as InviteDialogFragment
        invite.binding!!.actionButton.performClick()
        idle(300)
        // The menu is the ActionDialogFragment added last.
        val menu = main.supportFragmentManager.fragments.last { it is ActionDialogFragment }
        // The Home entry is matched through the app's own string resource, not a literal.
        buttons(menu.requireView()).first { it.text == WidgetUtils.getAppString(R.string.home) }.performClick()
        idle(2000)

        // A non-null FLAG_SYSTEM bitmap means the image was set as the home-screen wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(main)).getBitmap(WallpaperManager.FLAG_SYSTEM))
    }

    @Test
    fun inviteLinkWithABarePercentSignStillOpensTheImage() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.sytenia.firebaseinitprovider")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The trailing "%" is not followed by two hex digits, so it is not a valid percent-escape;
        // the assert below requires the URL to come through exactly as given.
        val url = "http://127.0.0.1:${server.address.port}/invite.png?off=50%"
        AppState.dynamicHandleType = DynamicHandleType.invite_wallpaper
        AppState.lastError = "CODE1"
        AppState.lastMessage = url
        main.handlePendingDynamicLink()
        idle(300)

        val invite = main.supportFragmentManager.findFragmentByTag("InviteDownloadDialog") as InviteDialogFragment
        assertEquals(url, invite.imageUrl)
    }
}
