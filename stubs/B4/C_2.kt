// Stand-in for Glide's ByteBuffer MediaDataSource (package-private inside Glide's VideoDecoder), which the app's code names B4.C_2.
package B4

import android.media.MediaDataSource
import java.nio.ByteBuffer

/** Serves a video held in [buffer] to MediaExtractor / MediaMetadataRetriever; a null buffer is empty. */
class C_2(private val buffer: ByteBuffer?) : MediaDataSource() {
    override fun readAt(position: Long, out: ByteArray, offset: Int, size: Int): Int {
        val data = buffer ?: return -1
        if (position >= data.limit()) return -1
        val view = data.duplicate()
        view.position(position.toInt())
        val count = minOf(size, view.remaining())
        view.get(out, offset, count)
        return count
    }

    override fun getSize(): Long = (buffer?.limit() ?: 0).toLong()

    override fun close() {}
}
