// Stand-in for a Moloco SDK ad renderer internal (the click-through holder), which the registry does not serve.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

/** Holds the renderer's click-through handler; a is told the URL of a tapped ad link. */
class f_2(@JvmField val a: ClickThrough) {
    fun interface ClickThrough {
        fun a(url: String)
    }
}
