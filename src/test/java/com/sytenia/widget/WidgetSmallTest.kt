/*
 * Checks that placing a small widget through the shadow AppWidgetManager gives it RemoteViews and
 * starts WidgetService.
 */
package com.sytenia.widget

import android.appwidget.AppWidgetManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Placing a small widget runs onUpdate -> updateWidget -> renderWidget and shows its RemoteViews. */
@RunWith(AppRunner::class)
class WidgetSmallTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun placedSmallWidgetIsDrawnAndTheUpdateServiceStarts() {
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        // createWidget alone calls the provider's update path, so no explicit onUpdate call is
        // needed.
        val id = manager.createWidget(WidgetSmall::class.java, 2131558851)
        assertNotNull(manager.getViewFor(id))
        // Reads the first service started since the test began, which must be WidgetService.
        assertEquals(WidgetService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
    }
}
