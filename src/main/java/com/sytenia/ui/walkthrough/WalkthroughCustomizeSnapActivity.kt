/*
 * Runs a tutorial whose steps each show a title, a description and a looping video, with dots that
 * mark progress. currentIndex is the shared state. The next button and actionText1 move it
 * forward, and updateContent redraws the text, dots and skip row from it and moves the single
 * ExoPlayer to the matching media item. The player is built in onCreate with one media item per
 * resource id from videoUris. It is paused in onStop, resumed in onStart and released in
 * onDestroy. Leaving, from actionText2 or from next on the last step, goes through
 * WalkthroughClickListener.
 */
package com.sytenia.ui.walkthrough

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.media3.ui.PlayerView
import app.action.ActionDispatcher
import androidx.media3.common.MediaItem
import androidx.media3.datasource.RawResourceDataSource
import androidx.media3.exoplayer.ExoPlayer
import app.ui.WidgetUtils
import views.ViewFinder
import app.walkthrough.WalkthroughClickListener
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge

class WalkthroughCustomizeSnapActivity : BaseActivityForEdgeToEdge() {
    private lateinit var binding: app.dispatch4.ScheduleBinding
    private val dots = mutableListOf<View>()
    /**
     * Titles and descriptions are read at currentIndex, which can reach videoUris.value.lastIndex.
     * Both lists therefore need at least as many entries as videoUris; each holds four.
     */
    private val titleResIds = listOf(
        R.string.walkthrough_customize_snap_title_1,
        R.string.walkthrough_customize_snap_title_2,
        R.string.walkthrough_customize_snap_title_3,
        R.string.walkthrough_customize_snap_title_4,
    )
    private val descriptionResIds = listOf(
        R.string.walkthrough_customize_snap_description_1,
        R.string.walkthrough_customize_snap_description_2,
        R.string.walkthrough_customize_snap_description_3,
        R.string.walkthrough_customize_snap_description_4,
    )
    /**
     * ActionDispatcher supplies the raw resource ids on the first read of value, and later reads
     * reuse that list. Its size sets the number of media items and dots and the last step.
     */
    private val videoUris: Lazy<List<Int>> = lazy(ActionDispatcher(this, 19))
    /**
     * Null until onCreate builds it and again after onDestroy releases it. The ?. calls in
     * updateContent and the lifecycle methods do nothing while it is null.
     */
    private var player: ExoPlayer? = null
    /**
     * Only ever increases, by one per click, and is capped at videoUris.value.lastIndex.
     */
    private var currentIndex = initialIndex

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflate the layout, failing on the first required view that is missing
        val view = layoutInflater.inflate(2131558468, null, false)
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        ViewFinder.findChildView<LinearLayout>(2131362032, view) ?: missingView(2131362032)
        val nextButton = ViewFinder.findChildView<Button>(2131362937, view) ?: missingView(2131362937)
        val dotsLayout = ViewFinder.findChildView<LinearLayout>(2131362993, view) ?: missingView(2131362993)
        val skipLayout = ViewFinder.findChildView<LinearLayout>(2131363031, view) ?: missingView(2131363031)
        val actionText1 = ViewFinder.findChildView<TextView>(2131363053, view) ?: missingView(2131363053)
        val descriptionText = ViewFinder.findChildView<TextView>(2131363377, view) ?: missingView(2131363377)
        val actionText2 = ViewFinder.findChildView<TextView>(2131363414, view) ?: missingView(2131363414)
        val titleText = ViewFinder.findChildView<TextView>(2131363484, view) ?: missingView(2131363484)
        val overlayView = ViewFinder.findChildView<View>(2131363568, view) ?: missingView(2131363568)
        val videoContainer = ViewFinder.findChildView<FrameLayout>(2131363569, view) ?: missingView(2131363569)
        val playerView = ViewFinder.findChildView<PlayerView>(2131363572, view) ?: missingView(2131363572)
        val root = view as ConstraintLayout
        // The binding is filled field by field. The LinearLayout looked up first is only checked
        // for presence and is not stored.
        val newBinding = app.dispatch4.ScheduleBinding()
        newBinding.root = root
        newBinding.nextButton = nextButton
        newBinding.dotsLayout = dotsLayout
        newBinding.skipLayout = skipLayout
        newBinding.actionText1 = actionText1
        newBinding.descriptionText = descriptionText
        newBinding.actionText2 = actionText2
        newBinding.titleText = titleText
        newBinding.overlayView = overlayView
        newBinding.videoContainer = videoContainer
        newBinding.playerView = playerView
        binding = newBinding
        setContentView(root)

