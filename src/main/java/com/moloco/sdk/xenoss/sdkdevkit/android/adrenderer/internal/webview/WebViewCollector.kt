/*
 * Collects a snapshotFlow over the given Compose state into a collector built from canClose;
 * snapshotFlow never completes by itself, so this suspends until cancelled.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.moloco.sdk.internal.StateValueReader
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun WebViewCollector(state: MutableState<Boolean>, canClose: MutableStateFlow<Boolean>) {
    val flow = snapshotFlow(StateValueReader(state, 16))
    val collector = I.k(canClose, 7)
    flow.collect(collector)
}
