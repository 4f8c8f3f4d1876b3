/*
 * Builds shaped and shadowed copies of bitmaps and sets up where an image crop is written.
 * cropToShape cuts the centre square out of a bitmap and, for every shape but none, masks it with
 * an outline from shapePath; shapePath draws rounded rects, bars, curves and circles itself and
 * hands the star-like and regular outlines to polygon. shadowBitmap pads a bitmap and paints its
 * silhouette, offset and optionally blurred, beneath it. createWebpOptions pairs an output file
 * URI with crop options. No function keeps state between calls.
 */
package app.widget.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.net.Uri
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.entity.AnimateShapeType
import com.yalantis.ucrop.UCrop
import java.io.File
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Bitmap shaping for the animated widgets, the crop target for picked images, and the Firestore
 * instance.
 */
object UiEncoderUtils {
    @JvmStatic
    fun getFirestore(): FirebaseFirestore = FirebaseFirestore.getInstance()

    /** The file "NAME.webp" in the folder as the crop's output, and crop options that write WebP. */
    @JvmStatic
    fun createWebpOptions(dir: File, name: String): Pair<Uri, UCrop.Options> {
        // Only the URI is built here; the file is neither created nor checked.
        val destination = Uri.fromFile(File(dir, "$name.webp"))
        val options = UCrop.Options()
        @Suppress("DEPRECATION")
        options.setCompressionFormat(Bitmap.CompressFormat.WEBP)
        // Quality is on the 0 to 100 scale, so 90 trades a little detail for a smaller file.
        options.setCompressionQuality(90)
        return Pair(destination, options)
    }

    /**
     * The middle square of the bitmap cut to the shape (a circle for the round shapes, a rounded
     * square for app, and so on); none keeps the square uncut.
     */
    @JvmStatic
    fun cropToShape(bitmap: Bitmap, shape: AnimateShapeType, context: Context): Bitmap {
        // The square's side is the shorter edge, and the offsets centre it: a 300x200 bitmap gives
        // side 200 and a crop starting at (50, 0).
        val side = minOf(bitmap.width, bitmap.height).coerceAtLeast(1)
        val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        if (shape == AnimateShapeType.none) return square
        val output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Order matters: the path is painted first as the mask, then SRC_IN keeps the bitmap's
        // pixels only where the path left alpha. Drawing the bitmap first would leave it unmasked.
        canvas.drawPath(shapePath(shape, side.toFloat()), paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(square, 0f, 0f, paint)
        return output
    }

    /**
     * Lays points on a circle of radius s/2 around the centre. With innerRatio below 1 the point
     * count doubles and every odd point is pulled in to c*innerRatio, giving a star; with 1 it is
     * a regular polygon. A start of -90 degrees puts the first point at the top, because canvas y
     * grows downward.
     */
    private fun polygon(path: Path, s: Float, points: Int, innerRatio: Float, startDeg: Double) {
        val c = s / 2f
        val steps = if (innerRatio < 1f) points * 2 else points
        for (i in 0 until steps) {
            val r = if (innerRatio < 1f && i % 2 == 1) c * innerRatio else c
            // Points are 360/steps degrees apart: the 5-point star with 0.45 has 10 points 36
            // degrees apart, and its inner ones sit at 0.45 of the radius.
            val a = Math.toRadians(startDeg) + 2 * PI * i / steps
            val x = c + (r * cos(a)).toFloat()
            val y = c + (r * sin(a)).toFloat()
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
    }

    private fun shapePath(shape: AnimateShapeType, s: Float): Path {
        val path = Path()
        when (shape) {
            // The corner radius is 22% of the side, so a 200 px square gets 44 px corners.
            AnimateShapeType.app -> path.addRoundRect(RectF(0f, 0f, s, s), s * 0.22f, s * 0.22f, Path.Direction.CW)
            AnimateShapeType.star -> polygon(path, s, 5, 0.45f, -90.0)
            AnimateShapeType.seal -> polygon(path, s, 12, 0.85f, -90.0)
            AnimateShapeType.sun -> polygon(path, s, 8, 0.7f, -90.0)
            AnimateShapeType.hexagon -> polygon(path, s, 6, 1f, -90.0)
            AnimateShapeType.triangle -> polygon(path, s, 3, 1f, -90.0)
            AnimateShapeType.rhombus -> polygon(path, s, 4, 1f, -90.0)
            // The pill fills only the middle half of the height (0.25s to 0.75s), and its radius
            // of a quarter side makes fully round ends.
            AnimateShapeType.pill -> path.addRoundRect(RectF(0f, s * 0.25f, s, s * 0.75f), s * 0.25f, s * 0.25f, Path.Direction.CW)
            AnimateShapeType.cross -> {
                // Each bar is a third of the side wide, and the two overlap in the centre third.
                path.addRect(s / 3f, 0f, s * 2f / 3f, s, Path.Direction.CW)
                path.addRect(0f, s / 3f, s, s * 2f / 3f, Path.Direction.CW)
            }
            AnimateShapeType.heart -> {
                path.moveTo(s / 2f, s * 0.95f)
                path.cubicTo(s * -0.1f, s * 0.55f, s * 0.1f, s * 0.02f, s / 2f, s * 0.28f)
                path.cubicTo(s * 0.9f, s * 0.02f, s * 1.1f, s * 0.55f, s / 2f, s * 0.95f)
                path.close()
            }
            AnimateShapeType.shield -> {
                path.moveTo(s / 2f, 0f)
                path.lineTo(s * 0.95f, s * 0.15f)
                path.quadTo(s * 0.95f, s * 0.8f, s / 2f, s)
                path.quadTo(s * 0.05f, s * 0.8f, s * 0.05f, s * 0.15f)
                path.close()
            }
            else -> path.addCircle(s / 2f, s / 2f, s / 2f, Path.Direction.CW)
        }
        return path
    }

    /** The bitmap on a larger transparent canvas with a blurred drop shadow of that colour under it. */
    @JvmStatic
    fun shadowBitmap(bitmap: Bitmap, radius: Float, dx: Float, dy: Float, color: Int): Bitmap {
        // The padding must hold both the blur spread and the larger offset, plus 1 for the
        // truncation to Int: radius 8 with dx 3 and dy -5 gives 14, so the output grows by 28 px
        // on each axis.
        val pad = (radius + maxOf(abs(dx), abs(dy))).toInt() + 1
        val output = Bitmap.createBitmap(bitmap.width + pad * 2, bitmap.height + pad * 2, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        // The alpha-only copy lets the paint's colour fill the bitmap's silhouette instead of its
        // own pixels.
        val alpha = bitmap.extractAlpha()
        val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        shadowPaint.color = color
        // With a radius of 0 or less no blur is set, so the shadow keeps hard edges.
        if (radius > 0f) shadowPaint.maskFilter = BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL)
        // The shadow is drawn first, shifted by dx and dy, so the bitmap drawn at the plain
        // padding lands on top of it.
        canvas.drawBitmap(alpha, pad + dx, pad + dy, shadowPaint)
        canvas.drawBitmap(bitmap, pad.toFloat(), pad.toFloat(), null)
        return output
    }
}
