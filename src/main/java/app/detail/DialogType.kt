package app.detail

/** What the follow sheet was opened for: a template, a live photo, or anything else. */
enum class DialogType {
    template,
    livephoto,
    others
}
