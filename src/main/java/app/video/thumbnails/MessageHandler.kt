/*
 * Handler with two modes fixed by the constructor. With a VideoEditor it drives a playback loop:
 * each message reports the editor's position and, while the video plays, schedules the next one 10
 * ms later. Without an editor it serves dialogs: it forwards button codes -3 to -1 to the
 * OnClickListener in msg.obj and dismisses the dialog for code 1. In that mode editorRef is read
 * as the dialog, so it must be set first.
 */
package app.video.thumbnails

import android.content.DialogInterface
import android.os.Handler
import android.os.Message
import android.widget.VideoView
import com.sytenia.libs.video.trimmer.view.VideoEditor
import java.lang.ref.WeakReference

class MessageHandler : Handler {
    val mode: Int
    var editorRef: WeakReference<*>? = null

    constructor() : super() {
        mode = 1
    }

    constructor(editor: VideoEditor) : super() {
        mode = 0
        editorRef = WeakReference(editor)
    }

    override fun handleMessage(msg: Message) {
        when (mode) {
            0 -> {
  // The weak reference lets the editor be collected. Once it is gone, get() returns null and the
  // loop stops without another message.
  val editor = editorRef!!.get() as VideoEditor?
  if (editor != null) {
    val videoView = editor.binding

    if (videoView.videoView != null) {
      editor.notifyPosition(true)

      if ((editor.binding.videoView as VideoView).isPlaying) {
        // The loop continues only while the VideoView reports isPlaying. After a pause, some other
        // caller must send message 0 to restart it.
        sendEmptyMessageDelayed(0, 10L)
      }
    }
  }
}

            else -> {
                when (msg.what) {
                    -3, -2, -1 -> (msg.obj as DialogInterface.OnClickListener).onClick(
                        editorRef!!.get() as DialogInterface,
                        msg.what
                    )

                    1 -> ((msg.obj as DialogInterface).dismiss())
                }
                Unit
            }
        }
    }
}
