package imagecache

import java.io.Closeable
import okio.BufferedSource
import okio.FileSystem

/**
 * An image source kept on disk: its file system and its journal, until it is closed.
 */
abstract class CacheStore : Closeable {
    abstract fun fileSystem(): FileSystem

    abstract fun getJournal(): BufferedSource
}
