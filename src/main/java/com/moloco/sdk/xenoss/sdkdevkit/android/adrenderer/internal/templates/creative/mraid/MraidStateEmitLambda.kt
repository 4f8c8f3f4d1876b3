/*
 * Acts as a suspend function object: when invoked, it emits one MraidStateUpdate, built from its
 * expand flag and environment, into the state flow read from the binding's adSkipIndicator slot.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidEnvironment
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidStateUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

internal class MraidStateEmitLambda(
    private val binding: d_2,
    private val expand: Boolean,
    private val environment: MraidEnvironment,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        // The generic cast is unchecked, so only the MutableStateFlow class is verified at
        // runtime. Any other value in the slot throws ClassCastException.
        val stateUpdates = binding.adSkipIndicator as MutableStateFlow<MraidStateUpdate>
        stateUpdates.emit(MraidStateUpdate(expand, environment))
    }
}
