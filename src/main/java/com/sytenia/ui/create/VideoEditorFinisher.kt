/*
 * Closes the video editor in a fixed order: dismisses the loader while ignoring any failure,
 * cancels the VideoEditor background tasks, then finishes the activity.
 */
package com.sytenia.ui.create

import com.sytenia.libs.video.trimmer.view.VideoEditor

class VideoEditorFinisher(
    private val videoActivity: WidgetVideoEditorActivity,
)
{
    fun finish()
    {
        try {

            videoActivity.loader.value.dismiss()
        }
        catch (e:Exception) {
        }

        videoActivity.binding.videoEditor.let {

            VideoEditor.cancelBackgroundTasks()
        }

        videoActivity.finish()
    }
}
