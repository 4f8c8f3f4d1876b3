package app.dispatch4

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.ui.PlayerView

/**
 * The views of the snap walkthrough screen (activity_walkthrough_customize_snap), set one by one
 * by the screen after it looks them up.
 */
class ScheduleBinding {
    lateinit var root: ConstraintLayout
    lateinit var nextButton: Button
    lateinit var dotsLayout: LinearLayout
    lateinit var skipLayout: LinearLayout
    lateinit var actionText1: TextView
    lateinit var descriptionText: TextView
    lateinit var actionText2: TextView
    lateinit var titleText: TextView
    lateinit var overlayView: View
    lateinit var videoContainer: FrameLayout
    lateinit var playerView: PlayerView
}
