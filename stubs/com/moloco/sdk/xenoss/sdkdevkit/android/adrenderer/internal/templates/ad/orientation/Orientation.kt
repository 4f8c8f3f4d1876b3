// Stand-in for the Moloco SDK (com.moloco.sdk:moloco-sdk), which the registry does not serve.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.orientation

/** The screen orientation an ad asks for; None asks for none. */
enum class Orientation { None }
