package app.widget4

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * The image at [imageUri] as Base64 PNG text, scaled down so its longer side is at most
 * [maxPixel]. Null when there is no Uri or the image can't be read.
 */
@Suppress("FunctionName")
fun BitmapToBase64(context: Context, imageUri: Uri?, maxPixel: Int): String? {
    if (imageUri == null) return null
    val resolver = context.contentResolver
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    resolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
    // Decode at the largest power-of-two reduction that still leaves the longer side >= maxPixel.
    var sample = 1
    val longer = maxOf(bounds.outWidth, bounds.outHeight)
    while (maxPixel > 0 && longer / (sample * 2) >= maxPixel) sample *= 2
    val options = BitmapFactory.Options().apply { inSampleSize = sample }
    val decoded = resolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, options) }
        ?: return null
    val decodedLonger = maxOf(decoded.width, decoded.height)
    val bitmap = if (maxPixel > 0 && decodedLonger > maxPixel) {
        val scale = maxPixel.toFloat() / decodedLonger
        Bitmap.createScaledBitmap(
            decoded,
            (decoded.width * scale).toInt().coerceAtLeast(1),
            (decoded.height * scale).toInt().coerceAtLeast(1),
            true
        )
    } else {
        decoded
    }
    val out = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
}
