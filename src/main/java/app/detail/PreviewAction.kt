package app.detail

/** What InviteDialogFragment does with the image once it is loaded: save it, or set it as an icon. */
enum class PreviewAction {
    SAVE,
    SET_ICON,
}
