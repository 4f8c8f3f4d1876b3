package app.dialog2

/** Colour scheme of the action dialogs; passed to them under the "theme" argument. */
enum class DialogTheme {
    LIGHT,
    DARK
}
