/*
 * Pairs a requested ad orientation with whether it may change; defaults are None and true.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.ad.orientation

internal data class OrientationSettings(
    val orientation: Orientation = Orientation.None,
    val allowOrientationChange: Boolean = true,
)
