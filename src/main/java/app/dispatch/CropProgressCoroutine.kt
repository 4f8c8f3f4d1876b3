package app.dispatch

import android.widget.TextView
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity

/**
 * Replaces the whole label on every call. progress is shown exactly as passed, without clamping.
 */
private fun cropProgressCoroutine(activity: CreateLivePhotoActivity, progress: Int) {
    val progressBinding = activity.lazyHolder.value
    (progressBinding.binding.b as TextView).text = "Cropping video. Please wait..  $progress %"
}
