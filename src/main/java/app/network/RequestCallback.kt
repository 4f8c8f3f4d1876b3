package app.network

/** The answer to one [ApiRequest]: the response body, or the error that ended the request. */
interface RequestCallback {
    fun onSuccess(data: String?)

    fun onFailure(error: Throwable)
}
