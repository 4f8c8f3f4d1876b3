/*
 * Composable body of the web view ad screen, run inside WidgetUtils.a. It keeps a Compose state
 * seeded from the canClose flow and keeps the two linked for as long as it stays composed. It then
 * passes that state, the callbacks and the content lambda's result to ColorViewHolder.c.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AppOpenAdManager
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.WebViewFlowBlock
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.WebViewFlowFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.theme.WidgetUtils
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
fun WebViewContent(webView: WebView, canClose: MutableStateFlow<Boolean>, layoutId: Int, onButtonRendered: (Any?) -> Unit, onClose: () -> Unit, onCloseOrSkipButtonShown: () -> Unit, duration: Long, content: @Composable () -> Ld.c_2<*, *, *, *>, params: AppOpenAdManager?, dimension: Dp, closable: Boolean) {
    WidgetUtils.a(false) {
        val flowFactory = remember { WebViewFlowFactory() }
        // Keyed on webView, so this value is rebuilt only when a different WebView instance is
        // passed in.
        val countdownConfig = remember(webView) { T7.b_2.k(Zd.n0_2.k(WebViewFlowBlock(webView, null))) }
        val canCloseState = remember {
            mutableStateOf(canClose.value)
        }
        // Keyed on Unit, so the collector starts once on entering composition and is cancelled on
        // leaving it.
        LaunchedEffect(Unit) {
            WebViewCollector(canCloseState, canClose)
        }
        val closeButtonRenderer = content()
        ColorViewHolder.c(webView, layoutId, canCloseState, onButtonRendered, onClose, onCloseOrSkipButtonShown, null, duration, closeButtonRenderer, params, dimension, closable, countdownConfig)
    }
}
