/*
 * Routes touch gestures to one of several targets, with gestureType choosing the behavior. Type 0
 * toggles playback on a VideoEditor, 1 forwards long presses to a BitmapCacheKey, 2 pans and
 * double-tap zooms a GestureCropImageView, and 3 edits or selects an EditHolder's item. The
 * untyped target is cast inside each branch, so pairing a type with the wrong target throws
 * ClassCastException at the first gesture of that type. A gesture or type with no branch falls
 * back to the SimpleOnGestureListener default.
 */
package app.video.thumbnails

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.crop.ZoomAnimation
import app.dispatch4.PreviewBitmaps
import app.edit.EditHolder
import app.group.FirestoreHelper
import app.photo.BitmapCacheKey
import app.ui.mixed.TextEditorDialog
import com.sytenia.R
import com.sytenia.libs.video.trimmer.view.VideoEditor
import com.sytenia.ui.group.edit.EditImageActivity
import com.yalantis.ucrop.view.GestureCropImageView
import media.MediaHelper

class GestureHandler(private val target: Any, private val gestureType: Int) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Shorthand for the edit-holder behavior, gestureType 3.
     */
    constructor(target: EditHolder) : this(target, 3)

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return when (gestureType) {
            2 -> {
                val view = target as GestureCropImageView
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image with the finger; returning true consumes the
                // scroll.
                view.postTranslate(-distanceX, -distanceY)
                true
            }
            else -> super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return when (gestureType) {
            1 -> {
                target as BitmapCacheKey
                false
            }
            else -> super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return when (gestureType) {
            2 -> {
                val view = target as GestureCropImageView
                val targetScale = view.getDoubleTapTargetScale()
                val x = e.x
                val y = e.y
                // The target scale is clamped to the view's maximum, and the animation gets the
                // start scale and the remaining delta: target 3.0, max 2.5 and current 1.0 give a
                // delta of 1.5 around the tap point.
                val adjustedScale = if (targetScale > view.getMaxScale()) view.getMaxScale() else targetScale
                val currentScale = view.getCurrentScale()
                val diff = adjustedScale - currentScale
                val zoomRunnable = ZoomAnimation(view, currentScale, diff, x, y)
                view.x = zoomRunnable
                // Posting runs the zoom after this callback returns rather than inside touch
                // dispatch.
                view.post(zoomRunnable)
                super.onDoubleTap(e)
            }

            else -> super.onDoubleTap(e)
        }
    }

    override fun onLongPress(e: MotionEvent) {
        when (gestureType) {
            1 -> {
                val longPressTarget = target as BitmapCacheKey
                // A null listener makes the long press do nothing.
                longPressTarget.longClickListener?.onLongClick(longPressTarget.view)
            }
            3 -> {
                super.onLongPress(e)
                val holder = target as EditHolder
                holder.binding?.let { binding ->
                    val fragment = binding.manager
                    val view = fragment.fileSystemDir as View
                    val editText = fragment.random as TextView?
                    val textContent = editText?.text.toString()
                    val property = fragment.random as TextView?
                    val colorMapping = property?.currentTextColor ?: 0
                    // A null context skips the dialog, while a non-null context of another type
                    // throws.
                    val context = (fragment.executor as FirestoreHelper).context as EditImageActivity?
                    context?.let { activity ->
                        val dialog = TextEditorDialog.TAG
                        val editorDialog = MediaHelper.showTextEditor(activity, textContent, colorMapping)
                        // The pending task carries the edited item's view and the activity.
                        editorDialog.pendingTask = PreviewBitmaps(7, view, activity)
                    }
                }
            }
            else -> super.onLongPress(e)
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return when (gestureType) {
            3 -> {
                val holder = target as EditHolder
                // With no binding nothing changes, yet the tap is still reported as consumed.
                holder.binding?.let { binding ->
                    binding.guide.dismiss()
                    val fragment = binding.manager
                    val view = fragment.fileSystemDir as View
                    val btnSelect = view.findViewById<View>(R.id.btnSelect)
                    val buttonBar = view.findViewById<View>(R.id.buttonBar)

                    btnSelect?.let {
                        it.setBackgroundResource(R.drawable.ui_edit_select_bg_selected)
                        it.tag = true
                    }

                    buttonBar?.visibility = View.VISIBLE
                    binding.processing.view = view
                }
                true
            }
            else -> super.onSingleTapUp(e)
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return when (gestureType) {
            // The confirmed callback keeps a tap that is part of a double tap from also toggling
            // playback.
            0 -> {
                val editor = target as VideoEditor
                val defaultValue = VideoEditor.DEFAULT_VALUE
                editor.togglePlayback()
                true
            }
            else -> super.onSingleTapConfirmed(e)
        }
    }
}
