/*
 * Sets the music widget's record background, centre icon, overlay hole and buttons to sizes in dp
 * through the RemoteViews layout setters.
 */
package app.widget

import android.util.TypedValue
import android.widget.RemoteViews
import com.sytenia.R

/** The remaining record and button sizes (in dp) of the music widget layouts, API 31 and up. */
object RemoteViewsSizeHelpers {
    /**
     * Every size passed to these setters is in dp.
     */
    private const val DP = TypedValue.COMPLEX_UNIT_DIP

    fun setInnerBackHeight(views: RemoteViews, dp: Float) = views.setViewLayoutHeight(R.id.musicLpBg, dp, DP)

    /**
     * Width and height get the same value, so the view stays square; setHoleSize does the same for
     * the overlay.
     */
    fun setCenterSize(views: RemoteViews, dp: Float) {
        views.setViewLayoutWidth(R.id.imageView_playingicon, dp, DP)
        views.setViewLayoutHeight(R.id.imageView_playingicon, dp, DP)
    }

    fun setHoleSize(views: RemoteViews, dp: Float) {
        views.setViewLayoutWidth(R.id.animateOverlayLayer, dp, DP)
        views.setViewLayoutHeight(R.id.animateOverlayLayer, dp, DP)
    }

    fun setToggleWidth(views: RemoteViews, dp: Float) = views.setViewLayoutWidth(R.id.musicToggle, dp, DP)
    fun setToggleHeight(views: RemoteViews, dp: Float) = views.setViewLayoutHeight(R.id.musicToggle, dp, DP)
    fun setNextWidth(views: RemoteViews, dp: Float) = views.setViewLayoutWidth(R.id.musicSkipNext, dp, DP)
}
