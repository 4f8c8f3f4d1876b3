package common

/** The device's region, by lower-case country code; any other country is unowned. */
enum class AppRegion {
    jp,
    tw,
    us,
    unowned,
}
