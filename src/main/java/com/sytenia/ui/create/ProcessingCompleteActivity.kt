/*
 * Screen shown after an image has been processed. It reads a file path from the
 * "processed_image_path" extra and finishes at once if the extra is missing or the file does not
 * exist. Otherwise the file is decoded on Dispatchers.IO and shown in the preview view, and the
 * activity also finishes if decoding fails. The path is kept in processedImagePath: the cancel
 * button passes it to WidgetPreviewActivity as an image widget, and the complete button opens
 * CameraShootingActivity.
 */
package com.sytenia.ui.create

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.databinding.ProcessingCompleteBinding
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * 加工完了画面。
 */
class ProcessingCompleteActivity : BaseActivityForEdgeToEdge() {

    lateinit var binding: ProcessingCompleteBinding
    /**
     * Set only after the file is confirmed to exist. The index-0 click listener reads it.
     */
    var processedImagePath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Light status bars make the system icons dark, for a light background behind them.
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = true

        binding = ProcessingCompleteBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val imagePath = intent.getStringExtra("processed_image_path")
        
        if (imagePath != null) {
            try {
                val tempFile = File(imagePath)
                // Checking existence before storing the path keeps the listeners from ever
                // receiving a path to a missing file.
                if (!tempFile.exists()) {
                    Timber.w("一時ファイルが存在しません: $imagePath")
                    finish()
                    return
                }
                processedImagePath = imagePath
                
                // Launching in lifecycleScope cancels the decode if the activity is destroyed
                // first.
                lifecycleScope.launch { LoadBitmapCoroutine(this@ProcessingCompleteActivity, imagePath).run() }
            } catch (e: Exception) {
                Timber.w("一時ファイル読み込みエラー: ${e.localizedMessage}")
                finish()
                return
            }
        } else {
            // Returning right after finish() skips the button setup when there is no path.
            finish()
            return
        }

        // ボタンリスナー設定
        binding.btnCancel.setOnClickListener(ProcessingCompleteClickListener(this, 0))
        binding.btnComplete.setOnClickListener(ProcessingCompleteClickListener(this, 1))
    }

    class ProcessingCompleteClickListener(
        private val activity: ProcessingCompleteActivity?,
        private val index: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // A null activity makes the click do nothing.
            activity ?: return
            when (index) {
                0 -> {
                    // The attempt is recorded before the preview screen is started.
                    AppClickTracker.onImageWidgetPlacementLaunchAttempt()
                    val intent = Intent(activity, WidgetPreviewActivity::class.java).apply {
                        putExtra(WidgetPreviewActivity.EXTRA_INITIAL_FILE_PATH, activity.processedImagePath)
                        putExtra(WidgetPreviewActivity.EXTRA_WIDGET_TYPE, WidgetPreviewActivity.WIDGET_TYPE_IMAGE)
                    }
                    activity.startActivity(intent)
                }
                1 -> {
                    val intent = Intent(activity, CameraShootingActivity::class.java)
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Decodes the file off the main thread, then continues in lifecycleScope's main dispatcher,
     * where it is allowed to touch the image view.
     */
    private class LoadBitmapCoroutine(
        val activity: ProcessingCompleteActivity,
        val imagePath: String
    ) {
        suspend fun run() {
            try {
                val bitmap = withContext(Dispatchers.IO) {
                    BitmapFactory.decodeFile(imagePath)
                }
                // BitmapFactory.decodeFile returns null for a file it cannot decode, which closes
                // the screen just like an exception does.
                if (bitmap != null) {
                    activity.binding.ivMontagePreview.setImageBitmap(bitmap)
                } else {
                    Timber.w("一時保存画像の読み込みに失敗しました: $imagePath")
                    activity.finish()
                }
            } catch (e: Exception) {
                Timber.w("画像読み込みエラー: ${e.localizedMessage}")
                activity.finish()
            }
        }
    }
}
