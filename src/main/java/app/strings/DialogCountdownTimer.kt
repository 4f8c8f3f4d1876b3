package app.strings

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts down on the timed dialog's title once a second: "TITLE (N)" while time is left, then the
 * plain title again, and MessageDialogHelper.onTimeout runs.
 */
class DialogCountdownTimer(
    private val titleView: TextView,
    private val title: String?,
    millis: Long,
) : CountDownTimer(millis, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        val seconds = (millisUntilFinished + 999) / 1000
        titleView.text = if (title.isNullOrEmpty()) seconds.toString() else "$title ($seconds)"
    }

    override fun onFinish() {
        titleView.text = title
        MessageDialogHelper.onTimeout?.invoke(null)
    }
}
