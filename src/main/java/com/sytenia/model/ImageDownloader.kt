/*
 * Saves a bitmap as a JPEG in the device's shared image collection through MediaStore, or shows a
 * failure toast when external storage is not mounted. The instance method forwards to the
 * companion function, so both entry points share one path. A new image row is inserted with
 * IS_PENDING set to 1, the compressed bytes are written through the resolver, and then IS_PENDING
 * is set back to 0. An IOException is printed and swallowed, so callers get no result either way.
 */
package com.sytenia.model

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import com.sytenia.R
import app.ui.appString
import app.ui.showToast
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ImageDownloader {
    private val sdCard: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    private val path: String = sdCard.absolutePath
    private var outStream: FileOutputStream? = null

    /**
     * Forwards to the companion function, so instance and static callers share one save path.
     */
    fun saveImage(mContext: Context, bitmap: Bitmap, title: String) = Companion.saveImage(mContext, bitmap, title)

    companion object {
        fun saveImage(mContext: Context, bitmap: Bitmap, title: String) {
            // When storage is not in the MEDIA_MOUNTED state, nothing is written and only the
            // toast is shown.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                val fileName = title + ".jpg"
                val values = ContentValues()
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName)
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg")
                // A pending row stays hidden from other apps while its bytes are written; the
                // update below clears the flag.
                values.put(MediaStore.Images.ImageColumns.IS_PENDING, 1)
                val resolver = mContext.contentResolver
                try {
                    // A null return from insert skips the whole block, so nothing is written and
                    // no toast is shown.
                    val uri = resolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), values)
                    uri?.let { insertedUri ->
                        resolver.openOutputStream(insertedUri)?.use { out ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        }
                        // Mark the entry as complete so it becomes visible to other apps
                        values.clear()
                        // The values were cleared first, so this update changes only the pending
                        // flag and leaves the name and MIME type as inserted.
                        values.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                        resolver.update(insertedUri, values, null, null)
                    }
                } catch (e: IOException) {
                    // Only IOException is caught here; other exception types reach the caller.
                    e.printStackTrace()
                }
            } else {
                mContext.showToast(appString(R.string.failed_saving_image))
            }
        }
    }
}
