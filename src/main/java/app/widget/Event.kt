package app.widget

/** Outcome of a data fetch reported to its callback. */
enum class Event {
    success,
    error,
    nodata,
}
