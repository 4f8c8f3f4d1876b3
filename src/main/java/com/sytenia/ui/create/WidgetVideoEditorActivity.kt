/*
 * Hosts a video trimming editor for a widget. onCreate reads the video URI and widget size, then
 * finds a local file: a file URI is used in place, and any other URI is copied to a working file
 * in the cache. The editor's output size is set to the widget's size. Editor callbacks are posted
 * to the main dispatcher and passed to helper objects. The pause and resume methods save and
 * restore the playback position, and onDestroy deletes the working file when it is a temporary
 * copy.
 */
package com.sytenia.ui.create

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import app.dispatch.ProgressMessageDialog
import databinding.WidgetBinding
import files.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import trimmer.OnVideoListener
import trimmer.VideoEditorListener
import app.widget4.WidgetSize
import java.io.File

class WidgetVideoEditorActivity : BaseActivityForEdgeToEdge(), VideoEditorListener, OnVideoListener {
    lateinit var binding: WidgetBinding
    var videoUri: Uri? = null
    var widgetType: WidgetSize = WidgetSize.small
    /**
     * This is true when the file was copied or already lies under cacheDir, and only then does
     * onDestroy delete it.
     */
    private var isTempCopy = false
    // Local file of the video being edited
    var videoFile: File? = null

    @JvmField
    val loader: Lazy<ProgressMessageDialog> = lazy { ProgressMessageDialog(this, "Cropping video...") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WidgetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get incoming video URI and widget size type
        videoUri = intent.getParcelableExtra("extra_video_uri")
        val widgetTypeTag = intent.getStringExtra("extra_widget_type") ?: "small"
        // A missing extra becomes "small", and a tag that cannot be parsed also falls back to the
        // small size.
        widgetType = WidgetSize.parseSourceKind(widgetTypeTag) ?: WidgetSize.small

        val uri = videoUri
        if (uri == null) {
            Toast.makeText(this, R.string.video_editor_error_message, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Resolve a local file for the video
        val videoPath = if (uri.scheme == "file") {
            val path = uri.path
            // A file URI whose path is null or whose file does not exist gives null, which leads
            // to the error toast and finish below.
            val file = if (path != null) File(path).takeIf { it.exists() } else null
            val filePath = file?.absolutePath
            // This is a prefix check on the path, so a file URI that points anywhere under
            // cacheDir counts as temporary and is deleted on destroy.
            isTempCopy = filePath != null && filePath.startsWith(cacheDir.absolutePath)
            file
        } else {
            // Other URIs are copied to a working file
            isTempCopy = true
            FileUtils.copyToCache(uri, this, "work_widget_video")
        }

        videoFile = videoPath
        val path = videoPath
        if (path == null) {
            Toast.makeText(this, R.string.video_editor_error_message, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // Both buttons use the same listener class, told apart by the number passed with it.
        binding.backButton.setOnClickListener(WidgetVideoEditorClickListener(this, 0))

        binding.doneButton.setOnClickListener(WidgetVideoEditorClickListener(this, 1))

        val fileUri = Uri.fromFile(path)

        // Initialize editor
        val wSize = widgetType.toSize()
        binding.videoEditor.let { it ->
            it.setOnVideoEditedListener(this)
            it.setOnVideoListener(this)
            it.setVideoSource(fileUri)
            it.binding.controlsLayout.setVisibility(View.VISIBLE)
            it.markerStart = 2000
            it.setDestination(Environment.getExternalStorageDirectory().path + File.separator + Environment.DIRECTORY_MOVIES)
            // The trimmed output is sized to the widget's width and height in the same order.
            it.outputSize = Pair(wSize.width, wSize.height)
        }
    }

    override fun onPause() {
        super.onPause()
        binding.videoEditor.let {
            // The position saved here is what onResume seeks back to.
            it.savedPosition = it.binding.videoView.currentPosition
        }
    }

    override fun onResume() {
        super.onResume()
        binding.videoEditor.let {
            it.binding.videoView.seekTo(it.savedPosition)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isTempCopy) {
            // Delete failures are ignored, so cleanup never interrupts destruction.
            try { videoFile?.delete() } catch (_: Exception) {}
        }
    }

    /**
     * Cancelling needs no work here.
     */
    override fun onVideoCancelled() {
    }

    override fun onError(message: String) {
        // Each editor callback is posted to the main dispatcher in lifecycleScope, so handlers run
        // on the UI thread and are cancelled once the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            handleVideoError()
        }
    }

    override fun onVideoSelected(uri: Uri) {
        lifecycleScope.launch(Dispatchers.Main) {
            handleVideoSelected(uri)
        }
    }

    override fun onTrimStarted() {
        lifecycleScope.launch(Dispatchers.Main) {
            handleTrimStarted()
        }
    }

    override fun onEditProgress(size: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            handleWidgetSizeChanged(size)
        }
    }

    override fun onTrimFinished() {
        lifecycleScope.launch(Dispatchers.Main) {
            handleTrimFinished()
        }
    }

    private fun handleVideoError() {
        // The coroutine body is invoked directly with a null continuation, so it runs at once on
        // the current main-thread coroutine.
        VideoEditorErrorCoroutine(this, null).invokeSuspend(Unit)
    }

    private fun handleVideoSelected(uri: Uri) {
        VideoEditorResultCoroutine(this, uri, null).invokeSuspend(Unit)
    }

    private fun handleTrimStarted() {
        ShowVideoEditorDialogCoroutine(this, null).invokeSuspend(Unit)
    }

    private fun handleWidgetSizeChanged(size: Int) {
        CropProgressUpdater(this, size).update()
    }

    private fun handleTrimFinished() {
        VideoEditorFinisher(this).finish()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
