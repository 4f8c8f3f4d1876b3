/*
 * Player listener that hides a video view once playback reaches state 4, Player.STATE_ENDED, and
 * ignores every other state. Kind 0 expects owner to be the detail activity and hides its
 * container; other kinds expect a CreativeViewHolder, and a mismatched owner throws on that cast.
 */
package app.detail.handlers

import android.view.View

import androidx.media3.common.Player

import com.sytenia.ui.detail.LivePhotoDetailActivity

import app.ui.adapters.CreativeViewHolder

class PlaybackStateListener(
    private val owner: Any,
    private val kind: Int,
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        when (kind) {
            0 -> {
                if (state == 4) {
                    val activity = owner as LivePhotoDetailActivity
                    activity.binding.container.visibility = View.GONE
                }
            }

            else -> {
                if (state == 4) {
                    val holder = owner as CreativeViewHolder
                    (holder.binding.j as View).visibility = View.GONE
                }
            }
        }
    }
}
