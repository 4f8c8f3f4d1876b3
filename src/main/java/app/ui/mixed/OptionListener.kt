package app.ui.mixed

/** Told by TextEditorDialog when its text is confirmed, with the chosen text colour. */
fun interface OptionListener {
    fun onTextConfirmed(color: Int, text: String)
}
