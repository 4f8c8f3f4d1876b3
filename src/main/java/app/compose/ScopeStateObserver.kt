/*
 * Mirrors the current value of ScopeModifierLocals.scopeLocal into scopeState each time modifier
 * locals update, so code reading the state sees the latest scope value.
 */
package app.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalReadScope
import locals.ScopeModifierLocals

public class ScopeStateObserver(public val scopeState: MutableState<Any?>) : ModifierLocalConsumer {

    public override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
        val value = with(scope) { ScopeModifierLocals.scopeLocal.current }
        this.scopeState.value = value
    }
}
