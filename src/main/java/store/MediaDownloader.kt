package store

import android.content.Context
import app.widget4.GifDownloadJob
import app.widget4.LiveWallpaperDownloadJob
import binding.ProcessingCompleteBinding
import gif.GifConverter

/** Downloads the media an invitation hands out; progress and outcome go to the given follower. */
object MediaDownloader {
    /** Downloads the GIF at [url] and converts it to a video for [converter]. */
    suspend fun downloadGif(url: String, context: Context, converter: GifConverter) {
        GifDownloadJob(url, context, converter).run()
    }

    /** Downloads the video at [url] for [presenter]. */
    suspend fun downloadVideo(url: String, context: Context, presenter: ProcessingCompleteBinding) {
        LiveWallpaperDownloadJob(url, context, presenter).run()
    }
}
