/*
 * Wraps a function object as an Observer, so each changed value is forwarded to that function. The
 * private kind is fixed by which of the twelve constructors ran, and onChanged casts back to the
 * matching type before invoking. The extra Byte or Char parameters only give the same function
 * type a separate constructor signature and kind. Equality and hashing use the wrapped function
 * alone, exposed as the FunctionAdapter delegate.
 */
package app.group.actions

import androidx.lifecycle.Observer
import app.detail.handlers.LambdaDispatcher
import app.dispatch.ActionDispatcher
import app.search.GridLayoutCallback
import app.layout.ItemCallback
import app.layout.ScrollCallback
import app.search.SearchCallback
import app.compose.LayoutSwitchLambda
import app.widgetinfo.WidgetInfoCallback
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts one of several functions to an [Observer]; [kind] records which constructor was used.
 */
class FunctionWrapper private constructor(
    private val kind: Int,
    private val function: Function1<*, *>,
) : Observer<Any?>, FunctionAdapter {
    constructor(function: GroupActionHandler) : this(0, function)
    constructor(function: ActionDispatcher) : this(1, function)
    constructor(function: LambdaDispatcher) : this(2, function)
    constructor(function: ScrollCallback) : this(3, function)
    /**
     * The unused marker sets this overload apart from the one above, giving kind 4 instead of 2.
     */
    constructor(function: LambdaDispatcher, marker: Byte) : this(4, function)
    constructor(function: ItemCallback) : this(5, function)
    constructor(function: GridLayoutCallback) : this(6, function)
    constructor(function: SearchCallback) : this(7, function)
    /**
     * The Byte and Char markers give an ActionDispatcher kinds 8 and 9, while the plain overload
     * gives it kind 1.
     */
    constructor(function: ActionDispatcher, marker: Byte) : this(8, function)
    constructor(function: ActionDispatcher, marker: Char) : this(9, function)
    constructor(function: LayoutSwitchLambda) : this(10, function)
    constructor(function: WidgetInfoCallback) : this(11, function)

    /**
     * Each branch only casts and invokes. Kind 11 is the one that reaches the else branch, for
     * WidgetInfoCallback.
     */
    override fun onChanged(p1: Any?) {
        when (kind) {
            0 -> (function as GroupActionHandler).invoke(p1)

            1 -> (function as ActionDispatcher).invoke(p1)

            2 -> (function as LambdaDispatcher).invoke(p1)

            3 -> (function as ScrollCallback).invoke(p1)

            4 -> (function as LambdaDispatcher).invoke(p1)

            5 -> (function as ItemCallback).invoke(p1)

            6 -> (function as GridLayoutCallback).invoke(p1)

            7 -> (function as SearchCallback).invoke(p1)

            8 -> (function as ActionDispatcher).invoke(p1)

            9 -> (function as ActionDispatcher).invoke(p1)

            10 -> (function as LayoutSwitchLambda).invoke(p1)

            else -> (function as WidgetInfoCallback).invoke(p1)
        }
    }

    /**
     * Any Observer that is also a FunctionAdapter with an equal delegate counts as equal, so two
     * wrappers around the same function are equal even when their kinds differ. hashCode matches
     * this by hashing only the function.
     */
    override fun equals(other: Any?): Boolean = other is Observer<*> && other is FunctionAdapter && function == other.getFunctionDelegate()

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = function.hashCode()
}
