package trimmer

/**
 * The trimmer view's second listener (VideoEditor.setOnVideoListener): told once the video is
 * prepared and the editor is ready. A screen that has nothing to do then keeps the empty body.
 */
interface OnVideoListener {
    fun onVideoReady() {}
}
