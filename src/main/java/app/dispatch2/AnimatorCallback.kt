/*
 * Handles animator events for one target, where kind, fixed at construction, picks the type target
 * is cast to and the work done; a kind paired with the wrong target type throws ClassCastException
 * when the event arrives. End does work for every kind, start only for kind 9 and cancel only for
 * kind 4; other start and cancel events reach the adapter's empty defaults.
 */
package app.dispatch2

import views.RenderOptions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewOverlay

import androidx.appcompat.widget.ActionBarOverlayLayout

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior

import views.LayoutMetrics2

import app.ui.segment.SegmentAnimUpdateListener
import app.ui.segment.CollapseEndListener

import drawable.TintedAnimatedDrawable

import overlay.OverlayHolder

import slider.RangeSliderWrapper

import progress.DropdownController

import typeface.FontEntryFactory

import tint.TintCallback

import expand.AppLanguage

class AnimatorCallback(val target: Any, val kind: Int) :
    AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        when (kind) {
            0 -> with(target as HostFragment) {
                // Returns the content's vertical translation and the fragment's offset to zero
                // once the animation finishes.
                contentView.translationY = 0.0f
                setOffset(0.0f)
            }

            1 -> with(target as SideSheetBehavior<*>) {
                x(5)
                val ref = p
                if (ref != null && ref.get() != null) {
                    (p.get() as View).requestLayout()
                }
            }

            2 -> {
                super.onAnimationEnd(animation)
                val seekBar = target as RangeSliderWrapper
                // Every label drawable of the slider is removed from the overlay of the container
                // found for it.
                val root = RenderOptions.findContainer(seekBar)
                val overlayHolder = if (root == null) null else OverlayHolder(root)
                for (d in seekBar.labels) {
                    (overlayHolder!!.overlay as ViewOverlay).remove(d)
                }
            }

            3 -> with(target as DropdownController) {
                // Resetting before restarting from inside the end callback makes each finished run
                // start a new one from the reset state.
                resetState()
                animator.start()
            }

            4 -> with(target as ActionBarOverlayLayout) {
                w = null
                k = false
            }

            5 -> (target as HideBottomViewOnScrollBehavior<*>).h = null

            6 -> with(target as BottomSheetBehavior<*>) {
                J(5)
                val ref = U
                if (ref != null && ref.get() != null) {
                    (U.get() as View).requestLayout()
                }
            }

            // Runs the callback at most once across all listeners.
            7 -> if (!FontEntryFactory.handled) {
                // The flag is set before invoking, so even an invoke that throws, with the
                // exception swallowed, is never retried.
                FontEntryFactory.handled = true
                try {
                    (target as com.moloco.sdk.internal.d_2).invoke()
                } catch (_: Exception) {
                }
            }

            8 -> {
                (target as LayoutMetrics2).finishAnimation()
                // Removing itself stops later runs of the same animator from calling
                // finishAnimation again.
                animation.removeListener(this)
            }

            9 -> with(target as TintedAnimatedDrawable) {
                // Iterating over a copy keeps changes to callbacks during tinting from disturbing
                // the loop.
                for (child in ArrayList(callbacks)) {
                    with((child as TintCallback).tintState) {
                        tintList?.let { setTintList(it) }
                    }
                }
            }

            else -> with(target as AppLanguage) {
                val p = view.layoutParams
                val h = view.height
                // Animates from the current height down to 1, for example 240 to 1, over the
                // target's duration.
                ValueAnimator.ofInt(h, 1).apply {
                    duration = this@with.duration
                    addListener(CollapseEndListener(this@with, p, h))
                    addUpdateListener(SegmentAnimUpdateListener(2, this@with, p))
                }.start()
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (kind) {
            // Clears w and k as the end event does, so a cancelled run leaves the same state as a
            // finished one.
            4 -> with(target as ActionBarOverlayLayout) {
                w = null
                k = false
            }

            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (kind) {
            9 -> with(target as TintedAnimatedDrawable) {
                for (child in ArrayList(callbacks)) {
                    with((child as TintCallback).tintState) {
                        // At start each child gets the single colour its list gives for
                        // drawableState, or the list's default colour when that state has no
                        // entry; the end event restores the whole list.
                        tintList?.let { setTint(it.getColorForState(drawableState, it.defaultColor)) }
                    }
                }
            }

            else -> super.onAnimationStart(animation)
        }
    }
}
