/*
 * Reacts to a prepared MediaPlayer according to kind. Kind 0 mutes the player and, once per
 * editor, fits the VideoView into its container. It then sizes the crop view to match, sets the
 * trim range and the range seek bar, and signals readiness. Kind 1 starts the dialog's video. Any
 * other kind has the trim activity fit the video through a posted runnable, turn looping off and
 * seek to the start.
 */
package app.video.thumbnails

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.VideoView
import com.canhub.cropper.CropImageView
import com.sytenia.R
import com.sytenia.libs.video.trimmer.view.RangeSeekBarView
import com.sytenia.libs.video.trimmer.view.VideoEditor
import com.sytenia.ui.create.VideoTrimActivity
import com.sytenia.ui.create.VideoViewAspectRunnable
import app.ui.WidgetUtils
import trimmer.OnVideoListener as EditorReadyListener
import math.MathUtils
import app.widget.VideoDialogFragment

class SwitchPreparedListener(val target: Any, val kind: Int) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(player: MediaPlayer) {
        when (kind) {
            0 -> {
                val editor = target as VideoEditor
                // Volume is set to zero on every prepare, even when the one-time setup below is
                // skipped.
                player.setVolume(0f, 0f)
            // The flag is set before any work, so a later prepare on the same editor skips the
            // whole layout and range setup while the flag stays true.
            if (!editor.pendingFlag) {
                    editor.pendingFlag = true
                val mVideoView = editor.binding
                    val videoWidth: Int = player.videoWidth
                    val videoHeight: Int = player.videoHeight
                    // This is float division, so a height of 0 gives Infinity or NaN here rather
                    // than throwing.
                    val videoProportion = videoWidth.toFloat() / videoHeight.toFloat()
                    val screenWidth: Int = (mVideoView.videoContainer as RelativeLayout).width
                    val screenHeight: Int = (mVideoView.videoContainer as RelativeLayout).height
                    val screenProportion = screenWidth.toFloat() / screenHeight.toFloat()
                    val vv_lp: ViewGroup.LayoutParams = (mVideoView.videoView as VideoView).getLayoutParams()
                    // The video fits inside the container while keeping its proportion. For
                    // example, 1920x1080 (1.78) in a 1080x1920 container (0.56) is wider, so it
                    // becomes 1080 by 1080/1.78 = 607. A 1080x1920 video (0.56) in a 1080x1080
                    // container takes the else branch: 607 by 1080.
                    if (videoProportion > screenProportion) {
                        vv_lp.width = screenWidth
                        vv_lp.height = (screenWidth.toFloat() / videoProportion).toInt()
                    } else {
                        vv_lp.width = (videoProportion * screenHeight.toFloat()).toInt()
                        vv_lp.height = screenHeight
                    }
                    // The fitted size is stored on the editor. It is then reused for the crop view
                    // and for the placeholder bitmap.
                    editor.viewWidth = vv_lp.width
                    editor.viewHeight = vv_lp.height
                    (mVideoView.videoView as VideoView).setLayoutParams(vv_lp)
                    val viewWidth = editor.viewWidth
                    val viewHeight = editor.viewHeight
                    (mVideoView.cropView as CropImageView).setFixedAspectRatio(true)
                    // editor.callbacks supplies the crop ratio as a pair. When it is null, the
                    // display size is used, so a 1080x2340 screen gives a 1080:2340 crop frame.
                    var initial_crop_ratio =
                        editor.callbacks
                if (initial_crop_ratio == null) {
                            initial_crop_ratio = WidgetUtils.getDisplaySize(
                                (mVideoView.cropView as CropImageView).getContext()
                            )
                    }
                    val cropImageView: CropImageView = mVideoView.cropView as CropImageView
                    // Both pair values must be Numbers, or the cast throws ClassCastException.
                    // Fractions are truncated, so 1.5 becomes 1.
                    val aspectRatioX = (initial_crop_ratio.first as Number).toInt()
                    val aspectRatioY = (initial_crop_ratio.second as Number).toInt()
                    // Sets the crop frame's ratio and locks it.
                    cropImageView.setAspectRatio(aspectRatioX, aspectRatioY)
                    val layoutParams: ViewGroup.LayoutParams? =
                        (mVideoView.cropView as CropImageView).layoutParams
                    // The crop view gets the same size as the fitted video view. If it has no
                    // layout params, null is assigned back unchanged.
                    if (layoutParams != null) {
                        layoutParams.width = viewWidth
                        layoutParams.height = viewHeight
                    }
                    (mVideoView.cropView as CropImageView).layoutParams = layoutParams
                    // A transparent color resource normally yields a ColorDrawable, not a
                    // BitmapDrawable. So the else branch usually creates a fresh viewWidth x
                    // viewHeight bitmap. createBitmap throws IllegalArgumentException if either
                    // size is 0.
                    val drawable =
                        editor.context.getDrawable(android.R.color.transparent)
                    val bitmap: Bitmap?
                    if (drawable != null) {
                        if (drawable is BitmapDrawable) {
                            bitmap = drawable.bitmap
                        } else {
                            bitmap = Bitmap.createBitmap(
                                viewWidth,
                                viewHeight,
                                Bitmap.Config.ARGB_8888
                            )
                            val canvas = Canvas(bitmap)
                            // With zero bounds, draw paints nothing, and the new bitmap stays
                            // fully transparent.
                            drawable.setBounds(0, 0, 0, 0)
                            drawable.draw(canvas)
                        }
                    } else {
                        bitmap = null
                    }
                    (mVideoView.cropView as CropImageView).setImageBitmap(bitmap)
                (mVideoView.previewImage as ImageView).visibility = View.VISIBLE
                    // The duration is in milliseconds and must be read after prepare. The range
                    // and percentages below divide by it.
                    editor.duration = (mVideoView.videoView as VideoView).duration.toFloat()
                    val markerStart: Int = editor.markerStart
                    val markerEnd: Int = editor.markerEnd
                // A set markerStart (not -1) that lies within the video caps the range at
                // markerStart. Every other case selects the whole video, from 0 to the duration.
                // For example, with a duration of 30000 and a markerStart of 15000, the range is 0
                // to 15000.
                if (markerStart != -1 && editor.duration >= markerStart) {
                        editor.minPosition = 0f
                        editor.maxPosition = markerStart.toFloat()
                } else if (markerEnd != -1 && editor.duration <= markerEnd) {
                        editor.minPosition = 0f
                        editor.maxPosition = editor.duration
                } else {
                        editor.minPosition = 0f
                        editor.maxPosition = editor.duration
                }
                    // The range becomes thumb percentages. For example, 0/30000 gives 0 and
                    // 15000/30000 gives 50, so the right thumb is placed at the 50% point.
                    val minPer = editor.minPosition * 100f / editor.duration
                    val maxPer = editor.maxPosition * 100f / editor.duration
                    val left = MathUtils.clamp(minPer, 0f, 100f)
                    val right = MathUtils.clamp(maxPer, 0f, 100f)
                    (mVideoView.rangeSeekBar as RangeSeekBarView).setThumbValue(left, 0)
                    (mVideoView.rangeSeekBar as RangeSeekBarView).setThumbValue(right, 1)
                    (mVideoView.videoView as VideoView).seekTo(editor.minPosition.toInt())
                    editor.offset = editor.duration
                val seekBar = mVideoView.rangeSeekBar as RangeSeekBarView
                // The span is taken from the thumb positions only after both setThumbValue calls
                // above have moved them.
                seekBar.thumbSpan = seekBar.thumbs[1].position - seekBar.thumbs[0].position
                    seekBar.thumbs[0].value
                    seekBar.notifyRangeChanged(seekBar)
                    seekBar.thumbs[1].value
                    seekBar.notifyRangeChanged(seekBar)
                    editor.updateDurationLabel()
                // Readiness is signalled only after layout, range and labels are all set. The
                // stored listener must implement OnVideoListener, or the cast throws.
                val fallbackListener = editor.fallbackListener
                if (fallbackListener != null) {
                        (fallbackListener as EditorReadyListener).onVideoReady()
                }
            }

            }
            // binding must be non-null when the player prepares, or the !! throws
            // NullPointerException.
            1 -> {
                (target as VideoDialogFragment).binding!!.video.start()
                Unit
            }

            else -> {
  // This branch handles every kind other than 0 and 1, so the target must then be a
  // VideoTrimActivity.
  val activity = target as VideoTrimActivity
  val videoWidth = player.getVideoWidth()
  val videoHeight = player.getVideoHeight()
  val videoProportion = videoWidth.toFloat() / videoHeight
  val container = activity.findViewById<FrameLayout>(R.id.video_loader)
  // The proportion is applied by a runnable queued on the container's UI thread rather than run
  // immediately.
  container.post(VideoViewAspectRunnable(container, videoProportion, activity))
  player.setLooping(false)
  // Looping is turned off before the seek, so playback from the start ends at the video's end
  // instead of repeating.
  activity.seekToStart()
}
        }
    }
}
