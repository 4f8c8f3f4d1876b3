package app.widget4

/** The ads tier of the user's country; the order is the one the ad unit choice switches on. */
@Suppress("EnumEntryName")
enum class DelayedAnimateTask {
    normal,
    us,
    high,
    middle,
    low
}
