package app.widget

/** Refresh category of a widget style: it picks the delay of the next update alarm. */
enum class PostCardBindingBase {
    clock,
    battery,
    schedule,
    day,
    other,
}
