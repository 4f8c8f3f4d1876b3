package imagecache

import java.io.File

class DiskCache(
    @JvmField val journal: ze.i_2?,
    cacheDirectory: File,
    @JvmField val fileSystem: G3.r_2
) : CacheStore() {

    @JvmField
    var closed = false

    init {
        // Checked only at construction; the directory itself is not kept.
        require(cacheDirectory.isDirectory) { "cacheDirectory must be a directory." }
    }

    /**
     * close and getJournal both lock this instance, so a close cannot interleave with a journal
     * lookup.
     */
    @Synchronized
    override fun close() {
        // The flag is set even without a journal, so every later getJournal call fails.
        closed = true
        val storage = journal ?: return
        k4.d_2.a(storage)
    }

    override fun fileSystem(): G3.r_2 {
        return fileSystem
    }

    @Synchronized
    override fun getJournal(): ze.i_2 {
        check(!closed) { "closed" }
        return journal ?: run {
            // Without a source there is no file to open, so this always fails.
            ze.m_2.a.l(null!!)
            throw NullPointerException()
        }
    }

}
