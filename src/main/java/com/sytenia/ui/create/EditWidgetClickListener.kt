/*
 * Handles every click on the widget editing screen, with the integer code given at construction
 * picking the action: closing, cycling the stored preview image, requesting location permission,
 * opening a date picker, saving, animating the slide or flip preview, or stepping and toggling the
 * help pages. All actions read and write state held on the EditWidgetActivity, so the listener
 * keeps no state of its own. The two preview animations build seven RemoteViews frames up front,
 * then post them to the preview's handler 50 ms apart and hand a completion task to the step
 * runnables.
 */
package com.sytenia.ui.create

import android.view.View
import android.widget.RemoteViews
import app.detail.DatePickerFragment as DatePickerDialogFragment
import app.logging.LogTree
import app.ui.WidgetUtils
import app.widget.flip.FlipWidgetRenderer
import app.widget.flip.PreviewFrameTask
import app.widget.flip.PreviewStepRunnable
import app.widget3.SlideWidgetController
import app.widget4.WidgetStore
import java.io.File
import java.util.Objects
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * code is fixed per instance; any value other than 0 to 8, including negatives, falls to the else
 * branch and moves the help page forward.
 */
class EditWidgetClickListener(val activity: EditWidgetActivity, val code: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (code) {
            0 -> activity.finish()
            1 -> {
                if (WidgetStore.tags.isNotEmpty()) {
                    // Advances the page and wraps with modulo, e.g. with 3 tags and pageNumber 2
                    // the index becomes 0; the emptiness check above keeps the modulo from
                    // dividing by zero.
                    val index = (activity.pageNumber + 1) % WidgetStore.tags.size
                    activity.pageNumber = index
                    val path = WidgetStore.tags[index]
                    com.bumptech.glide.Glide.with(activity)
                        .load(File(path))
                        .into(activity.binding.previewImage)
                }
            }
            2 -> {
                // locationSent is reset to false before each permission request, which asks for
                // fine and coarse location together.
                activity.locationSent = false
                activity.permissionLauncher.launch(
                    arrayOf(
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION"
                    )
                )
            }
            3 -> DatePickerDialogFragment().show(activity.supportFragmentManager, "customDatePicker")
            4 -> {
                // Photo-style widgets are not saved here and only get a toast; otherwise
                // saveWidget is called inside a coroutine launched on the main dispatcher.
                if (activity.isPhotoStyle) {
                    Objects.toString(activity.currentWidget())
                    LogTree.log()
                    WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(2132018816))
                } else {
                    CoroutineScope(Dispatchers.Main).launch {
                        activity.saveWidget()
                    }
                }
            }
            5 -> {
                // Returns without animating when there is no slide preview, a run is already in
                // progress, or the preview has neither frames nor queued items.
                val preview = activity.slidePreview ?: return
                val context = preview.context
                val frames = preview.previewFrames
                if (preview.isAnimating || (frames.frames.isEmpty() && frames.queued.isEmpty())) {
                    return
                }
                val data = preview.previewData
                val lastIndex = data.sources.lastIndex
                // Clamps the stored index into range before stepping; data.sources must be
                // non-empty, since coerceIn throws when the maximum (lastIndex) is -1.
                val from = preview.currentIndex.coerceIn(0, lastIndex)
                val next = (from + 1) % (lastIndex + 1)
                val density = context.resources.displayMetrics.density
                val background = SlideWidgetController.buildBackground(
                    context, preview.widgetType, preview.widgetSet, preview.layout, preview.widgetSize, data, null, false
                )
                // Wrap forward so the animation always moves to a higher position
                val to = if (next < from) data.sources.size + next else next
                // Slots 0 and 1 get their own start and end frames, while slots from 2 up to
                // slotIds.size are kept in maps keyed by slot index. For example, with 4 sources
                // and currentIndex 3, from is 3, next wraps to 0 and to becomes 4, so frames are
                // computed for positions 3 and 4 instead of going back to 0.
                val frameAStart = SlideWidgetController.computeFrame(data, 0, from)
                val frameAEnd = SlideWidgetController.computeFrame(data, 0, to)
                val frameBStart = SlideWidgetController.computeFrame(data, 1, from)
                val frameBEnd = SlideWidgetController.computeFrame(data, 1, to)
                val startFrames = (2 until data.slotIds.size).associateWith {
                    SlideWidgetController.computeFrame(data, it, from)
                }
                val endFrames = (2 until data.slotIds.size).associateWith {
                    SlideWidgetController.computeFrame(data, it, to)
                }
                // The cache key and rendered images are computed once and shared by all seven
                // steps.
                val cacheKey = SlideWidgetController.buildCacheKey(preview.widgetType, data, preview.layout, frames)
                val images = SlideWidgetController.renderFrames(
                    context, frames.frames, data, preview.layout, preview.widgetSize, cacheKey
                )
                // Seven interpolated steps from the current slot to the next one
                val steps = ArrayList<RemoteViews>(7)
                // fraction runs 0, 1/6, … 1, so the first step shows the start frames and the last
                // step shows the end frames exactly; each step builds a fresh RemoteViews.
                for (step in 0..6) {
                    val fraction = step.toFloat() / 6
                    val frameA = SlideWidgetController.interpolate(frameAStart, frameAEnd, fraction)
                    val frameB = SlideWidgetController.interpolate(frameBStart, frameBEnd, fraction)
                    val views = RemoteViews(context.packageName, data.layoutId)
                    SlideWidgetController.applyLayout(views, preview.layout, density, data)
                    // The final argument is true only for step 0.
                    SlideWidgetController.bindImages(
                        views, context, frames.frames, data, preview.layout, preview.widgetSize, images, step == 0
                    )
                    SlideWidgetController.setBackground(views, data, background)
                    SlideWidgetController.bindTexts(views, data, preview.layout, density, frames.texts, null, 48)
                    SlideWidgetController.applyTransform(views, 0, frameA, density, data, preview.layout.style)
                    SlideWidgetController.applyTransform(views, 1, frameB, density, data, preview.layout.style)
                    for (slot in 2 until data.slotIds.size) {
                        SlideWidgetController.applyTransform(
                            views,
                            slot,
                            SlideWidgetController.interpolate(startFrames.getValue(slot), endFrames.getValue(slot), fraction),
                            density,
                            data,
                            preview.layout.style
                        )
                    }
                    steps.add(views)
                }
                // The task gets next, the wrapped index, not to. The trailing 1 here, versus 0 in
                // the flip branch, is passed to both the task and every step runnable.
                val onFinished = PreviewFrameTask(preview, next, 1)
                val handler = preview.handler
                if (steps.isEmpty()) {
                    onFinished.invoke()
                    return
                }
                // Drops any callbacks already queued on this handler, then sets isAnimating so
                // further clicks return at the guard above while steps are pending. Step i is
                // posted with a delay of 50 × i ms, so the seven steps span 0 to 300 ms.
                handler.removeCallbacksAndMessages(null)
                preview.isAnimating = true
                steps.forEachIndexed { index, views ->
                    handler.postDelayed(PreviewStepRunnable(preview, views, index, steps, onFinished, 1), 50L * index)
                }
            }
            6 -> {
                // Follows the same sequence as the slide branch, using FlipWidgetRenderer and the
                // card state's bitmaps and uris. This branch binds no texts and passes 0 instead
                // of 1.
                val preview = activity.flipPreview ?: return
                val context = preview.context
                val cardState = preview.cardState
                if (preview.isAnimating || (cardState.bitmaps.isEmpty() && cardState.uris.isEmpty())) {
                    return
                }
                val data = preview.previewData
                val lastIndex = data.sources.lastIndex
                // Same clamp and wrap as above, e.g. 2 sources with currentIndex 1 give from 1,
                // next 0 and to 2.
                val from = preview.currentIndex.coerceIn(0, lastIndex)
                val next = (from + 1) % (lastIndex + 1)
                val density = context.resources.displayMetrics.density
                val background = FlipWidgetRenderer.buildBackgroundBitmap(
                    context, preview.widgetType, preview.widgetSet, preview.layout, preview.widgetSize, data, null, false
                )
                // Wrap forward so the animation always moves to a higher position
                val to = if (next < from) data.sources.size + next else next
                val frameAStart = FlipWidgetRenderer.getFrameAt(data, 0, from)
                val frameAEnd = FlipWidgetRenderer.getFrameAt(data, 0, to)
                val frameBStart = FlipWidgetRenderer.getFrameAt(data, 1, from)
                val frameBEnd = FlipWidgetRenderer.getFrameAt(data, 1, to)
                val startFrames = (2 until data.slotIds.size).associateWith {
                    FlipWidgetRenderer.getFrameAt(data, it, from)
                }
                val endFrames = (2 until data.slotIds.size).associateWith {
                    FlipWidgetRenderer.getFrameAt(data, it, to)
                }
                val cacheKey = FlipWidgetRenderer.makeCacheKey(preview.widgetType, data, preview.layout, cardState)
                val images = FlipWidgetRenderer.renderFlipBitmaps(
                    context, cardState.bitmaps, data, preview.layout, preview.widgetSize, cacheKey
                )
                // Seven interpolated steps from the current slot to the next one
                val steps = ArrayList<RemoteViews>(7)
                for (step in 0..6) {
                    val fraction = step.toFloat() / 6
                    val frameA = FlipWidgetRenderer.blendFrames(frameAStart, frameAEnd, fraction)
                    val frameB = FlipWidgetRenderer.blendFrames(frameBStart, frameBEnd, fraction)
                    val views = RemoteViews(context.packageName, data.layoutId)
                    FlipWidgetRenderer.applyLayout(views, preview.layout, density, data)
                    FlipWidgetRenderer.bindImages(
                        views, context, cardState.bitmaps, data, preview.layout, preview.widgetSize, images, step == 0
                    )
                    FlipWidgetRenderer.setBackground(views, data, background)
                    FlipWidgetRenderer.applyTransform(views, 0, frameA, density, data, preview.layout.style)
                    FlipWidgetRenderer.applyTransform(views, 1, frameB, density, data, preview.layout.style)
                    for (slot in 2 until data.slotIds.size) {
                        FlipWidgetRenderer.applyTransform(
                            views,
                            slot,
                            FlipWidgetRenderer.blendFrames(startFrames.getValue(slot), endFrames.getValue(slot), fraction),
                            density,
                            data,
                            preview.layout.style
                        )
                    }
                    steps.add(views)
                }
                val onFinished = PreviewFrameTask(preview, next, 0)
                val handler = preview.handler
                if (steps.isEmpty()) {
                    onFinished.invoke()
                    return
                }
                handler.removeCallbacksAndMessages(null)
                preview.isAnimating = true
                steps.forEachIndexed { index, views ->
                    handler.postDelayed(PreviewStepRunnable(preview, views, index, steps, onFinished, 0), 50L * index)
                }
            }
            7 -> {
                // Steps the help page back with wraparound. coerceAtLeast(1) keeps the divisor
                // positive when buildHelpItems is empty, and adding position before the modulo
                // keeps the result non-negative: 3 items and flipCount 0 give (0 - 1 + 3) % 3 = 2.
                val position = activity.buildHelpItems().size.coerceAtLeast(1)
                activity.flipCount = (activity.flipCount - 1 + position) % position
                activity.canLoad = true
                activity.refreshPreviewLayout()
            }
            8 -> {
                // Toggles canLoad, while the back and forward branches always force it to true.
                activity.canLoad = !activity.canLoad
                activity.refreshPreviewLayout()
            }
            else -> {
                // Forward step with wraparound, e.g. 3 items and flipCount 2 give 0; with no help
                // items the divisor is 1 and flipCount becomes 0.
                val position = activity.buildHelpItems().size.coerceAtLeast(1)
                activity.flipCount = (activity.flipCount + 1) % position
                activity.canLoad = true
                activity.refreshPreviewLayout()
            }
        }
    }
}
