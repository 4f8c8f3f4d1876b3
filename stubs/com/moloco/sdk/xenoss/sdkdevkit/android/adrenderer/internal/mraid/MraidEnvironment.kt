// Stand-in for the Moloco SDK (com.moloco.sdk:moloco-sdk), which the registry does not serve.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid

/** The MRAID environment an ad's state update is reported with; callers only pass it along. */
class MraidEnvironment
