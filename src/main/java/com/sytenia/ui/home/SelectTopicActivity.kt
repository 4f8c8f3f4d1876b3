package com.sytenia.ui.home

import android.net.Uri
import android.os.Bundle
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.model.VideoPickerModel

/**
 * Receives the video HomeDIYActivity picked (extra "KEY_VIDEO_URI") and opens it in the
 * live-photo creator.
 */
class SelectTopicActivity : BaseActivityForEdgeToEdge() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoUri = intent.getStringExtra("KEY_VIDEO_URI")
        if (!videoUri.isNullOrEmpty()) {
            VideoPickerModel(this).openVideoEditor(Uri.parse(videoUri), null)
        }
        finish()
    }
}
