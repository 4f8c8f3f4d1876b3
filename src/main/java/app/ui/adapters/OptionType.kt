package app.ui.adapters

/**
 * Which colour of the edited widget an option list sets; ordinals 1 to 3 are the theme, back and
 * shadow colours.
 */
enum class OptionType {
    unowned,
    themeColor,
    backColor,
    shadow
}
