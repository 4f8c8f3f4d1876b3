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
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidViewState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidViewportState
import g6.h_2
import g6.l
import iconset.CreateIconsetBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import mraid.MraidBridge
import org.json.JSONObject
import scopes.ScopeFunction
import views.ViewFinder

/**
 * Every slot is Any?, and each method casts it to the type it needs. The same slot is read as a
 * view, a builder field or a bridge object depending on the caller. A slot holding another type
 * throws ClassCastException at that cast.
 */
@Suppress("UNCHECKED_CAST")
class d_2() {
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
     * The layout parameter is not stored; only the ten slot values are kept.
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

    /**
     * hitBoxView must already hold a HashMap. If it is null this throws IllegalStateException. A
     * repeated key overwrites the earlier value.
     */
    fun addMetadata(key: String?, value: String?) {
        val metadata = hitBoxView as HashMap<String?, String?>?
            ?: throw IllegalStateException("Property \"autoMetadata\" has not been set")
        metadata[key] = value
    }

    /**
     * Checks the five required slots and reports every missing one at once. For example, null
     * rootView and adChoices give "Missing required properties: transportName uptimeMillis". The
     * other five slots may stay null.
     */
    fun build(): h_2 {
        // Each name carries a leading space, so an empty string means nothing is missing.
        var missing: String
        if ((rootView as String?) == null) {
            missing = " transportName"
        } else {
            missing = ""
        }
        if ((adContainer as l?) == null) {
            missing += " encodedPayload"
        }
        if ((backgroundOverlay as Long?) == null) {
            missing += " eventMillis"
        }
        if ((adChoices as Long?) == null) {
            missing += " uptimeMillis"
        }
        if ((hitBoxView as HashMap<String, String>?) == null) {
            missing += " autoMetadata"
        }
        if (missing.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missing")
        }
        return h_2(
            rootView as String?,
            adCloseBtn as Int?,
            adContainer as l?,
            backgroundOverlay as Long?,
            adChoices as Long?,
            hitBoxView as HashMap<String, String>?,
            buttonOverlay as Int?,
            adBadge as String?,
            adSkipIndicator as ByteArray?,
            centerLabel as ByteArray?,
        )
    }

    /**
     * Slots must hold a MraidBridge (adChoices), a CreateIconsetBinding (adBadge) and a
     * CoroutineScope (backgroundOverlay). Otherwise the casts throw.
     */
    fun initializeBridge() {
        // Set before the state is read below, so the first setState always sends Default.
        buttonOverlay = MraidViewState.Default
        val bridge = adChoices as MraidBridge
        // Only the fifth capability flag is reported as supported.
        bridge.evaluateScript("mraidbridge.setSupports(false,false,false,false,true)")
        val state = buttonOverlay as MraidViewState
        // JSONObject.quote escapes the value and adds the quotes, keeping the script a valid
        // string literal.
        bridge.evaluateScript("mraidbridge.setState(" + JSONObject.quote(state.value) + ")")
        bridge.evaluateScript("mraidbridge.setPlacementType(" + JSONObject.quote("interstitial") + ")")
        val tracker = adBadge as CreateIconsetBinding
        // Pushes the current viewport before collecting starts. Collecting a StateFlow also
        // delivers this value again first.
        bridge.setViewport(((tracker.viewportState as MutableStateFlow<*>).value as MraidViewportState).viewport)
        val scope = backgroundOverlay as ScopeFunction
        (tracker.updates as MutableStateFlow<*>).onEach(MraidUpdatesLambda(this)).launchIn(scope)
        (tracker.viewportState as MutableStateFlow<*>).onEach(MraidViewportLambda(this)).launchIn(scope)
    }

    companion object {
        @JvmStatic
        fun d(inflater: LayoutInflater, parent: ViewGroup?): d_2 {
            val rootView = inflater.inflate(2131558610, parent, false)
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
            // A root that is not a ConstraintLayout throws ClassCastException here.
            val layout = rootView as ConstraintLayout
            val buttonOverlay = ViewFinder.findChildViewById(2131362999, rootView) as LinearLayoutCompat?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362999),
                )
            // Looked up only to require that the view exists; it is not stored.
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
            // The root layout fills both the rootView and hitBoxView slots.
            return d_2(
                layout, adCloseBtn, adContainer, backgroundOverlay, adChoices,
                layout, buttonOverlay, adBadge, adSkipIndicator, centerLabel
            )
        }

        @JvmStatic
        fun e(inflater: LayoutInflater, parent: ViewGroup?): d_2 {
            val rootView = inflater.inflate(2131558618, parent, false)
            val adCloseBtn = ViewFinder.findChildViewById(2131362104, rootView) as MaterialButton?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362104),
                )
            val adContainer = ViewFinder.findChildViewById(2131362467, rootView) as FrameLayout?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootView.resources.getResourceName(2131362467),
                )
            // Not cast, so any View type is accepted here and at buttonOverlay.
            val backgroundOverlay = ViewFinder.findChildViewById(2131362569, rootView)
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
            val buttonOverlay = ViewFinder.findChildViewById(2131363333, rootView)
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
            // A root that is not a ConstraintLayout throws ClassCastException only after every
            // child lookup has succeeded.
            return d_2(
                rootView as ConstraintLayout, adCloseBtn, adContainer, backgroundOverlay, adChoices,
                hitBoxView, buttonOverlay, adBadge, adSkipIndicator, centerLabel
            )
        }
    }
}
