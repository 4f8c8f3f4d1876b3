/*
 * Adapts the ten-argument view-factory function type to Jetpack Compose. Each call returns a new
 * ComposeView whose content is WebViewContent, fed with the call's arguments plus the duration and
 * content lambda fixed at construction.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AppOpenAdManager
import kotlinx.coroutines.flow.MutableStateFlow

class ComposeWebViewFactory(val duration: Long, val content: @Composable () -> Ld.c_2<*, *, *, *>) : (Context, WebView, Int, MutableStateFlow<Boolean>, (Any?) -> Unit, () -> Unit, () -> Unit, AppOpenAdManager?, Dp, Boolean) -> View {
    override fun invoke(context: Context, webView: WebView, layoutId: Int, canClose: MutableStateFlow<Boolean>, onButtonRendered: (Any?) -> Unit, onClose: () -> Unit, onCloseOrSkipButtonShown: () -> Unit, params: AppOpenAdManager?, dimension: Dp, closable: Boolean): View {
        val wrapped = ComposeView(context)
        wrapped.setId(0x7f0a0419)
        // setContent only stores the composable; composition runs once the view is attached to a
        // window, so nothing is rendered before then.
        wrapped.setContent {
            WebViewContent(webView, canClose, layoutId, onButtonRendered, onClose, onCloseOrSkipButtonShown, duration, content, params, dimension, closable)
        }
        return wrapped
    }
}
