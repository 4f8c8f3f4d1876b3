package app.gif

/** Told when a GIF-to-video conversion fails. */
interface OnConversionCompleteListener {
    fun onConversionFailed(error: Exception)
}
