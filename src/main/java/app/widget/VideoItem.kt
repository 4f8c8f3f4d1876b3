/*
 * Builds a video entry from a JSON object: title and thumbnail are copied as given, the link
 * becomes a canonical URL, and a seconds count becomes a display duration. The publish date falls
 * back to the current time when ImageLoader.parseDate returns null. The URL step prefers a given
 * videoId, then an id recovered from the link, then a trimmed-down form of the link itself.
 */
package app.widget

import app.strings.JsonWrapper
import app.image.ImageLoader
import app.widget.util2.ResponseUtils
import java.util.Date
import kotlin.math.floor
import jsonutil.toStringOrEmpty
import jsonutil.toDoubleOrZero

class VideoItem {
    var videoId: String
    var title: String
    var url: String
    var publishedDate: Date
    var duration: String
    var thumbnail: String

    constructor(json: JsonWrapper) {
        this.videoId = ""
        this.title = ""
        this.url = ""
        this.publishedDate = Date()
        this.duration = ""
        this.thumbnail = ""
        val videoId = toStringOrEmpty(json.getChild("videoId"))
        // videoId keeps the raw value, untrimmed and possibly empty, even when an id is later
        // recovered from the link; only url uses the resolved id.
        videoId.also { this.videoId = it }
        this.title = toStringOrEmpty(json.getChild("title"))
        val link = toStringOrEmpty(json.getChild("link"))
        var resolvedVideoId: String? = videoId.trim()
        if (resolvedVideoId.isNullOrEmpty()) {
            // No id was given, so try to extract it from the link URL.
            resolvedVideoId = run {
                val trimmedLink = link.trim()
                val uri: java.net.URI? = if (trimmedLink.isNotEmpty()) {
                    try {
                        java.net.URI(trimmedLink)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                // An empty or unparseable link yields null here, which sends the URL step below to
                // its fallback branch, where the link is again kept as written.
                if (uri == null) return@run null
                val host = uri.host?.lowercase(java.util.Locale.US).orEmpty()
                val segments = uri.path.orEmpty().trim('/').split('/')
                    .filter { it.isNotEmpty() }
                when {
                    host == "" -> segments.getOrNull(0)
                    ImageLoader.isYoutubeHost(host) && segments.getOrNull(0) == "watch" ->
                        uri.query?.splitToSequence("&")
                            ?.mapNotNull { pair ->
                                val eq = pair.indexOfAny(charArrayOf('='))
                                when {
                                    eq >= 0 -> pair.substring(0, eq).let { if (it == "") pair.substring(eq + 1) else null }
                                    else -> pair.takeIf { it == "" }?.let { "" }
                                }
                            }
                            ?.firstOrNull()
                    // For example, a link with path /shorts/abc123 on a host that isYoutubeHost
                    // accepts gives segments [shorts, abc123] and the id abc123.
                    ImageLoader.isYoutubeHost(host) && segments.getOrNull(0) in setOf("shorts", "live", "embed") ->
                        segments.getOrNull(1)
                    else -> null
                }?.trim()?.takeIf { it.isNotEmpty() }
            }
        }
        val canonicalUrl = when {
            // A given or recovered id always wins: the link's own path, query and fragment are
            // discarded and replaced by the standard watch URL.
            resolvedVideoId?.isNotBlank() == true ->
                "https://www.youtube.com/watch?v=" + resolvedVideoId
            else -> link.trim().toString().let { trimmed ->
                val uri: java.net.URI? = if (trimmed.isNotEmpty()) {
                    try {
                        java.net.URI(trimmed)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
                if (uri != null && ImageLoader.isYoutubeHost(uri.host)) {
                    val segments = uri.path.orEmpty().trim('/').split('/')
                        .filter { it.isNotEmpty() }
                    val path = when {
                        segments.isEmpty() -> ""
                        segments.first().startsWith("@") -> segments.first()
                        segments.first() in setOf("channel", "", "user") && segments.size >= 2 ->
                            segments.first() + "/" + segments[1]
                        else -> segments.first()
                    }
                    "https://www.youtube.com/$path"
                } else {
                    // Links on other hosts, or ones that fail to parse, are kept as written apart
                    // from trimming.
                    trimmed
                }
            }
        }
        this.url = canonicalUrl
        this.publishedDate = ImageLoader.parseDate(toStringOrEmpty(json.getChild("publishedAt")))
            ?: Date()
        // The value is floored and clamped at zero. For example, 3725.9 becomes 3725 seconds,
        // giving hours 1, minutes 2 and seconds 5, and since hours > 0 the three-argument form is
        // used.
        var totalSeconds = floor(toDoubleOrZero(json.getChild("duration"))).toLong()
        if (totalSeconds < 0L) totalSeconds = 0L
        val hours = totalSeconds / 3600L
        val minutes = totalSeconds % 3600L / 60L
        val seconds = totalSeconds % 60L
        this.duration =
            if (hours > 0) "".format(java.util.Locale.US, hours, minutes, seconds)
            else "".format(java.util.Locale.US, minutes, seconds)
        this.thumbnail = toStringOrEmpty(json.getChild("thumbnail"))
    }

    constructor() {
        this.videoId = ""
        this.title = ""
        this.url = ""
        this.publishedDate = Date()
        this.duration = ""
        this.thumbnail = ""
    }
}
