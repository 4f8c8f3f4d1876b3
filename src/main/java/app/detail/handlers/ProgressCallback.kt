package app.detail.handlers

/** Receives the percentage of a running download or conversion. */
interface ProgressCallback {
    fun onProgressUpdate(progress: Int)
}
