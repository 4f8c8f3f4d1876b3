/*
 * Handles clicks on CreateLivePhotoActivity's controls, with kind selecting the behaviour. Kind 0
 * stops the editor's video and reports a cancel to the editor's listener. Any other kind starts
 * trimming when c_2.F() returns true or the activity's pendingPermission is set. Otherwise it
 * shows a dialog that offers a watch-ad action, routed through ActionDispatcher, and a dismiss
 * action.
 */
package app.dispatch

import app.alert.AlertDialogBuilder
import android.view.View
import android.widget.VideoView
import callbacks.DismissCallback
import com.bumptech.glide.c_2
import com.sytenia.R
import com.sytenia.libs.video.trimmer.view.VideoEditor
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import trimmer.VideoEditorListener
import app.ui.WidgetUtils

class LivePhotoClickListener(@JvmField val activity: CreateLivePhotoActivity, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val videoEditor = activity.binding.videoEditor as VideoEditor
                (videoEditor.binding.videoView as VideoView).stopPlayback()
                videoEditor.listener?.let { (it as VideoEditorListener).onVideoCancelled() }
            }
            else -> {
                if (c_2.F() || activity.pendingPermission) {
                    (activity.binding.videoEditor as VideoEditor).startTrim()
                } else {
                    // The dialog has an empty title and the bonus-check-failed message.
                    val builder = AlertDialogBuilder("", WidgetUtils.getAppString(R.string.bonus_check_failed), DialogStyle.DIALOG, true)
                    builder.addAction(DialogAction(WidgetUtils.getAppString(R.string.iab_watch_ad), ButtonStyle.DEFAULT, ActionDispatcher(activity, 0)))
                    builder.addAction(DialogAction(WidgetUtils.getAppString(2132017288), ButtonStyle.DEFAULT, DismissCallback(2)))
                    builder.show(activity)
                }
            }
        }
    }
}
