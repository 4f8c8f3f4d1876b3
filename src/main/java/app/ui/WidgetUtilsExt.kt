/*
 * Gives Kotlin callers top-level and extension-function forms of the WidgetUtils helpers. All but
 * two functions forward their arguments unchanged to a WidgetUtils method of the same or a close
 * name, so the behaviour lives there. Only withAlpha and saveBitmapToImageCache do their own work:
 * one masks in a new alpha byte, the other writes a bitmap into the app cache. The file-level
 * JvmName makes Java see all of these as static methods of a class called WidgetUtilsExt.
 */
@file:JvmName("WidgetUtilsExt")

package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Size
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sytenia.model.WidgetSetModel
import java.io.File
import java.io.FileOutputStream
import java.util.Date

// Top-level and extension forms of the WidgetUtils helpers, for the files that import them by name.

fun dpToPx(dp: Int): Int = WidgetUtils.dpToPx(dp)

/**
 * An extension on Int and the top-level dpToPx(Int) would both compile to a static dpToPx(int), so
 * this form gets its own JVM name to avoid the clash.
 */
@JvmName("dpToPxOf")
fun Int.dpToPx(): Int = WidgetUtils.dpToPx(this)

/**
 * getAppString and appString are two names for the same lookup.
 */
fun getAppString(id: Int): String = WidgetUtils.getAppString(id)

fun appString(id: Int): String = WidgetUtils.getAppString(id)

fun parseHexColor(hex: String?): Int = WidgetUtils.parseHexColor(hex)

fun parseAlphaFromHex(hex: String?): Int = WidgetUtils.parseAlphaFromHex(hex)

/** The colour with its alpha byte replaced (0 to 255). */
fun Int.withAlpha(alpha: Int): Int = (this and 0x00FFFFFF) or (alpha.coerceIn(0, 255) shl 24)

fun createSolidBitmap(width: Int, height: Int, color: Int): Bitmap? = WidgetUtils.createSolidBitmap(width, height, color)

fun Bitmap.toRoundedDrawable(): Drawable = WidgetUtils.toRoundedDrawable(this)

/**
 * Bitmap.toRoundedDrawable() and this function both compile to a static toRoundedDrawable(Bitmap),
 * hence the separate JVM name.
 */
@JvmName("roundedDrawableOf")
fun toRoundedDrawable(bitmap: Bitmap): Drawable = WidgetUtils.toRoundedDrawable(bitmap)

fun scaleBitmapToSize(bitmap: Bitmap?, size: Size): Bitmap? = WidgetUtils.scaleBitmapToSize(bitmap, size)

fun Bitmap.resizeBitmap(size: Size): Bitmap = WidgetUtils.resizeBitmap(this, size)

fun Bitmap.centerCropBitmap(width: Int, height: Int): Bitmap = WidgetUtils.centerCropBitmap(this, width, height)

fun Int.drawableResourceToBitmap(context: Context): Bitmap? = WidgetUtils.drawableResourceToBitmap(this, context)

fun decodeBitmapFromUri(resolver: android.content.ContentResolver, uri: Uri): Bitmap? = WidgetUtils.decodeBitmapFromUri(resolver, uri)

fun saveBitmapAsPng(quality: Int, bitmap: Bitmap, name: String): String = WidgetUtils.saveBitmapAsPng(quality, bitmap, name)

/**
 * The Kotlin name differs from the WidgetUtils method it calls, saveBitmapJpeg.
 */
fun saveBitmapAsJpeg(quality: Int, bitmap: Bitmap, name: String): String = WidgetUtils.saveBitmapJpeg(quality, bitmap, name)

fun saveAppIcon(bitmap: Bitmap, packageName: String?): String? = WidgetUtils.saveAppIcon(bitmap, packageName)

/** Writes the bitmap under the app's cache folder in that format and returns its path. */
fun saveBitmapToImageCache(bitmap: Bitmap, name: String, quality: Int, format: Bitmap.CompressFormat): String {
    // Files with the same name share one path in cacheDir, and opening the stream truncates any
    // earlier file, so a later call with that name replaces the older image.
    val file = File(com.sytenia.MyApp.instance.cacheDir, name)
    // use closes the stream even when compress throws; for PNG the quality argument has no effect
    // because that format is lossless.
    FileOutputStream(file).use { bitmap.compress(format, quality, it) }
    return file.absolutePath
}

/**
 * The fifth flag is passed straight through in both forms of this function, whatever its parameter
 * is called.
 */
fun applyWidgetTextStyle(view: TextView, color: Int, alpha: Int, widgetModel: WidgetSetModel, consolas: Boolean) =
    WidgetUtils.applyWidgetTextStyle(view, color, alpha, widgetModel, consolas)

/**
 * As an extension this has the same static signature as the top-level applyWidgetTextStyle, so it
 * needs a separate JVM name.
 */
@JvmName("applyWidgetTextStyleTo")
fun TextView.applyWidgetTextStyle(color: Int, alpha: Int, widgetModel: WidgetSetModel, toUpperCase: Boolean) =
    WidgetUtils.applyWidgetTextStyle(this, color, alpha, widgetModel, toUpperCase)

fun setViewMargins(view: View, left: Int, top: Int, right: Int, bottom: Int) = WidgetUtils.setViewMargins(view, left, top, right, bottom)

fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) = WidgetUtils.setViewMargins(this, left, top, right, bottom)

fun ImageView.setImageTint(color: Int) = WidgetUtils.setImageTint(this, color)

fun Context.showToast(message: String?) = WidgetUtils.showToast(this, message)

fun showToastOnMainThread(context: Context, message: String?) = WidgetUtils.showToastOnMainThread(context, message)

fun String?.normalizeImageUrl(): String = WidgetUtils.normalizeImageUrl(this)

/** Loads the url as a bitmap; onReady gets null when the load fails. */
fun Context.loadImageWithCallback(imageUrl: String?, onReady: (Bitmap?) -> Unit) =
    WidgetUtils.loadImageWithCallback(this, imageUrl) { onReady(it as Bitmap?) }

fun loadImageIntoView(view: ImageView, context: Context, url: String?) = WidgetUtils.loadImageIntoView(view, context, url)

fun Long.longToDate(): Date? = WidgetUtils.longToDate(this)

fun formatDate(date: Date): String = WidgetUtils.formatDate(date)

fun formatRelativeDate(date: Date?): String = WidgetUtils.formatRelativeDate(date)

fun setDateToFarFuture(date: Date) = WidgetUtils.setDateToFarFuture(date)

fun splitNonEmpty(text: String?, separator: String): List<String> = WidgetUtils.splitNonEmpty(text, separator)

fun String.capitalizeFirst(): String = WidgetUtils.capitalizeFirst(this)

fun Int.formatTwoDigits(): String = WidgetUtils.formatTwoDigits(this)

fun String.loadBitmapFromPath(): Bitmap? = WidgetUtils.loadBitmapFromPath(this)

/**
 * This clashes with the top-level loadImageIntoView(ImageView, Context, String?), which has the
 * same JVM signature, so it is renamed for Java callers.
 */
@JvmName("loadImageIntoThisView")
fun ImageView.loadImageIntoView(context: Context, url: String?) = WidgetUtils.loadImageIntoView(this, context, url)
