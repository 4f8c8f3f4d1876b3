/*
 * Each public setter resizes one fixed view id of a widget layout by handing it to the private
 * width or height helper, which pins the unit to dp. The object keeps no state: callers pass the
 * RemoteViews they are building plus a size, and the new size shows once those views are applied
 * to the widget. Setters for the same id can be called in any order, and a later call for the same
 * id and axis overrides an earlier one.
 */
package compat

import android.util.TypedValue
import android.widget.RemoteViews
import com.sytenia.R

/**
 * Sizes (in dp) of the record, art, control and animate views of the music and animate widget
 * layouts. RemoteViews layout sizes exist from API 31; callers only call these there.
 */
object RemoteViewsSizes {
    /**
     * With COMPLEX_UNIT_DIP the dp value is scaled by the host screen's density when applied, so
     * 48f on a density-2.0 screen becomes 96 px.
     */
    private const val DP = TypedValue.COMPLEX_UNIT_DIP

    private fun width(views: RemoteViews, id: Int, dp: Float) = views.setViewLayoutWidth(id, dp, DP)
    private fun height(views: RemoteViews, id: Int, dp: Float) = views.setViewLayoutHeight(id, dp, DP)

    /**
     * Names and targets differ here: the frame setters size music_play_pause, not a container.
     */
    fun setFrameWidth(views: RemoteViews, dp: Float) = width(views, R.id.music_play_pause, dp)
    fun setFrameHeight(views: RemoteViews, dp: Float) = height(views, R.id.music_play_pause, dp)
    fun setArtWidth(views: RemoteViews, dp: Float) = width(views, R.id.imageView_play, dp)
    fun setArtHeight(views: RemoteViews, dp: Float) = height(views, R.id.imageView_play, dp)
    fun setDiscWidth(views: RemoteViews, dp: Float) = width(views, R.id.imageView_play_mark, dp)
    fun setDiscHeight(views: RemoteViews, dp: Float) = height(views, R.id.imageView_play_mark, dp)
    fun setDiscBackWidth(views: RemoteViews, dp: Float) = width(views, R.id.animateBackgroundLayer, dp)
    fun setDiscBackHeight(views: RemoteViews, dp: Float) = height(views, R.id.animateBackgroundLayer, dp)
    fun setWideArtWidth(views: RemoteViews, dp: Float) = width(views, R.id.imageView_thirdpartiniconbg, dp)
    fun setWideArtHeight(views: RemoteViews, dp: Float) = height(views, R.id.imageView_thirdpartiniconbg, dp)
    fun setInnerArtWidth(views: RemoteViews, dp: Float) = width(views, R.id.musicAlbumArt, dp)
    fun setInnerArtHeight(views: RemoteViews, dp: Float) = height(views, R.id.musicAlbumArt, dp)
    /**
     * Only the width of musicLpBg is set here; its height stays as the layout gives it.
     */
    fun setInnerBackWidth(views: RemoteViews, dp: Float) = width(views, R.id.musicLpBg, dp)
    /**
     * musicSkipNext gets only a height setter; its width comes from the layout.
     */
    fun setNextHeight(views: RemoteViews, dp: Float) = height(views, R.id.musicSkipNext, dp)
    fun setPreviousWidth(views: RemoteViews, dp: Float) = width(views, R.id.musicSkipPrevious, dp)
    fun setPreviousHeight(views: RemoteViews, dp: Float) = height(views, R.id.musicSkipPrevious, dp)
    fun setControlsWidth(views: RemoteViews, dp: Float) = width(views, R.id.musicControlsContainer, dp)
    fun setControlsHeight(views: RemoteViews, dp: Float) = height(views, R.id.musicControlsContainer, dp)
    fun setAnimateWidth(views: RemoteViews, dp: Float) = width(views, R.id.imageView_animate, dp)
    fun setAnimateHeight(views: RemoteViews, dp: Float) = height(views, R.id.imageView_animate, dp)

    /** The gap on both sides of the play/pause button. */
    fun setButtonSpacing(views: RemoteViews, dp: Float) {
        // Start and end follow the layout direction, so the gap stays the same on both sides in
        // right-to-left locales too.
        views.setViewLayoutMargin(R.id.musicToggle, RemoteViews.MARGIN_START, dp, DP)
        views.setViewLayoutMargin(R.id.musicToggle, RemoteViews.MARGIN_END, dp, DP)
    }
}
