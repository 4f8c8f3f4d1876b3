package files

import android.content.Context
import android.net.Uri
import java.io.File

object FileUtils {
    /**
     * Copies what uri points at into the cache dir as a working file named name (an earlier copy
     * is replaced); null when it cannot be read or written.
     */
    @JvmStatic
    fun copyToCache(uri: Uri, context: Context, name: String): File? = try {
        val target = File(context.cacheDir, name)
        val input = context.contentResolver.openInputStream(uri)
        if (input == null) {
            null
        } else {
            input.use { source -> target.outputStream().use { source.copyTo(it) } }
            target.takeIf { it.length() > 0L }
        }
    } catch (e: Exception) {
        null
    }

    /** Copies [source] to [target], replacing an earlier copy. */
    @JvmStatic
    fun copyFile(source: File, target: File) {
        source.copyTo(target, overwrite = true)
    }
}
