/*
 * Handles a tap on a flip widget by reading the widget id, target key, widget type and optional
 * style key from the intent, and drops the tap if any required value is missing or unknown.
 * FlipAnimator.runningAnimations is the shared guard: the widget id is added to it before any work
 * starts. The style comes from the tap's own key or from the widget's saved style. The designs
 * come from FlipAnimator's cache, or are loaded from the widget key and then cached. A
 * FlipCleanupAction for the same id goes both to FlipBitmapCallback and to the failure path.
 */
package com.sytenia.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sytenia.model.WidgetSetModel
import app.widget4.WidgetSize
import flip.FlipAnimator
import flip.FlipBitmapCallback
import flip.FlipCleanupAction
import logging.Logger

class FlipWidgetTapReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        val targetKey = intent.getStringExtra("extra_target_key").orEmpty()
        val widgetTypeStr = intent.getStringExtra("extra_widget_type").orEmpty()
        val extrasStyleKey = intent.getStringExtra("extra_style_key")

        // A missing target extra becomes an empty string through orEmpty, so this check rejects
        // both an absent id and an absent or empty target key.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || targetKey.isEmpty()) {
            Logger.warn("[FlipWidgetTapReceiver] Missing widget id or target key")
            return
        }

        // A null result means the string names no known WidgetSize, and the tap is dropped before
        // the running guard is touched.
        val widgetType = WidgetSize.fromValue(widgetTypeStr)
        if (widgetType == null) {
            Logger.warn("[FlipWidgetTapReceiver] Unknown widget type: $widgetTypeStr")
            return
        }

        val appWidgetManager = AppWidgetManager.getInstance(context)
        Logger.debug("[FlipWidgetTapReceiver] Tap received")
        // Ignore the tap while a flip for this widget is still running.
        if (!FlipAnimator.runningAnimations.add(appWidgetId)) {
            Logger.debug("[FlipWidgetTapReceiver] Flip already running: $appWidgetId")
            return
        }
        val widgetKey = FlipAnimator.getWidgetKey(appWidgetId, context) ?: return
        // Prefer the style key passed with the tap; fall back to the widget's saved style.
        val styleKey =
            extrasStyleKey?.let { FlipAnimator.resolveStyleKey(it) }
                ?: FlipAnimator.getWidgetStyle(appWidgetId, context)
        val style = FlipAnimator.getStyleOrDefault(styleKey, widgetType)
        // On a cache miss, a new WidgetSetModel is filled from the widget key and stored, so later
        // taps on the same key reuse it.
        val designs = FlipAnimator.loadDesigns(widgetKey) ?: WidgetSetModel().also {
            it.loadWidgetFromKey(context, widgetKey)
            FlipAnimator.cacheDesigns(widgetKey, it)
        }

        // The cleanup is built before scheduling so that one instance reaches both the bitmap
        // callback and the catch block below.
        val cleanup = FlipCleanupAction(appWidgetId, 0)
        try {
            FlipAnimator.scheduleFlipAnimation(
                context,
                appWidgetId,
                style,
                designs,
                widgetType,
                styleKey,
                FlipBitmapCallback(
                    context,
                    appWidgetId,
                    widgetType,
                    designs,
                    appWidgetManager,
                    cleanup,
                ),
            )
        } catch (e: Throwable) {
            // If scheduling throws, cleanup runs here because the callback that holds it may never
            // be invoked. The error is then rethrown so the failure stays visible.
            cleanup.invoke()
            throw e
        }
    }
}
