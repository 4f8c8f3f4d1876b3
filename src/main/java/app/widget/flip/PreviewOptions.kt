/*
 * Preview tweaks: a forced scale multiplier, no background radius, no base frame margin.
 */
package app.widget.flip

data class PreviewOptions(
    val forceScaleMultiplier: Float? = null,
    val disableBackgroundRadius: Boolean = false,
    val ignoreBaseFrameMargin: Boolean = false,
)
