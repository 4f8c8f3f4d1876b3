package com.sytenia.ui.home

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import app.widget4.WidgetHelper
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.LightDIYEntity

/**
 * Opened from HomeDIYActivity's create row: picks a home-screen image and opens the DIY editor on
 * it. Nothing is returned to the caller.
 */
class PickHomeActivity : BaseActivityForEdgeToEdge() {

    private val pickImage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        if (uri != null) {
            WidgetHelper.startDiyWebView(this, LightDIYEntity(imageURL = uri.toString()))
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            pickImage.launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE))
        }
    }
}
