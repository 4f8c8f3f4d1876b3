package app.ui.adapters

/**
 * One cell of the editor's animation controls: a rotation, an animation or a shape.
 */
sealed class AnimateItem
