package credentials

/** Gets the result of a credential request. */
fun interface CredentialCallback {
    fun invoke(result: Any?)
}
