/*
 * Track metadata held until artwork arrives, matched to downloads by request id.
 */
package music

data class DeferredArtworkMetadata(
    @JvmField val requestId: Long,
    @JvmField val title: String,
    @JvmField val artist: String,
    @JvmField val album: String,
    @JvmField val duration: Long,
    @JvmField val sourceAppPackage: String,
)
