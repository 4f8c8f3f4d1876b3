/*
 * Three composable screens that each fill the screen with a solid background and host an ad
 * WebView. The two Activity screens create a close flag that starts true only when the countdown
 * is zero. They hand that flag to the ad WebView renderer and build a close action that calls
 * onClose only while the flag is true. The privacy screen instead uses a close flag owned by the
 * caller. When a button renderer is given it adds a countdown close button, and it always adds a
 * privacy button.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.app.Activity
import android.content.Context
import android.webkit.WebView

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView

import com.moloco.sdk.service_locator.ExternalLinkHandlerProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdManager
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.PrivacyButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.CountdownTimer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel

import kotlinx.coroutines.flow.MutableStateFlow

val Padding = 12f

/**
 * Hosts an already created WebView through the given renderer and passes it the countdown, the
 * close flag and every callback.
 */
@Composable
fun Activity.WebViewWithCloseButton(
    webView: WebView,
    countDownSeconds: Int,
    onButtonRendered: ResultCallback,
    onClose: () -> Unit,
    adWebViewRenderer: AdWebViewRenderer,
    adManager: AdManager?,
    onCloseOrSkipButtonShown: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // The ad can be closed right away when there is no countdown.
        val canClose = remember(countDownSeconds) { MutableStateFlow(countDownSeconds == 0) }

        // Keyed on every value the lambda captures, so a change to any of them yields a lambda
        // holding the current values.
        val onButtonRenderer = remember(adWebViewRenderer, webView, countDownSeconds, canClose, onButtonRendered, onClose, onCloseOrSkipButtonShown, adManager) {
            { context: Context ->
                adWebViewRenderer(context, webView, countDownSeconds, canClose, onButtonRendered, onCloseOrSkipButtonShown, adManager, onClose)
            }
        }
        // AndroidView calls the factory with the composition's Context to get the view it
        // displays.
        AndroidView(factory = onButtonRenderer)

        // Keyed on the flag and callback so a new countdown, which makes a new flag, gets a
        // matching action.
        val onCloseAction = remember(canClose, onClose) {
            {
                // With countDownSeconds = 5 the flag starts false, so this action does nothing
                // until something sets the flow to true.
                if (canClose.value) {
                    onClose()
                }
            }
        }
        T7.b_2.a(false, onCloseAction)
        android.support.v4.media.session.b_2.f(this@WebViewWithCloseButton)
    }
}

/**
 * Like the screen above, but it also reads the ad HTML state from the view model and passes it on
 * with the bitmap key and button renderer.
 */
@Composable
fun Activity.MraidAdContainer(
    adViewModel: AdViewModel,
    webView: WebView,
    countDownSeconds: Int,
    onButtonRendered: ResultCallback,
    onClose: () -> Unit,
    adWebViewRenderer: AdWebViewRenderer,
    adManager: AdManager?,
    buttonRenderer: ButtonRenderer?,
    bitmapKey: T.d_2?,
    onCloseOrSkipButtonShown: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .testTag("MraidAdContainerScreen")
    ) {
        val canClose = remember(countDownSeconds) { MutableStateFlow(countDownSeconds == 0) }
        // Delegated read, so this screen recomposes each time the view model's state emits.
        val adHTML by adViewModel.state.collectAsState()

        q3.f_2.a(adHTML) {
            // Unlike the screen above, this factory lambda is not remembered, so it captures the
            // arguments of the current composition.
            AndroidView(factory = { context ->
                adWebViewRenderer(context, webView, countDownSeconds, canClose, onButtonRendered, onCloseOrSkipButtonShown, adManager, onClose)
            })
        }

        Ge.b_2.G(adViewModel, adHTML, bitmapKey, buttonRenderer)

        val onCloseAction = remember(canClose, onClose) {
            {
                if (canClose.value) {
                    onClose()
                }
            }
        }
        T7.b_2.a(false, onCloseAction)
        android.support.v4.media.session.b_2.f(this@MraidAdContainer)
    }
}

/**
 * The caller owns canClose, so this screen can set it and the caller sees the change.
 */
@Composable
fun PrivacyWebViewScreen(
    view: WebView,
    countDownSeconds: Int,
    canClose: MutableState<Boolean>,
    onButtonRendered: ResultCallback,
    onClick: () -> Unit,
    onCloseOrSkipButtonShown: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    buttonRenderer: ButtonRenderer?,
    adManager: AdManager?,
    alpha: Float,
    shouldRenderCountdownButton: Boolean,
    countdownButtonConfig: Zd.k,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor)
    ) {
        com.bumptech.glide.d_2.e(view, Modifier.fillMaxSize(), adManager)

        // The countdown and close button appear only with a button renderer, while the privacy
        // button below is always added.
        if (buttonRenderer != null) {
            // Negative countdowns are treated as no countdown.
            val countdownTimer = remember(countDownSeconds) {
                // A countdown of -3 becomes 0 here.
                CountdownTimer(yd.s_2(maxOf(countDownSeconds, 0)))
            }
            // Reading the state during composition makes this block recompose when the flag
            // changes.
            val canExit = canClose.value
            val onCloseAction = remember(canClose, onCloseOrSkipButtonShown) {
                {
                    // The flag is set before the callback runs, so the callback already sees that
                    // closing is allowed.
                    canClose.value = true
                    onCloseOrSkipButtonShown()
                }
            }
            com.bumptech.glide.c_2.h(countdownTimer, canExit, onCloseAction, onClick, onButtonRendered, buttonRenderer, shouldRenderCountdownButton, countdownButtonConfig)
        }

        val privacyModifier = Nd.a_2.Z(Modifier.align(X.a_2.g), alpha)
        val externalLinkHandler = ExternalLinkHandlerProvider.provide()
        // The lambda ignores its argument and always opens the same fixed page through the
        // external link handler.
        val onPrivacyClick = remember(externalLinkHandler, "https://cdn.example/privacy.html") {
            { _: Any? ->
                externalLinkHandler("https://cdn.example/privacy.html")
            }
        }
        // Declared as a BoxScope extension so the button is laid out inside this Box.
        val privacyButton: @Composable BoxScope.(ResultCallback) -> Unit = { rendered ->
            PrivacyButton(privacyModifier, onPrivacyClick, rendered)
        }
        privacyButton(onButtonRendered)
    }
}
