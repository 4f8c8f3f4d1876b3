// Stand-in for the Moloco SDK (com.moloco.sdk:moloco-sdk), which the registry does not serve.
package com.moloco.sdk.internal

import androidx.compose.runtime.State

/** A snapshot read for snapshotFlow; kind 16 reads the state's current value. */
class StateValueReader(private val state: State<*>, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = state.value
}
