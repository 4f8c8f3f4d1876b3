package com.moloco.sdk.internal

import android.view.View

/**
 * The app's no-argument callbacks, chosen by [kind] over the captured [target]:
 * 21 shows the DIY confirm button [target] again once the page has confirmed the preview edit;
 * 29 goes on applying the widget through the WidgetApplyAction [target] once its intro is dismissed.
 */
class d_2(@JvmField val target: Any?, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            21 -> (target as View).visibility = View.VISIBLE
            29 -> @Suppress("UNCHECKED_CAST") (target as (Boolean) -> Unit).invoke(true)
        }
    }
}
