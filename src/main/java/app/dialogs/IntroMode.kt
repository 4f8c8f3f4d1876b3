package app.dialogs

/** Which page the onboarding sheet opens on: the introduction, the home-screen check, or success. */
enum class IntroMode {
    INTRO,
    CHECK_HOME,
    SUCCESS
}