        WidgetUtils.setSystemWindowFit(window, false)
        val window1 = window
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window1.statusBarColor = Color.TRANSPARENT
            window1.navigationBarColor = Color.TRANSPARENT
        }
        WindowCompat.getInsetsController(window1, window1.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Unlike the pager walkthrough, this pads the bottom as well, so the buttons stay
            // above the navigation bar.
            v.updatePadding(top = systemBars.top, bottom = systemBars.bottom, left = systemBars.left, right = systemBars.right)
            WindowInsetsCompat.CONSUMED
        }

        val exoPlayer = ExoPlayer.Builder(this).build()
        // REPEAT_MODE_ONE loops the current item, so the player stays on one step's video until
        // updateContent seeks. playWhenReady starts playback as soon as it is prepared.
        exoPlayer.repeatMode = androidx.media3.common.Player.REPEAT_MODE_ONE
        exoPlayer.playWhenReady = true
        binding.playerView.player = exoPlayer
        binding.playerView.useController = false
        // No playback controls are shown, and zoom mode fills the view by cropping the video
        // rather than letterboxing it.
        binding.playerView.resizeMode = androidx.media3.ui.AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        val mediaItems = videoUris.value.map { resId ->
            MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(resId))
        }
        val startIndex = currentIndex
        // Playback begins at the video for currentIndex at position 0; on a fresh start that is
        // the first video.
        exoPlayer.setMediaItems(mediaItems, startIndex, 0L)
        exoPlayer.prepare()
        player = exoPlayer

        // Dots
        for (i in 0 until videoUris.value.size) {
            val dot = View(this)
            val params = LinearLayout.LayoutParams(8.dpToPx(), 8.dpToPx())
            params.marginStart = 4.dpToPx()
            params.marginEnd = 4.dpToPx()
            binding.dotsLayout.addView(dot, params)
            dots.add(dot)
        }

        // On the last slide the next button leaves for the next screen, as skip does.
        binding.nextButton.setOnClickListener {
            // With four videos lastIndex is 3. A click at step 2 moves to step 3; a click at step
            // 3 goes to the listener instead.
            if (currentIndex < videoUris.value.lastIndex) {
                currentIndex++
                updateContent()
            } else {
                WalkthroughClickListener(this, 1).onClick(it)
            }
        }

        binding.actionText2.setOnClickListener(WalkthroughClickListener(this, 1))

        // Advances exactly like the next button, but on the last step the click does nothing.
        binding.actionText1.setOnClickListener {
            if (currentIndex < videoUris.value.lastIndex) {
                currentIndex++
                updateContent()
            }
        }

        // Draws the first step and starts its video.
        updateContent()
    }

    override fun shouldApplyEdgeToEdge(): Boolean = false

    fun Int.dpToPx(): Int = (this * resources.displayMetrics.density).toInt()

    fun updateContent() {
        binding.titleText.setText(titleResIds[currentIndex])
        binding.descriptionText.setText(descriptionResIds[currentIndex])
        // The skip row shows on steps 0 and 1 only. INVISIBLE keeps its space, so the layout does
        // not shift on later steps.
        binding.skipLayout.visibility = if (currentIndex <= 1) View.VISIBLE else View.INVISIBLE
        dots.forEachIndexed { index, view ->
            val active = index == currentIndex
            view.background = getDrawable(if (active) R.drawable.indicator_active else R.drawable.indicator_inactive)
            val params = view.layoutParams as LinearLayout.LayoutParams
            params.width = if (active) 16.dpToPx() else 8.dpToPx()
            params.height = 8.dpToPx()
            view.layoutParams = params
        }

        // Move the player to the video of the current slide
        val p = player ?: return
        // Seeks only when the player sits on another item or is idle. Example: moving to step 2
        // while item 1 plays calls seekTo(2, 0), so the new video starts from its beginning;
        // otherwise the current position is kept.
        if (p.currentMediaItemIndex != currentIndex || p.playbackState == androidx.media3.common.Player.STATE_IDLE) {
            p.seekTo(currentIndex, 0L)
        }
        p.play()
    }

    override fun onStart() {
        super.onStart()
        // Resumes the video that onStop paused once the activity is visible again.
        player?.play()
    }

    override fun onStop() {
        // Pauses before the superclass stops, so no video plays while the activity is hidden.
        player?.pause()
        super.onStop()
    }

    override fun onDestroy() {
        // Detaches the player from the view before releasing it, then clears the field so the ?.
        // calls become no-ops.
        binding.playerView.player = null
        player?.release()
        player = null
        super.onDestroy()
    }

    companion object {
        const val initialIndex = 0
    }
}
