package disposable

/** Something that holds a resource until disposed. */
interface DisposableResource {
    fun dispose()
}
