package com.sytenia.libs.videoeditor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import app.dispatch.ProgressMessageDialog
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import app.widget4.ExtendedDataHolder
import databinding.WidgetBinding
import app.ui.WidgetUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import trimmer.VideoEditorListener
import trimmer.OnVideoListener as VideoErrorListener
import app.dispatch.CropProgressCoroutine
import app.dispatch.LambdaDispatcher
import app.dispatch.LivePhotoCleanupTask
import app.dispatch.LivePhotoClickListener
import app.dispatch.LivePhotoOptionsDialog
import livephoto.LoadEditorSourceCoroutine
import livephoto.ReportErrorCoroutine
import app.dispatch.SaveVideoCoroutine
import logging.LoggerHolder
import permission.PermissionHelper
import storage.toLocalFile
import text.StringUtils as StringUtils2

class CreateLivePhotoActivity : BaseActivityForEdgeToEdge(), VideoEditorListener, VideoErrorListener {

    var pendingPermission: Boolean = false
    lateinit var binding: WidgetBinding
    var videoFile: File? = null
    private var exportUri: Uri? = null
    /**
     * Guards the deletes in onDestroy and onError; replaceVideo clears it because the file it
     * installs is always a fresh copy.
     */
    var videoFileInPlace: Boolean = false

    // Action run once the photo permission is granted
    lateinit var doThis: () -> Unit

    /**
     * Built on first access by invoking LambdaDispatcher with index 0; the cast throws if the
     * result is not a ProgressMessageDialog.
     */
    val lazyHolder: Lazy<ProgressMessageDialog> = lazy { LambdaDispatcher(this, 0).invoke() as ProgressMessageDialog }

    /** Set once a rewarded ad has been watched; closing the ad then starts the export. */
    var isRewarded: Boolean = false

    /** Picks another video through the documents UI (no storage permission needed). */
    val selectVideoActivityStarter: ActivityResultLauncher<Void?> =
        registerForActivityResult(PickVideoContract(Intent.ACTION_GET_CONTENT)) { uri -> uri?.let { replaceVideo(it) } }

    /** Picks another video through the system photo picker (no storage permission needed). */
    val imagePickerActivity: ActivityResultLauncher<Void?> =
        registerForActivityResult(PickVideoContract(MediaStore.ACTION_PICK_IMAGES)) { uri -> uri?.let { replaceVideo(it) } }

    /** Opens a picker for one video and answers its Uri. */
    class PickVideoContract(private val action: String) : ActivityResultContract<Void?, Uri?>() {
        override fun createIntent(context: Context, input: Void?): Intent = Intent(action).setType("video/*")

        /**
         * A cancelled pick or a result without data gives null, and the launcher callbacks then do
         * nothing.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
            if (resultCode == Activity.RESULT_OK) intent?.data else null
    }

    /** Edits the picked video instead: it is copied to the working file and shown in the editor. */
    private fun replaceVideo(uri: Uri) {
        // If the copy fails, the method returns early and the current video and file stay as they
        // are.
        val file = uri.toLocalFile(this, "work_livephoto_video") ?: return
        videoFile = file
        videoFileInPlace = false
        binding.videoEditor.setVideoSource(Uri.fromFile(file))
    }


    /**
     * Each editor callback runs its block on the main dispatcher inside lifecycleScope, so pending
     * work is cancelled when the activity is destroyed.
     */
    override fun loadEditorSource() {
        val context = applicationContext
        val scope = lifecycleScope
        scope.launch(Dispatchers.Main, block = LoadEditorSourceCoroutine(context, this))
    }

    override fun onVideoSelected(uri: Uri) {
        val context = applicationContext
        val scope = lifecycleScope
        scope.launch(Dispatchers.Main, block = SaveVideoCoroutine(context, uri, this))
    }

    override fun onEditProgress(index: Int) {
        lifecycleScope.launch(Dispatchers.Main, block = CropProgressCoroutine(this, index))
    }

    override fun showPermissionError() {
        Toast.makeText(this, WidgetUtils.getAppString(R.string.error_livephoto_movefail), Toast.LENGTH_SHORT).show()
    }

    override fun onEditFinished() {
        lifecycleScope.launch(Dispatchers.Main, block = LivePhotoCleanupTask(this))
    }

