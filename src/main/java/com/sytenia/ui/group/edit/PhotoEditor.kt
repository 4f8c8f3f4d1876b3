package com.sytenia.ui.group.edit

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.sytenia.R

/**
 * The layers of the group image editor: the canvas (parentView) holding the picture (imageView),
 * the drawing layer and the text layers added on top. listener is told of each added layer.
 * The drawing layer answers to several names (d, drawingView, overlay, shapeView).
 */
class PhotoEditor(
    val parentView: RelativeLayout,
    val imageView: ImageView,
    val drawingView: DrawingView?,
    val listener: Any?
) {
    /** The layers added on top of the picture and the one selected. */
    class LayerState {
        val addedViews: ArrayList<View> = ArrayList()
        var selectedView: View? = null
    }

    /** Where new layers go and whom to tell. */
    class GraphicManager(val parentView: View, val viewState: Any, val listener: Any?)

    /** Clears the selection frame (the close button) of every layer. */
    class BoxHelper(private val parentView: RelativeLayout, private val viewState: LayerState) {
        fun clearHelperBox() {
            for (i in 0 until parentView.childCount) {
                parentView.getChildAt(i).findViewById<View>(R.id.close)?.visibility = View.GONE
            }
            viewState.selectedView = null
        }
    }

    val isTextPinchScalable: Boolean = true
    val viewState = LayerState()
    val graphicManager = GraphicManager(parentView, viewState, listener)
    val boxHelper = BoxHelper(parentView, viewState)

    val d: DrawingView? get() = drawingView
    val overlay: DrawingView? get() = drawingView
    val shapeView: DrawingView? get() = drawingView
}
