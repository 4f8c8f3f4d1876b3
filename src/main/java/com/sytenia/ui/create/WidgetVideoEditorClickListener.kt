package com.sytenia.ui.create

import android.view.View
import android.widget.VideoView
import com.sytenia.libs.video.trimmer.view.VideoEditor
import trimmer.VideoEditorListener

/**
 * Handles UI click events for the Video Editor.
 * - 0: Stops playback and notifies the editor's listener.
 * - Other values: Triggers video trimming.
 */
class WidgetVideoEditorClickListener(
    private val activity: WidgetVideoEditorActivity,
    private val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            // Playback is stopped before the listener's onClose runs. With no listener, only
            // playback stops.
            0 -> {
                val editor = activity.binding.editorView as VideoEditor
                (editor.binding.videoView as VideoView).stopPlayback()
                editor.listener?.let { (it as VideoEditorListener).onVideoCancelled() }
            }
            else -> {
                val editor = activity.binding.editorView as VideoEditor
                editor.startTrim()
            }
        }
    }
}
