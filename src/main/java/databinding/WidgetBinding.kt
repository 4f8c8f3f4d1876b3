package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.sytenia.R
import com.sytenia.libs.video.trimmer.view.VideoEditor

/**
 * The views of the video trimmer screens (WidgetVideoEditorActivity, CreateLivePhotoActivity):
 * the trimmer, a cancel and a done button and a warning line. The two screens name the trimmer
 * and the buttons in their own words, so each has two names here.
 */
class WidgetBinding(
    val root: FrameLayout,
    val videoEditor: VideoEditor,
    val backButton: Button,
    val doneButton: Button,
    val warningText: TextView,
) {
    val editorView: VideoEditor get() = videoEditor
    val container: View get() = backButton
    val actionButton: View get() = doneButton

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WidgetBinding {
            val root = inflater.inflate(R.layout.activity_video_trimmer, null, false) as FrameLayout
            return WidgetBinding(
                root,
                root.findViewById(R.id.p3as2_video_editor),
                root.findViewById(R.id.p3as2_video_back),
                root.findViewById(R.id.p3as2_video_done),
                root.findViewById(R.id.p3as2_video_warning),
            )
        }
    }
}
