package app.ui.adapters

/** Which animation control list the editor shows. */
enum class ControlType {
    rotation,
    animation,
    shape
}
