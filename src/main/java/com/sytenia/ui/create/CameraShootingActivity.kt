package com.sytenia.ui.create

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge

/** Takes a photo with the device camera and shows it. */
class CameraShootingActivity : BaseActivityForEdgeToEdge() {

    private val shootLauncher = registerForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) findViewById<ImageView>(R.id.p3_camera_image).setImageBitmap(bitmap)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p3_activity_camera_shooting)
        findViewById<View>(R.id.p3_camera_shoot).setOnClickListener { shootLauncher.launch(null) }
    }
}
