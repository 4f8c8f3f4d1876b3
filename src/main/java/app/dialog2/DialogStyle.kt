package app.dialog2

/** How AlertDialogBuilder shows its actions: a centred dialog, an action sheet, or a sheet with a cancel button. */
enum class DialogStyle {
    DIALOG,
    IOS,
    BOTTOM_SHEET
}
