package emitters

/** Receives the end of a result stream: an error, then completion. */
interface ResultEmitter {
    fun onError(e: Throwable)

    fun onComplete()
}