    companion object {
        const val DEFAULT_REQUEST_CODE: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val success = run {
            try {

                val moveKey = intent.getStringExtra("MOVE_KEY").toString()
                val extras = ExtendedDataHolder.instance.get(moveKey)
                // A missing holder entry or a value that is not a Uri makes this cast throw; the
                // catch below turns that into finish().
                val uri = extras?.get("EDIT_LIVEPHOTO_URI") as Uri
                exportUri = extras?.get("EDIT_LIVEPHOTO_EXPORT_URI") as? Uri
                LoggerHolder.d(uri.toString())

                val data: File?
                if (uri.scheme == "file") {
                    val path = uri.path
                    if (path != null) {
                        val file = File(path)
                        data = if (!file.exists() || file.length() <= 0L) null else file
                    } else {
                        data = null
                    }
                    // When used in place, videoFile is the source file itself, and onDestroy and
                    // onError leave it on disk.
                    videoFile = data ?: uri.toLocalFile(this, "work_livephoto_video")
                    videoFileInPlace = data != null
                } else {
                    videoFile = uri.toLocalFile(this, "work_livephoto_video")
                }
                // Either branch yields null when the copy fails; the activity then shows a toast
                // and finishes before any view is inflated.
                if (videoFile == null) {
                    WidgetUtils.showToastOnMainThread(this, WidgetUtils.getAppString(R.string.error_unknown))
                    return@run false
                }

                LoggerHolder.d(videoFile.toString())
            } catch (e: Exception) {
                LoggerHolder.e(e.toString())
                return@run false
            }

            return@run true
        }

        // An activity finished in onCreate goes straight to onDestroy, which does not read
        // binding, and skips onResume and onPause, which do.
        if (!success) {
            finish()
            return
        }

        binding = WidgetBinding.inflate(this.getLayoutInflater())
        setContentView(binding.root)

        val typeface = Typeface.DEFAULT_BOLD
        if (typeface != null) {
            binding.videoEditor.binding.labelText.typeface = typeface
        }
        binding.videoEditor.onVideoEditedListener = this
        binding.videoEditor.onVideoListener = this

        binding.videoEditor.setVideoSource(Uri.parse(videoFile?.path))
        binding.videoEditor.binding.controlsLayout.visibility = View.VISIBLE
        binding.videoEditor.videoTotalDuration = 2000
        binding.videoEditor.markerStart = 30000  //30 * 1000 30 seconds in millis

        binding.videoEditor.setDestination(Environment.getExternalStorageDirectory().path + File.separator + Environment.DIRECTORY_MOVIES)

        // The export Uri is optional and reaches the editor only when the holder supplied one.
        exportUri?.let {
            binding.videoEditor.fallbackSourceUri = it
        }

        // Both views share one listener class, and the second argument, 0 or 1, tells the two
        // apart.
        binding.container.setOnClickListener(LivePhotoClickListener(this, 0))
        binding.actionButton.setOnClickListener(LivePhotoClickListener(this, 1))

        PermissionHelper(this)
        val deviceManufacturer = Build.MANUFACTURER
        val deviceBrand = Build.BRAND
        // The warning is shown when either the manufacturer or the brand string contains the given
        // text; on other devices it keeps its layout state.
        val isHuaweiDevice = StringUtils2.containsText(deviceManufacturer, "huawei") || StringUtils2.containsText(deviceBrand, "huawei")
        if (isHuaweiDevice) {
            binding.warningText.visibility = View.VISIBLE
            binding.warningText.text = WidgetUtils.getAppString(R.string.warning_livephoto_huawei)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val moveKey = intent.getStringExtra("MOVE_KEY").toString()
        // Uses the same key as onCreate, so the holder entry is dropped with the activity even
        // when onCreate finished early.
        ExtendedDataHolder.instance.remove(moveKey)
        if (videoFile != null && !videoFileInPlace) videoFile!!.delete()
    }

    /**
     * Reports the error, logs it and deletes a working copy while keeping an in-place source;
     * videoFile is not cleared, so onDestroy calls delete on the same path again.
     */
    override fun onError(message: String) {
        val context = applicationContext
        lifecycleScope.launch(Dispatchers.Main, block = ReportErrorCoroutine(context, this))

        LoggerHolder.e("%s", message)

        if (videoFile != null && !videoFileInPlace) {
            videoFile!!.delete()
        }
    }

    override fun onPause() {
        super.onPause()
        // The editor's mode property carries the playback position from pause to resume, where it
        // is used for the seek.
        binding.videoEditor.mode = binding.videoEditor.binding.videoView.getCurrentPosition()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 101 is handled. doThis must be assigned before that request is made,
        // or reading the lateinit property throws. An empty or denied result shows the options
        // dialog instead.
        if (requestCode == 101) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                doThis()
            } else {
                val dialog = LivePhotoOptionsDialog(this)
                dialog.activity = this
                dialog.message = "To continue, give Sample Studio access to your Photos."
                dialog.show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        binding.videoEditor.binding.videoView.seekTo(binding.videoEditor.mode)
    }
}
