package app.ui.mixed

/** Told by TextEditorDialog when its text is confirmed, with the chosen text colour, and of each font picked. */
interface OptionListener {
    fun onTextConfirmed(color: Int, text: String)

    fun onOptionSelected(option: TextEditFontOption)
}
