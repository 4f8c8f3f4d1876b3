package observer

/** Gets at most one of: a success value, an error, or completion. */
interface SuccessObserver {
    fun onSuccess(value: Any)

    fun onError(e: Throwable)

    fun onComplete()
}
