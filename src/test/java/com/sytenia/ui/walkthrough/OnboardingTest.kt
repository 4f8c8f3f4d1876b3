package com.sytenia.ui.walkthrough

import android.content.Context
import android.widget.TextView
import com.sytenia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 3: the video slides advance and skip to the recommend screen, whose button ends the walkthrough and opens the paywall. */
@RunWith(AppRunner::class)
class OnboardingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    @Test
    fun slidesAdvanceAndSkipOpensTheRecommendScreen() {
        val slides = Robolectric.buildActivity(WalkthroughCustomizeSnapActivity::class.java).setup().get()
        val title = slides.findViewById<TextView>(2131363484)!!
        assertEquals(app.getString(R.string.walkthrough_customize_snap_title_1), title.text.toString())
        slides.findViewById<TextView>(2131362937)!!.performClick()
        assertEquals(app.getString(R.string.walkthrough_customize_snap_title_2), title.text.toString())

        slides.findViewById<TextView>(2131363414)!!.performClick()
        assertEquals(WalkthroughActivity::class.java.name, shadowOf(slides).nextStartedActivity.component!!.className)
        assertTrue(slides.isFinishing)
    }
}
