/*
 * Scaling inputs for a style: ratio, baseline card size, frame aspect and target views.
 */
package app.widget.flip

data class ScaleProfile(
    val desiredRatio: Float = 0.65f,
    val baselineCardSizeDp: Float,
    val frameAspectRatio: Float,
    val targetViewIds: IntArray,
)
