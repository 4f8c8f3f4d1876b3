package app.dispatch4

/** A forecast's temperature range (kind 16): the day's maximum and minimum, null when absent. */
class AsyncConfig(kind: Int, flag: Boolean) {
    var max: Float? = null
    var min: Float? = null
}
