/*
 * Tests the onboarding flow. On the video slides, the next control changes the title to the second
 * slide's title, and skip starts WalkthroughActivity and finishes the slides. The started intent
 * is then used to build WalkthroughActivity, whose pager is moved to its third page. The test
 * waits until the guide card's image view holds a decoded bitmap.
 */
package com.sytenia.ui.walkthrough

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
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
import java.time.Duration

/** The video slides advance and skip to the recommend screen, whose guide page shows its cards' pictures (bundled assets the strings name). */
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
        // The title view is reused, so the same reference shows the second slide's title after the
        // click.
        assertEquals(app.getString(R.string.walkthrough_customize_snap_title_2), title.text.toString())

        slides.findViewById<TextView>(2131363414)!!.performClick()
        val next = shadowOf(slides).nextStartedActivity
        assertEquals(WalkthroughActivity::class.java.name, next.component!!.className)
        // The slides finish themselves, so back does not return to them.
        assertTrue(slides.isFinishing)

        // The guide page (the pager's third, as the step action shows it) loads its first card's picture.
        val walk = Robolectric.buildActivity(WalkthroughActivity::class.java, next).setup().get()
        // The index is zero-based, so 2 is the third page; false jumps there without a smooth
        // scroll.
        walk.binding.viewPager.setCurrentItem(2, false)
        // idleFor moves the looper clock forward 100 ms, running the posted callbacks that are due
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val image = walk.findViewById<ImageView>(R.id.guide_card_image)!!
        // The picture loads off the main thread, so this polls for up to 5 s, sleeping for the
        // loader and idling for its callback.
        val until = System.currentTimeMillis() + 5000
        while (image.drawable !is BitmapDrawable && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        assertTrue(image.drawable is BitmapDrawable)
    }
}
