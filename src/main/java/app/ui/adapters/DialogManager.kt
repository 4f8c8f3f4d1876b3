package app.ui.adapters

/**
 * The state of an OptionsAdapter action-button row (viewType 5), by ordinal: 0 shows the title
 * greyed out, 1 on the cream background and tappable, 2 on the cream background only.
 */
enum class DialogManager {
    disabled,
    enabled,
    highlighted,
}
