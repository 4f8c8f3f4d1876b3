package app.ui.adapters

/**
 * Which colour of the widget being edited the colour picker's result goes to (WidgetStore.owner);
 * unowned stores none.
 */
enum class AdapterOwner {
    unowned,
    accent,
    primary,
    secondary,
}
