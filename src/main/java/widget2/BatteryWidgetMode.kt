package widget2

/** Which battery photo or mascot layout a BatteryWidgetView draws. */
enum class BatteryWidgetMode {
    smallPhoto,
    mediumPhoto,
    smallMascot,
    smallMascotCircle,
    mediumMascot,
}
