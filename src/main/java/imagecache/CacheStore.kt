package imagecache

import java.io.Closeable

/**
 * An image source kept on disk: its file system and its journal, until it is closed.
 */
abstract class CacheStore : Closeable {
    abstract fun fileSystem(): G3.r_2

    abstract fun getJournal(): ze.i_2
}
