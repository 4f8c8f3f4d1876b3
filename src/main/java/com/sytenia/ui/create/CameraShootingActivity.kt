/*
 * Each capture result with a content URI overwrites recorded_video.webm before VideoCheckActivity
 * opens, so the file under that name is the latest recording copied.
 */
package com.sytenia.ui.create

import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.ui.detail.VideoCheckActivity
import java.io.File

/**
 * Records a video with the device's camera (the system's video capture), keeps it as
 * filesDir/recorded_video.webm and opens the video check on it.
 */
class CameraShootingActivity : BaseActivityForEdgeToEdge() {

    /**
     * A result without a data URI, as from a cancelled capture, is ignored.
     */
    private val recordLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data ?: return@registerForActivityResult
        contentResolver.openInputStream(uri)?.use { input -> File(filesDir, "recorded_video.webm").outputStream().use { input.copyTo(it) } }
        startActivity(Intent(this, VideoCheckActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p3_activity_camera_shooting)
        findViewById<View>(R.id.p3_camera_shoot).setOnClickListener { recordLauncher.launch(Intent(MediaStore.ACTION_VIDEO_CAPTURE)) }
        // Only the first creation starts a capture; a recreated activity, for example after
        // rotation, waits for the button.
        if (savedInstanceState == null) recordLauncher.launch(Intent(MediaStore.ACTION_VIDEO_CAPTURE))
    }
}
