package app.widget4

/**
 * How a home-screen launcher takes the app's widgets: A adds them directly, B needs the
 * launcher's own steps, X cannot take them (or is unknown).
 */
enum class WidgetMode {
    A,
    B,
    X,
}
