package app.dialog2

/** How an action's button is coloured: accent, red, or the theme's cancel colour. */
enum class ButtonStyle {
    DEFAULT,
    DESTRUCTIVE,
    CANCEL
}
