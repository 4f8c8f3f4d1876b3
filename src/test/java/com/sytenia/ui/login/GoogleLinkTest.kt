/*
 * Robolectric test that builds the Google sign-in activity, renders its whole window into a PNG
 * and then drives the sign-in card. It checks that the card, the avatar and the label have a size
 * and are visible. A first click must start one activity for result, disable the card and show a
 * progress view. A second click, made while the first is still pending, must start nothing.
 */
package com.sytenia.ui.login

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.sytenia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The screen, drawn at 1080x1920 into target/screens/google-sign-in.png, shows the "Sign in with Google" card
 * with its avatar; an anonymous user's tap on it opens Google's account picker once and shows the progress.
 */
@RunWith(AppRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class GoogleLinkTest {
    @Test
    fun tapOpensTheAccountPickerAndASecondTapWhileLoadingDoesNothing() {
        val link = Robolectric.buildActivity(GoogleSignInActivity::class.java).setup().get()
        val root = link.window.decorView
        // 360x640dp at xxhdpi (3x) is 1080x1920 px, so the bitmap matches the decor view that
        // setup() laid out.
        val bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // mkdirs on the parent is needed because opening the stream fails if target/screens does
        // not exist; the quality of 100 has no effect on lossless PNG.
        File("target/screens/google-sign-in.png").apply { parentFile!!.mkdirs() }.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val card = link.findViewById<View>(2131362077)!!
        val avatar = link.findViewById<View>(2131362529)!!
        // isShown is true only if the view and all of its ancestors are visible and attached; a
        // non-zero size shows that a layout pass placed the view.
        assertTrue(card.isShown && card.width > 0 && card.height > 0)
        assertTrue(avatar.isShown && avatar.width > 0 && avatar.height > 0)
        assertEquals(link.getString(R.string.sign_in_with_google), link.findViewById<TextView>(2131363524)!!.text.toString())

        card.performClick()
        // nextStartedActivityForResult removes the intent it returns, so the assertNull below sees
        // only starts made after this point.
        assertNotNull(shadowOf(link).nextStartedActivityForResult)
        assertFalse(card.isEnabled)
        assertEquals(View.VISIBLE, link.findViewById<View>(2131363062)!!.visibility)

        card.performClick()
        assertNull(shadowOf(link).nextStartedActivityForResult)
    }
}
