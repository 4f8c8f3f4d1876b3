package music

/**
 * Track fields held back until artwork loads; requestId pairs them with the update.
 */
internal data class DeferredArtworkMetadata(
    val requestId: Long,
    val title: String,
    val artist: String,
    val album: String,
    val duration: Long,
    val sourceAppPackage: String,
)
