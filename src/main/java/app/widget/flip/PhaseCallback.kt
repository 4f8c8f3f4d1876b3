package app.widget.flip

/** Told once a flip widget's new phase has been stored in its options and preferences. */
fun interface PhaseCallback {
    fun invoke()
}
