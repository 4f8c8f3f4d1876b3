package disposal

import disposable.DisposableResource

/** Marker put into an emitter's slot once it is disposed; disposing it again does nothing. */
enum class DisposableState : DisposableResource {
    DISPOSED;

    override fun dispose() {
    }
}
