package app.image

import android.content.Context
import android.widget.ImageView
import app.ui.WidgetUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Loads the app's images (urls or local file paths) into image views, by Glide. A blank source
 * clears the view.
 */
object ImageLoader {
    /** Sets up Glide for the application before the first image request of a screen's data. */
    @JvmStatic
    fun ensureInitialized() {
        com.bumptech.glide.Glide.get(android.support.v4.media.session.b_2.appContext())
    }

    /** True for the hosts of YouTube (youtube.com and its subdomains, youtu.be). */
    @JvmStatic
    fun isYoutubeHost(host: String?): Boolean {
        val name = host?.lowercase(java.util.Locale.US) ?: return false
        return name == "youtube.com" || name.endsWith(".youtube.com") || name == "youtu.be"
    }

    /** An ISO 8601 time as the API sends it ("2024-01-31T12:00:00Z"); null when it can't be read. */
    @JvmStatic
    fun parseDate(text: String): java.util.Date? =
        try {
            java.util.Date.from(java.time.OffsetDateTime.parse(text).toInstant())
        } catch (e: Exception) {
            null
        }

    /** The source as Glide should load it: a trimmed url or path; blank gives null. */
    @JvmStatic
    fun resolveImageUrl(url: String?): String? = WidgetUtils.normalizeImageUrl(url).ifBlank { null }

    @JvmStatic
    fun loadImage(view: ImageView, context: Context, url: String?) {
        Glide.with(context).load(resolveImageUrl(url)).into(view)
    }

    /** Loads the image fitted inside the view (fitCenter) or filling it (centerCrop). */
    @JvmStatic
    fun load(view: ImageView, context: Context, url: String?, fitCenter: Boolean) {
        val request = Glide.with(context).load(resolveImageUrl(url))
        (if (fitCenter) request.fitCenter() else request.centerCrop()).into(view)
    }

    /** Loads the image filling the view (centerCrop). */
    @JvmStatic
    fun load(view: ImageView, context: Context, url: String?) = load(view, context, url, false)

    /** Loads the image scaled to width x height px, fitted inside that box. */
    @JvmStatic
    fun load(view: ImageView, context: Context, url: String?, width: Int, height: Int) = loadFitted(view, context, url, width, height)

    @JvmStatic
    fun loadUrl(view: ImageView, context: Context, url: String?) = loadImage(view, context, url)

    @JvmStatic
    fun loadSearchImage(view: ImageView, context: Context, url: String?) = load(view, context, url, false)

    @JvmStatic
    fun loadDiyImage(view: ImageView, context: Context, url: String?) = load(view, context, url, false)

    @JvmStatic
    fun loadBackgroundImage(view: ImageView, context: Context, url: String?) = load(view, context, url, false)

    /** A large image: decoded at full size, kept in the disk cache as fetched. */
    @JvmStatic
    fun loadLargeImage(view: ImageView, context: Context, url: String?) {
        Glide.with(context).load(resolveImageUrl(url)).diskCacheStrategy(DiskCacheStrategy.DATA).into(view)
    }

    /** Loads the image scaled to width x height px and fitted inside that box. */
    @JvmStatic
    fun loadFitted(view: ImageView, context: Context, url: String?, width: Int, height: Int) {
        Glide.with(context).load(resolveImageUrl(url)).override(width.coerceAtLeast(1), height.coerceAtLeast(1)).fitCenter().into(view)
    }

    /** Loads an animated GIF. */
    @JvmStatic
    fun loadGif(view: ImageView, context: Context, url: String?) {
        Glide.with(context).asGif().load(resolveImageUrl(url)).into(view)
    }

    /** Loads only the first frame of an animated image. */
    @JvmStatic
    fun loadStaticImage(view: ImageView, context: Context, url: String?) {
        Glide.with(context).asBitmap().load(resolveImageUrl(url)).into(view)
    }

    /** Loads the image as a bitmap for the callback; a failed load hands it null. */
    @JvmStatic
    fun loadBitmap(context: Context, url: String?, onReady: (Any?) -> Any?) = WidgetUtils.loadImageWithCallback(context, url, onReady)
}

/** Loads the url or path into this image view. */
fun ImageView.loadImage(context: Context, url: String?) = ImageLoader.loadImage(this, context, url)

@JvmName("loadImageInto")
fun loadImage(view: ImageView, context: Context, url: String?) = ImageLoader.loadImage(view, context, url)
