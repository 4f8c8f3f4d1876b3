package util

/** Which app answers the home button: this app, another launcher, or none chosen yet. */
enum class HomeAppState {
    THIS_APP,
    OTHER_APP,
    NOT_SET,
}
