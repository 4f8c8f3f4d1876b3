package G8

import android.app.Activity
import app.strings.MessageDialogHelper
import com.arthenica.ffmpegkit.Statistics
import com.arthenica.ffmpegkit.StatisticsCallback
import com.sytenia.MyApp
import com.sytenia.model.VideoPickerModel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shows how far the optimizing run of [model] has got, as a share of the video's [durationMillis],
 * in the title of the showing progress dialog. Once [done] is set (the run succeeded) no more
 * progress is shown.
 */
class OptimizeStatisticsCallback(
    private val done: AtomicBoolean,
    private val durationMillis: Long,
    private val activity: Activity,
    private val model: VideoPickerModel,
) : StatisticsCallback {
    override fun apply(statistics: Statistics) {
        if (done.get() || durationMillis <= 0L) return
        val percent = (statistics.time / durationMillis * 100).toInt().coerceIn(0, 99)
        val title = if (MyApp.isJapanese) "動画を準備中" else "Preparing video"
        activity.runOnUiThread { MessageDialogHelper.updateProgress(activity, "$title $percent%") }
    }
}
