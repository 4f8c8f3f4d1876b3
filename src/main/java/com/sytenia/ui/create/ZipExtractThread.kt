/*
 * Extracts a ZIP archive read from a content URI into targetDir on its own thread. It then reports
 * to the activity's eventBus with a message whose what is 1 and whose data bundle holds a "result"
 * int. Before any entry is written, the entry is checked: a normalized name may not climb out of
 * the directory or be absolute, the entry count is capped, and both the running total and each
 * file's byte count are capped by values read from the activity.
 */
package com.sytenia.ui.create

import android.content.Context
import android.net.Uri
import android.os.Bundle
import logging.LoggerHolder
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.nio.file.Files
import java.nio.file.Paths
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

class ZipExtractThread(
    private val activity: EditWidgetActivity,
    private val uri: Uri,
    private val context: Context,
    private val targetDir: File
) : Thread() {
    override fun run() {
        // The message is obtained before extraction, so the same message carries either result
        // after the try.
        var be = activity.eventBus.obtainMessage()
        be.what = 1
        var bv = Bundle()
        var zipInputStream: ZipInputStream? = null
        try {
            // Entry names are decoded as Shift_JIS instead of the default UTF-8.
            zipInputStream =
                ZipInputStream(
                    context.contentResolver.openInputStream(uri),
                    (Charset.forName("Shift_JIS"))
                )

            // mkdir creates only the last directory level, and its result is ignored. Entry
            // parents are created later with createDirectories.
            targetDir.mkdir()
            val dstPath = Paths.get(targetDir.path)
            zipInputStream.use { zis ->
                var cnt0 = 0
                // Each read chunk is at most activity.maxSlotCount bytes.
                val buf = ByteArray(activity.maxSlotCount)
                var ze: ZipEntry?
                var totalFileSize: Long = 0

                while (zis.nextEntry.also { ze = it } != null) {
                    val entryName = ze!!.name
                    // For example, "a/../../b" normalizes to "../b", which starts with ".." and is
                    // rejected, while "a/./b" becomes "a/b" and passes.
                    val normalized = Paths.get(entryName).normalize()
                    if (normalized.startsWith(Paths.get("..")) || normalized.isAbsolute)
                        throw IllegalStateException("File is outside extraction target directory.")
                    // The post-increment compares the count from before this entry. With maxSize
                    // 3, entries one to three pass and the fourth throws.
                    if (cnt0++ >= activity.maxSize)
                        throw IllegalStateException("Too many files to unzip.")
                    val dstPathFile = dstPath.resolve(normalized)
                    if (ze!!.isDirectory)
                        Files.createDirectories(dstPathFile)
                    else {
                        Files.createDirectories(dstPathFile.parent)
                        FileOutputStream(dstPathFile.toFile()).use { fileOutputStream ->
                            BufferedOutputStream(fileOutputStream).use { bufferedOutputStream ->
                                var len = 0
                                var fileSize: Long = 0
                                while (zis.read(buf, 0, buf.size).also { len = it } != -1) {
                                    // totalFileSize spans all entries, while fileSize restarts for
                                    // each entry. Both are checked before the chunk is written, so
                                    // a chunk that crosses a limit is never written.
                                    totalFileSize += len.toLong()
                                    if (totalFileSize > activity.startedAt)
                                        throw IllegalStateException("Total file size being unzipped is too big.")
                                    fileSize += len.toLong()
                                    if (fileSize > activity.minDurationMillis)
                                        throw IllegalStateException("File being unzipped is too big.")
                                    bufferedOutputStream.write(buf, 0, len)
                                }
                                bufferedOutputStream.flush()
                            }
                        }
                    }
                    zis.closeEntry()
                }
            }

            // Result 1 is set only after every entry has been extracted; an IOException or a
            // rejected archive gives result 2.
            bv.putInt("result", 1)
        } catch (ioe: IOException) {
            ioe.toString()
            LoggerHolder.logger.relayFifth()
            bv.putInt("result", 2)
        } catch (ise: IllegalStateException) {
            ise.toString()
            LoggerHolder.logger.relayFifth()
            bv.putInt("result", 2)
        } finally {
            zipInputStream?.close()
        }
        be.data = bv
        activity.eventBus.sendMessage(be)
    }

}
