// Stand-in for the Moloco SDK (com.moloco.sdk:moloco-sdk), which the registry does not serve.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid

/** One MRAID state change: whether the ad is expanded, in its environment. Equal updates compare equal. */
data class MraidStateUpdate(val expand: Boolean, val environment: MraidEnvironment)
