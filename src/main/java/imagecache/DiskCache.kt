/*
 * Exposes a journal source and a file system as a CacheStore, and requires an existing directory
 * at construction. close and getJournal are synchronized on the instance, so once close has set
 * the flag, every later getJournal call fails with IllegalStateException.
 */
package imagecache

import app.widget.util3.WidgetHelper
import java.io.File
import okio.BufferedSource
import okio.FileSystem
import okio.Source
import okio.buffer

class DiskCache(
    @JvmField val journal: BufferedSource?,
    cacheDirectory: File,
    @JvmField val fileSystem: FileSystem
) : CacheStore() {

    @JvmField
    var closed = false

    init {
        require(cacheDirectory.isDirectory) { "cacheDirectory must be a directory." }
    }

    @Synchronized
    override fun close() {
        closed = true
        // A null journal still leaves the store marked closed; only a present journal is closed,
        // and failures while closing it are not rethrown.
        val storage = journal ?: return
        WidgetHelper.closeQuietly(storage)
    }

    override fun fileSystem(): FileSystem {
        return fileSystem
    }

    @Synchronized
    override fun getJournal(): BufferedSource {
        check(!closed) { "closed" }
        return journal ?: run {
            // Without a source there is no file to open, so this always fails.
            (null as Source?)!!.buffer()
            throw NullPointerException()
        }
    }

}
