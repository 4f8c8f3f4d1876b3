package app.widget4

/** What the pin instructions are about; the name travels in the sheet's "target" argument. */
enum class TargetType {
    ICON,
    WIDGET,
}
