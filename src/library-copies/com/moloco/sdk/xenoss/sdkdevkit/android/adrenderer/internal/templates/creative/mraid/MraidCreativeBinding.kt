// Moved from src/main/java/com/moloco/sdk/xenoss/sdkdevkit/android/adrenderer/internal/templates/creative/mraid/MraidCreativeBinding.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid

// first commit lines 15-25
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

// first commit lines 98-173
    fun addMetadata(key: String?, value: String?) {
        // The map held in hitBoxView must be set before any metadata is added; while it is null
        // this throws instead of creating one, and a key added twice keeps only its last value.
        val metadata = hitBoxView as HashMap<String?, String?>?
            ?: throw IllegalStateException("Property \"autoMetadata\" has not been set")
        metadata[key] = value
    }

    fun build(): h_2 {
        // Each missing required property appends its name with a leading space, so every gap is
        // reported in one exception; with rootView and adChoices null the message reads "Missing
        // required properties: transportName uptimeMillis".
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
        // adCloseBtn, buttonOverlay, adBadge, adSkipIndicator and centerLabel are not checked and
        // may reach the constructor as null.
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

    fun initializeBridge() {
        // The state is stored before the scripts run because the setState call reads it back from
        // buttonOverlay.
        buttonOverlay = MraidViewState.Default
        val bridge = adChoices as MraidBridge
        // Capabilities, state and placement type go to the bridge before the viewport and before
        // either flow is collected.
        bridge.evaluateScript("mraidbridge.setSupports(false,false,false,false,true)")
        val state = buttonOverlay as MraidViewState
        bridge.evaluateScript("mraidbridge.setState(" + JSONObject.quote(state.value) + ")")
        bridge.evaluateScript("mraidbridge.setPlacementType(" + JSONObject.quote("interstitial") + ")")
        val tracker = adBadge as CreateIconsetBinding
        bridge.setViewport(((tracker.viewportState as MutableStateFlow<*>).value as MraidViewportState).viewport)
        // Both flows are collected in this scope, so their collection lasts only as long as the
        // scope does.
        val scope = backgroundOverlay as ScopeFunction
        (tracker.updates as MutableStateFlow<*>).onEach(MraidUpdatesLambda(this)).launchIn(scope)
        (tracker.viewportState as MutableStateFlow<*>).onEach(MraidViewportLambda(this)).launchIn(scope)
    }

