// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import views.ViewFinder

/**
 * Holds the views of one inflated layout in ten untyped slots. This lets layouts built by d and e,
 * whose views differ in class, share one holder. The no-argument constructor leaves every slot
 * null, and both factories fill all ten.
 */
@Suppress("UNCHECKED_CAST")
class d_2() {
    /**
     * Slots are var and Any? because the constructors store views of different declared types in
     * them, so the type held depends on which factory built the instance.
     */
    var rootView: Any? = null
    var adCloseBtn: Any? = null
    var adContainer: Any? = null
    var backgroundOverlay: Any? = null
    var adChoices: Any? = null
    var hitBoxView: Any? = null
    var buttonOverlay: Any? = null
    var adBadge: Any? = null
    var adSkipIndicator: Any? = null
    var centerLabel: Any? = null

    // The ten slots as the item adapters and views read them, in constructor order.
    val a: Any? get() = rootView
    val b: Any? get() = adCloseBtn
    val c: Any? get() = adContainer
    val d: Any? get() = backgroundOverlay
    val e: Any? get() = adChoices
    val f: Any? get() = hitBoxView
    val g: Any? get() = buttonOverlay
    val h: Any? get() = adBadge
    val i: Any? get() = adSkipIndicator
    val j: Any? get() = centerLabel

    /**
     * Differs from the ten-argument constructor in arity and parameter types. Kotlin chooses
     * between them at compile time by argument count, so any call with ten views resolves to the
     * other constructor.
     */
    constructor(
        layout: ConstraintLayout,
        rootView: View,
        adCloseBtn: View,
        adContainer: TextView,
        backgroundOverlay: TextView,
        adChoices: View,
        hitBoxView: View,
        buttonOverlay: View,
        adBadge: View,
        adSkipIndicator: TextView,
        centerLabel: View,
    ) : this() {
        this.rootView = rootView
        this.adCloseBtn = adCloseBtn
        this.adContainer = adContainer
        this.backgroundOverlay = backgroundOverlay
        this.adChoices = adChoices
        this.hitBoxView = hitBoxView
        this.buttonOverlay = buttonOverlay
        this.adBadge = adBadge
        this.adSkipIndicator = adSkipIndicator
        this.centerLabel = centerLabel
    }

    /**
     * Both factories below pass ten arguments and resolve here. The broad parameter types (View,
     * ViewGroup) accept d's LinearLayoutCompat and PlayerView as well as e's FrameLayout,
     * RelativeLayout and TextView.
     */
    constructor(
        rootView: ConstraintLayout,
        adCloseBtn: MaterialButton,
        adContainer: ViewGroup,
        backgroundOverlay: View,
        adChoices: ImageView,
        hitBoxView: View,
        buttonOverlay: View,
        adBadge: View,
        adSkipIndicator: ViewGroup,
        centerLabel: View,
    ) : this() {
        this.rootView = rootView
        this.adCloseBtn = adCloseBtn
        this.adContainer = adContainer
        this.backgroundOverlay = backgroundOverlay
        this.adChoices = adChoices
        this.hitBoxView = hitBoxView
        this.buttonOverlay = buttonOverlay
        this.adBadge = adBadge
        this.adSkipIndicator = adSkipIndicator
        this.centerLabel = centerLabel
    }

    companion object {
        /**
         * Inflates a layout and fetches each required child by id. If any child is missing, it
         * throws a NullPointerException whose message carries the resource name of that id, so
         * nothing is built from a partial layout.
         */
        @JvmStatic
        fun d(inflater: LayoutInflater, parent: ViewGroup?): d_2 {
            // With attachToRoot set to false, the returned view is the inflated root itself, and
            // the caller must add it to a parent. In that case parent only supplies layout params.
            val rootView = inflater.inflate(2131558610, parent, false)
            // The nullable cast lets a missing view fall through to the elvis throw. A present
            // view of another class still throws ClassCastException before the null check runs.
            val adCloseBtn = ViewFinder.findChildViewById(2131362254, rootView) as MaterialButton?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362254),
                )
            val adContainer = ViewFinder.findChildViewById(2131362257, rootView) as LinearLayoutCompat?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362257),
                )
            val backgroundOverlay = ViewFinder.findChildViewById(2131362467, rootView) as MaterialCardView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362467),
                )
            val adChoices = ViewFinder.findChildViewById(2131362468, rootView) as ImageView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362468),
                )
            // The root cast comes after the first four lookups, so a missing child is reported
            // before a root that is not a ConstraintLayout fails.
            val layout = rootView as ConstraintLayout
            val buttonOverlay = ViewFinder.findChildViewById(2131362999, rootView) as LinearLayoutCompat?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362999),
                )
            // This child must exist like the others or inflation aborts, yet its reference is held
            // in no slot.
            ViewFinder.findChildViewById(2131363038, rootView) as MaterialButton?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131363038),
                )
            val adBadge = ViewFinder.findChildViewById(2131363041, rootView) as LinearLayoutCompat?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131363041),
                )
            val adSkipIndicator = ViewFinder.findChildViewById(2131363055, rootView) as LinearLayoutCompat?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131363055),
                )
            val centerLabel = ViewFinder.findChildViewById(2131363567, rootView) as PlayerView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131363567),
                )
            // The root layout is passed twice, filling both rootView and hitBoxView, so for this
            // layout accessors a and f return the same view.
            return d_2(
                layout, adCloseBtn, adContainer, backgroundOverlay, adChoices,
                layout, buttonOverlay, adBadge, adSkipIndicator, centerLabel
            )
        }

        /**
         * Follows the same lookup-and-throw steps as d for a different layout and child ids. Here
         * every slot gets its own child, and the root fills only rootView.
         */
        @JvmStatic
        fun e(inflater: LayoutInflater, parent: ViewGroup?): d_2 {
            val rootView = inflater.inflate(2131558618, parent, false)
            val adCloseBtn = ViewFinder.findChildViewById(2131362104, rootView) as MaterialButton?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362104),
                )
            // The same id is read in d as a MaterialCardView into backgroundOverlay. Here it fills
            // adContainer as a FrameLayout, so what a slot holds depends on the factory used.
            val adContainer = ViewFinder.findChildViewById(2131362467, rootView) as FrameLayout?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362467),
                )
            // Fetched with an explicit View type and no cast, so any view class is accepted for
            // this slot; only absence throws.
            val backgroundOverlay = ViewFinder.findChildViewById<View>(2131362569, rootView)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362569),
                )
            val adChoices = ViewFinder.findChildViewById(2131362605, rootView) as ImageView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362605),
                )
            val hitBoxView = ViewFinder.findChildViewById(2131362898, rootView) as TextView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362898),
                )
            val buttonOverlay = ViewFinder.findChildViewById<View>(2131363333, rootView)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131363333),
                )
            val adBadge = ViewFinder.findChildViewById(2131363368, rootView) as ImageView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131363368),
                )
            val adSkipIndicator = ViewFinder.findChildViewById(2131363371, rootView) as RelativeLayout?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131363371),
                )
            val centerLabel = ViewFinder.findChildViewById(2131363542, rootView) as MaterialButton?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131363542),
                )
            // The root is cast only here, after all nine children are found. It throws
            // ClassCastException if the inflated root is not a ConstraintLayout.
            return d_2(
                rootView as ConstraintLayout, adCloseBtn, adContainer, backgroundOverlay, adChoices,
                hitBoxView, buttonOverlay, adBadge, adSkipIndicator, centerLabel
            )
        }
    }
}
