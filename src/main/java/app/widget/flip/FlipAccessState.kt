/*
 * Carries an ownership target, an overlay visibility flag and two optional texts.
 */
package app.widget.flip

import app.widget.OwnershipState

data class FlipAccessState(
    val moveTo: OwnershipState,
    val overlayVisible: Boolean,
    val text1: CharSequence?,
    val text2: CharSequence?,
)
