// Stand-in for media3's audio renderer internals (renamed package), which the registry does not serve under this name.
package audio

/** A renderer flag: [resetPending] asks the renderer to reset its position at the next frame. */
class RendererState {
    @JvmField var resetPending = false
}
