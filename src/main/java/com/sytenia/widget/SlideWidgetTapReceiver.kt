/*
 * Handles broadcasts sent to a slide-style home-screen widget and redraws it through
 * SlideWidgetController. Each branch reads the widget id and resolves the target, the style
 * (intent extra first, then the widget's default key) and the design model (cache first, otherwise
 * loaded from the key and cached), and stops when the style is not a slide style. Drawing only
 * starts after resizingWidgetIds.add reports the id as newly added, and the id is removed in a
 * finally block, so a second event for a widget already being drawn is logged as busy instead of
 * drawing over it. The launch action redraws the current stage in two passes and then starts the
 * tap target, starting it even when the redraw was skipped as busy.
 */
package com.sytenia.widget

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.sytenia.model.WidgetSetModel
import logging.AppLog
import logging.LoggerHolder
import app.widget3.SlideWidgetController
import app.widget3.WidgetUpdateTask

class SlideWidgetTapReceiver : BroadcastReceiver() {

    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // A missing extra falls back to INVALID_APPWIDGET_ID, so the check below also rejects
        // intents that carry no id at all.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            LoggerHolder.logger.relayWarning()
            return
        }

        val appWidgetManager = AppWidgetManager.getInstance(context)
        // Read once for all branches; when null, each branch falls back to
        // SlideWidgetController.defaultKey for this widget.
        val styleFromIntent = intent.getStringExtra("extra_style_key")
        when (intent.action) {
            "com.sytenia.widget.action.SLIDE_LAUNCH_AND_RELOAD" -> {
                // Tap: redraw the current stage in place, then launch the tap target.
                LoggerHolder.logger.relayFourth()
                val launchTarget =
                    SlideWidgetController.currentTarget(appWidgetId, context)
                // Without a current target there is nothing to launch, so the widget is neither
                // redrawn nor claimed as busy.
                if (launchTarget == null) {
                    return
                }
                val launchStyle =
                    styleFromIntent?.let { SlideWidgetController.resolveStyle(it) }
                        ?: SlideWidgetController.defaultKey(
                            appWidgetId,
                            context,
                        )
                // An unknown style name falls back to defaultStyle, so the slide-style check below
                // tests that default rather than failing on null.
                val style =
                    SlideWidgetController.stylesByName[launchStyle] ?: SlideWidgetController.defaultStyle
                if (!SlideWidgetController.isSlideStyle(style)) {
                    AppLog.relayIgnoredStyle(appWidgetId, launchStyle)
                    return
                }
                // On a cache miss a fresh model is filled from the target key and stored with
                // cacheDesigns, so the next event for the same target reuses it.
                val launchModel = SlideWidgetController.loadModel(launchTarget) ?: WidgetSetModel().also {
                    it.loadWidgetFromKey(context, launchTarget)
                    SlideWidgetController.cacheDesigns(launchTarget, it)
                }
                // Built before the busy set is touched, so a null intent returns without redrawing
                // and without leaving the id claimed.
                val launchIntent = SlideWidgetController.buildTapIntent(context, appWidgetId, launchModel) ?: return

                // If another update of this widget is running, launch without redrawing.
                if (!SlideWidgetController.resizingWidgetIds.add(appWidgetId)) {
                    AppLog.relayBusy(appWidgetId)
                } else {
                    try {
                        // Clears the widget's resize-reload flag before drawing, as the resize
                        // branch also does.
                        SlideWidgetController.setResizeReloadPending(
                            context,
                            appWidgetId,
                            false,
                        )
                        val sizeClass = SlideWidgetController.sizeClassFor(style)
                        val metrics = SlideWidgetController.computeLayoutMetrics(context, appWidgetId, style)
                        // coerceAtLeast(1) keeps the range 0 until pages non-empty, so stage 0
                        // stays valid even when pageCount reports 0.
                        val pages = SlideWidgetController.pageCount(context, appWidgetId, style, launchModel).coerceAtLeast(1)
                        // Use the last applied stage while it is still in range
                        val rawStage = SlideWidgetController.currentStage(appWidgetId, context)
                        // Example: with pages = 3 a stored stage of 2 is kept, while 3, 5 or -1
                        // resets the update to stage 0.
                        val stageForUpdate = if (rawStage in 0 until pages) rawStage else 0
                        val licenseState = SlideWidgetController.buildLicenseState(context, launchModel)
                        // Derived from the license state so both update tasks receive the same
                        // value.
                        val didYield = !licenseState.isOpaque
                        // The two tasks are identical except for their last argument, 0 then 1,
                        // and are run in that order.
                        SlideWidgetController.updateWithRetry(
                            context,
                            appWidgetManager,
                            appWidgetId,
                            WidgetUpdateTask(
                                context,
                                appWidgetId,
                                style,
                                metrics,
                                launchModel,
                                sizeClass,
                                stageForUpdate,
                                pages,
                                licenseState,
                                didYield,
                                0,
                            ),
                        )
                        SlideWidgetController.updateWithRetry(
                            context,
                            appWidgetManager,
                            appWidgetId,
                            WidgetUpdateTask(
                                context,
                                appWidgetId,
                                style,
                                metrics,
                                launchModel,
                                sizeClass,
                                stageForUpdate,
                                pages,
                                licenseState,
                                didYield,
                                1,
                            ),
                        )
                    } finally {
                        // Runs even when an update throws; without it the id would stay in
                        // resizingWidgetIds and every later event for this widget would be
                        // reported busy.
                        SlideWidgetController.removeResizing(appWidgetId)
                    }
                }
                // The receiver's context is not an activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start one from here.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A failed start, such as no activity matching the intent, is logged instead of
                // crashing the receiver.
                runCatching { context.startActivity(launchIntent) }.onFailure {
                    LoggerHolder.logger.relayThird(appWidgetId)
                }
            }

            "com.sytenia.widget.action.SLIDE_RELOAD_AFTER_RESIZE" -> {
                // Full reload after the widget was resized.
                LoggerHolder.logger.relayFourth()
                // Here the id is claimed before the target is looked up, so the early returns
                // inside the try still release it through finally.
                if (!SlideWidgetController.resizingWidgetIds.add(appWidgetId)) {
                    AppLog.relayBusy(appWidgetId)
                    return
                }
                try {
                    SlideWidgetController.setResizeReloadPending(
                        context,
                        appWidgetId,
                        false,
                    )
                    // A return inside the try still runs the finally block below.
                    val currentTarget =
                        SlideWidgetController.currentTarget(appWidgetId, context) ?: return
                    val afterStyle =
                        styleFromIntent?.let { SlideWidgetController.resolveStyle(it) }
                            ?: SlideWidgetController.defaultKey(
                                appWidgetId,
                                context,
                            )
                    val afterStyleGeo = SlideWidgetController.stylesByName[afterStyle] ?: SlideWidgetController.defaultStyle
                    if (!SlideWidgetController.isSlideStyle(afterStyleGeo)) {
                        AppLog.relayIgnoredStyle(appWidgetId, afterStyle)
                        return
                    }
                    val sizeClass = SlideWidgetController.sizeClassFor(afterStyleGeo)
                    val afterModel =
                        SlideWidgetController.loadModel(currentTarget) ?: WidgetSetModel().also {
                            it.loadWidgetFromKey(context, currentTarget)
                            SlideWidgetController.cacheDesigns(currentTarget, it)
                        }
                    // isLiveReload = true is the only argument that distinguishes this full reload
                    // from the plain tap path.
                    SlideWidgetController.updateWidget(
                        context,
                        appWidgetManager,
                        appWidgetId,
                        afterStyleGeo,
                        sizeClass,
                        afterModel,
                        isLiveReload = true,
                    )
                } finally {
                    SlideWidgetController.removeResizing(appWidgetId)
                }
            }

            else -> {
                // Standard tap path: size-less update (regenerate bitmap only).
                LoggerHolder.logger.relayFourth()
                // Only one update per widget at a time.
                if (!SlideWidgetController.resizingWidgetIds.add(appWidgetId)) {
                    AppLog.relayBusy(appWidgetId)
                    return
                }
                try {
                    // Unlike the resize branch, this path leaves the resize-reload flag unchanged.
                    val tapTarget =
                        SlideWidgetController.currentTarget(appWidgetId, context) ?: return
                    val tapStyle =
                        styleFromIntent?.let { SlideWidgetController.resolveStyle(it) }
                            ?: SlideWidgetController.defaultKey(
                                appWidgetId,
                                context,
                            )
                    val styleGeo = SlideWidgetController.stylesByName[tapStyle] ?: SlideWidgetController.defaultStyle
                    if (!SlideWidgetController.isSlideStyle(styleGeo)) {
                        AppLog.relayIgnoredStyle(appWidgetId, tapStyle)
                        return
                    }
                    val sizeClass = SlideWidgetController.sizeClassFor(styleGeo)
                    val tapModel =
                        SlideWidgetController.loadModel(tapTarget) ?: WidgetSetModel().also {
                            it.loadWidgetFromKey(context, tapTarget)
                            SlideWidgetController.cacheDesigns(tapTarget, it)
                        }
                    // isLiveReload = false asks for the plain redraw described above rather than a
                    // live reload.
                    SlideWidgetController.updateWidget(
                        context,
                        appWidgetManager,
                        appWidgetId,
                        styleGeo,
                        sizeClass,
                        tapModel,
                        isLiveReload = false,
                    )
                } finally {
                    SlideWidgetController.removeResizing(appWidgetId)
                }
            }
        }
    }

    companion object {
        const val NO_ID = AppWidgetManager.INVALID_APPWIDGET_ID
    }
}
