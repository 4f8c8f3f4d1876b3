/*
 * Sends a bitmap as PNG in a multipart form POST to ServerConfig.IMAGE_PROCESS_URL, decodes the
 * image that comes back and returns InviteInfo.transformBitmap(6, decoded). A non-success status,
 * a missing body or any thrown exception returns StartupTask.createFallback(fallback, bitmap)
 * instead. Callers therefore get the fallback result rather than an error.
 */
package app.actions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.config.ServerConfig
import logging.LoggerHolder
import app.tasks.StartupTask
import app.widget4.InviteInfo
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.ByteArrayOutputStream

class ImageUploadTask(
    val bitmap: Bitmap,
    val fallback: StartupTask
) {
    /**
     * The request uses OkHttp's synchronous execute(), so the current thread is blocked until the
     * response arrives; the caller's dispatcher decides which thread that is.
     */
    suspend fun run(): Bitmap? {
        return try {
            val width = bitmap.width
            val height = bitmap.height
            LoggerHolder.logger.relayFourth()

            val stream = ByteArrayOutputStream()
            // PNG is lossless, so Android ignores the quality value 90 and sends the full image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
            val bytes = stream.toByteArray()
            val byteCount = bytes.size
            LoggerHolder.logger.relayFourthBare()

            val client = OkHttpClient()

            val mediaType = "image/png".toMediaTypeOrNull()

            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(bytes.toRequestBody(mediaType))
                .build()

            val request = Request.Builder()
                .url(ServerConfig.IMAGE_PROCESS_URL)
                .post(body)
                .build()

            val response = client.newCall(request).execute()

            if (!response.isSuccessful) {
                LoggerHolder.logger.relayFifthBare()
                return StartupTask.createFallback(fallback, bitmap)
            }

            val responseBytes = response.body?.bytes()
            if (responseBytes != null) {
                // Bytes that are not a decodable image make decodeByteArray return null. The !!
                // then throws, and the catch below turns that into the fallback.
                val decoded = BitmapFactory.decodeByteArray(responseBytes, 0, responseBytes.size)
                val result = InviteInfo.transformBitmap(6, decoded!!)
                LoggerHolder.logger.relayFourthBare()
                return result
            } else {
                LoggerHolder.logger.relayFifthBare()
                StartupTask.createFallback(fallback, bitmap)
            }

        } catch (e: Exception) {
            e.localizedMessage
            LoggerHolder.logger.relayFifth()
            StartupTask.createFallback(fallback, bitmap)
        }
    }
}
