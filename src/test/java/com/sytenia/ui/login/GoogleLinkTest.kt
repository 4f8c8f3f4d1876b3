package com.sytenia.ui.login

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.Shadows.shadowOf

/** Job 11: an anonymous user's tap on "Sign in with Google" opens Google's account picker once and shows the progress. */
@RunWith(AppRunner::class)
class GoogleLinkTest {
    @Test
    fun tapOpensTheAccountPickerAndASecondTapWhileLoadingDoesNothing() {
        val link = Robolectric.buildActivity(GoogleSignInActivity::class.java).setup().get()
        val card = link.findViewById<View>(2131362077)!!
        card.performClick()
        assertNotNull(shadowOf(link).nextStartedActivityForResult)
        assertFalse(card.isEnabled)
        assertEquals(View.VISIBLE, link.findViewById<View>(2131363062)!!.visibility)

        card.performClick()
        assertNull(shadowOf(link).nextStartedActivityForResult)
    }
}
