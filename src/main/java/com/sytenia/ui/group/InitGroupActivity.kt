/*
 * Lets the user pick a picture and then add the current user to a group. onCreate reads the
 * GroupListEntity stored in ExtendedDataHolder under the key passed as the MOVE_KEY extra, and
 * finishes at once if it can't. The image view opens the gallery and the button opens the camera;
 * either result is stored in groupImage and shown. Tapping the text view calls saveGroup.
 */
package com.sytenia.ui.group

import logging.LoggerHolder

import app.dispatch4.CategoryItemBinding

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore

import androidx.activity.result.contract.ActivityResultContracts

import com.sytenia.MyApp
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.GroupListEntity

import app.widget4.ExtendedDataHolder
import app.widget4.FirestoreRepository

class InitGroupActivity : BaseActivityForEdgeToEdge() {
    lateinit var binding: CategoryItemBinding
    lateinit var group:GroupListEntity

    var groupImage: Bitmap? = null
    companion object {
        const val MOVE_KEY = "MOVE_KEY"
        const val NO_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // A missing extra becomes the string "null" through toString, and a missing entry
            // makes the cast fail; either way the catch logs, finishes and returns before any
            // layout is set.
            intent.getStringExtra(MOVE_KEY).toString().run {
                this@InitGroupActivity.group = ExtendedDataHolder.instance.getExtra(this)?.get("INIT_GROUP_GROUP_ENTITY") as GroupListEntity

            }
        } catch (e: Exception) {
            e.toString()
            LoggerHolder.logError()
            finish()
            return
        }


        binding = CategoryItemBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.textView.setOnClickListener {
            saveGroup()
        }
        binding.roundImageView.setOnClickListener {
            val intent =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                    type = "image/*"
                }

            galleryLauncher.launch(intent)
        }
        binding.materialButton.setOnClickListener {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            photoLauncher.launch(intent)
        }
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, as the result
     * API requires.
     */
    val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.data?.let { uri ->
                contentResolver.openInputStream(uri).use { inputStream ->
                    groupImage = BitmapFactory.decodeStream(inputStream)
                    binding.roundImageView.setImageBitmap(groupImage)
                }
            }
        }
    }

    val photoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {

            // Without an output URI the camera returns only a small thumbnail in the data extra;
            // if it is missing, the previous image stays.
            @Suppress("DEPRECATION")
            val originalBitmap = result.data?.extras?.get("data") as? Bitmap
            if (originalBitmap != null) {
                groupImage = originalBitmap
                binding.roundImageView.setImageBitmap(groupImage)
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Only when finishing, so a recreation after a configuration change can still read the
        // same holder entry.
        if (isFinishing) {
            intent.getStringExtra(MOVE_KEY).toString().run {
                ExtendedDataHolder.instance.removeExtra(this)
            }
        }
    }

    fun saveGroup() {
        MyApp.instance
        group.docId
        LoggerHolder.logDebug()
        // The activity closes only when the repository calls back.
        FirestoreRepository.addMemberToGroup(MyApp.userId, group) {
            finish()
        }
    }

}
