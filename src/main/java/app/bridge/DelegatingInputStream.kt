/*
 * Adapts one of four sources to java.io.InputStream, chosen by the kind code passed with target:
 * another DelegatingInputStream (0), a t_2 reader (1), a DataBuffer (2) or a BufferedDataSource
 * (3). Every override casts target by kind and forwards the call, so a target whose type does not
 * match kind fails with ClassCastException. Kind 1 blocks the calling thread in runBlocking while
 * the reader's buffer is empty, and kind 3 refills its buffer from the wrapped source 8192 bytes
 * at a time.
 */
package app.bridge

import channels.ReadAwaitTask
import coroutines.CoroutineBuilders
import databuffer.BoundsChecks
import databuffer.BufferedDataSource
import databuffer.DataBuffer
import io.ktor.utils.io.N_2
import io.ktor.utils.io.t_2
import java.io.IOException
import java.io.InputStream

class DelegatingInputStream(
    val target: Any,
    val kind: Int,
) : InputStream() {
    /**
     * Kind 2 has nothing to release, and any code other than 0, 1 or 2 is closed as a
     * BufferedDataSource.
     */
    override fun close() {
        when (kind) {
            KIND_DELEGATE -> {
                super.close()
                (target as DelegatingInputStream).close()
            }
            KIND_KTOR_READER -> N_2.b(target as t_2)
            KIND_BUFFER -> Unit
            else -> (target as BufferedDataSource).close()
        }
    }

    /**
     * Returns -1 at end of data and otherwise the byte as 0..255, because the mask turns byte -1
     * into 255.
     */
    override fun read(): Int = when (kind) {
        KIND_DELEGATE -> (target as DelegatingInputStream).read()
        KIND_KTOR_READER -> {
            val reader = target as t_2
            if (reader.h()) -1 else {
                // Block until more data arrives while the read buffer is empty
                if (reader.d().exhausted()) CoroutineBuilders.runBlocking(ReadAwaitTask(reader, null))
                // h() is checked again after the wait, so -1 is returned if it became true while
                // waiting.
                if (reader.h()) -1 else reader.d().readByte().toInt() and 0xFF
            }
        }
        KIND_BUFFER -> {
            val buffer = target as DataBuffer
            if (buffer.size <= 0L) -1 else buffer.readByte().toInt() and 0xFF
        }
        else -> {
            val realSource = target as BufferedDataSource
            val buffer = realSource.buffer
            if (realSource.closed) throw IOException("closed")
            // The source is read only when the buffer is empty, and a -1 from it is passed on as
            // end of stream.
            if (buffer.size == 0L && realSource.source.read(buffer, 8192L) == -1L) -1 else buffer.readByte().toInt() and 0xFF
        }
    }

    override fun read(bytes: ByteArray, off: Int, len: Int): Int = when (kind) {
        KIND_DELEGATE -> (target as DelegatingInputStream).read(bytes, off, len)
        KIND_KTOR_READER -> {
            val reader = target as t_2
            if (reader.h()) -1 else {
                if (reader.d().exhausted()) CoroutineBuilders.runBlocking(ReadAwaitTask(reader, null))
                val buffer = reader.d()
                // Copies at most min(buffered size, len) bytes: with 100 bytes buffered and len
                // 4096 it fills bytes[off until off+100]. A negative count becomes -1 or 0
                // depending on h().
                reader.d().readInto(
                    off,
                    off + minOf(buffer.size.toInt(), len),
                    bytes,
                ).takeIf { it >= 0 } ?: if (reader.h()) -1 else 0
            }
        }
        KIND_BUFFER -> (target as DataBuffer).read(bytes, off, len)
        else -> {
            val realSource = target as BufferedDataSource
            val buffer = realSource.buffer
            if (realSource.closed) throw IOException("closed")
            // Bounds are checked before any refill, so a bad off or len fails without pulling data
            // from the source.
            BoundsChecks.checkOffsetAndCount(bytes.size, off, len)
            if (buffer.size == 0L && realSource.source.read(buffer, 8192L) == -1L) -1 else buffer.read(bytes, off, len)
        }
    }

    /**
     * Only bytes already buffered are counted. Kind 1 and unknown codes fall back to InputStream's
     * default of 0.
     */
    override fun available(): Int = when (kind) {
        KIND_DELEGATE -> (target as DelegatingInputStream).available()
        // Capped at Int.MAX_VALUE, so a 3,000,000,000-byte buffer reports 2147483647.
        KIND_BUFFER -> minOf((target as DataBuffer).size, Int.MAX_VALUE.toLong()).toInt()
        KIND_SOURCE -> {
            val realSource = target as BufferedDataSource
            if (realSource.closed) throw IOException("closed")
            minOf(realSource.buffer.size, Int.MAX_VALUE.toLong()).toInt()
        }
        else -> super.available()
    }

    override fun toString(): String = when (kind) {
        KIND_BUFFER -> (target as DataBuffer).toString() + ".inputStream()"
        KIND_SOURCE -> (target as BufferedDataSource).toString() + ".inputStream()"
        else -> super.toString()
    }

    companion object {
        private const val KIND_DELEGATE = 0
        private const val KIND_KTOR_READER = 1
        private const val KIND_BUFFER = 2
        private const val KIND_SOURCE = 3
    }
}
