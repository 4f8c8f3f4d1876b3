/*
 * Holds the arguments for a ten-parameter view factory and, when invoked with an Android Context,
 * calls that factory to build a View. The constructor that was used sets the kind. The kind
 * decides which callbacks fill the two no-argument callback slots, and whether the final Boolean
 * is false or true. Everything except the context is fixed at construction, so one instance builds
 * every view from the same web view, flow and callbacks.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.unit.Dp
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AppOpenAdManager
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.ButtonShownCallback
import kotlinx.coroutines.flow.MutableStateFlow

class BannerViewFactory private constructor(val kind: Int, val factory: (Context, WebView, Int, MutableStateFlow<Boolean>, (Any?) -> Unit, () -> Unit, () -> Unit, AppOpenAdManager?, Dp, Boolean) -> View, val webView: WebView, val layoutId: Int, val canClose: MutableStateFlow<Boolean>, val onButtonRendered: (Any?) -> Unit, val onClose: () -> Unit, val params: AppOpenAdManager?, val onCloseOrSkipButtonShown: () -> Unit) : (Any) -> Any {
    /**
     * Kind 0 overload, where onClose comes before the nullable AppOpenAdManager; passing those two
     * in the other order resolves to the kind 1 overload below.
     */
    constructor(factory: (Context, WebView, Int, MutableStateFlow<Boolean>, (Any?) -> Unit, () -> Unit, () -> Unit, AppOpenAdManager?, Dp, Boolean) -> View, webView: WebView, layoutId: Int, canClose: MutableStateFlow<Boolean>, onButtonRendered: (Any?) -> Unit, onClose: () -> Unit, params: AppOpenAdManager?, onCloseOrSkipButtonShown: () -> Unit) : this(0, factory, webView, layoutId, canClose, onButtonRendered, onClose, params, onCloseOrSkipButtonShown)

    constructor(factory: (Context, WebView, Int, MutableStateFlow<Boolean>, (Any?) -> Unit, () -> Unit, () -> Unit, AppOpenAdManager?, Dp, Boolean) -> View, webView: WebView, layoutId: Int, canClose: MutableStateFlow<Boolean>, onButtonRendered: (Any?) -> Unit, params: AppOpenAdManager?, onClose: () -> Unit, onCloseOrSkipButtonShown: () -> Unit) : this(1, factory, webView, layoutId, canClose, onButtonRendered, onClose, params, onCloseOrSkipButtonShown)

    /**
     * The argument is cast to Context, so any other type throws ClassCastException; any kind other
     * than 0 takes the second branch.
     */
    override fun invoke(context: Any): Any {
        when (kind) {
            0 -> {
                val onClosePressed = WidgetUtils(canClose, onCloseOrSkipButtonShown, 2)
                val onMuteChanged = ColorViewHolder.a
                return factory.invoke(context as Context, webView, layoutId, canClose, onButtonRendered, onClosePressed, onClose, params, onMuteChanged, false)
            }
            else -> {
                // Unlike kind 0, onClose is wrapped together with canClose into the sixth slot,
                // and the seventh slot gets a callback built around onCloseOrSkipButtonShown.
                val onClosePressed = WidgetUtils(canClose, onClose, 3)
                val onSkipPressed = ButtonShownCallback(3, onCloseOrSkipButtonShown)
                val onMuteChanged = ColorViewHolder.a
                return factory.invoke(context as Context, webView, layoutId, canClose, onButtonRendered, onClosePressed, onSkipPressed, params, onMuteChanged, true)
            }
        }
    }
}
