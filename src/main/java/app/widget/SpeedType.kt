package app.widget

/** Animation speed bucket; its name is part of the animated layout's resource name. */
enum class SpeedType {
    slow,
    normal,
    fast,
}
