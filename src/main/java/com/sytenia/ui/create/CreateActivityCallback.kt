/*
 * Handles launcher results and window-inset changes for DIYWebViewActivity, with mode choosing how
 * a result is read. Mode 0 takes an image file path from the result extras, then decodes, scales
 * and compresses it and puts it on the selected canvas object. Mode 1 forwards a picked Uri to the
 * web view. Any other mode reads a uCrop result and applies the cropped image in the activity's
 * lifecycle scope. As an insets listener it pads the top bar and bottom menu by the system bar
 * insets.
 */
package com.sytenia.ui.create

import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.vungle.ads.internal.ui.b_2
import com.sytenia.R
import app.widget4.UrlHandler
import kotlinx.coroutines.launch
import app.ui.WidgetUtils

/**
 * The result type is Any? because mode decides whether it arrives as an ActivityResult or a Uri,
 * so a mode that does not match the launcher throws ClassCastException at the cast.
 */
class CreateActivityCallback(val activity: DIYWebViewActivity, val mode: Int) :
    ActivityResultCallback<Any?>, OnApplyWindowInsetsListener {

    companion object {
        private const val RESULT_UCROP_ERROR = 96
    }

    override fun onActivityResult(result: Any?) {
        when (mode) {
            0 -> {
                val activityResult = result as ActivityResult
                // Only result codes 1001 and 1002 carry an image path; any other code, including a
                // cancel, is ignored without feedback.
                if (activityResult.resultCode == 1001 || activityResult.resultCode == 1002) {
                    val path = activityResult.data?.getStringExtra("image_path")
                    if (path != null) {
                        try {
                            val file = java.io.File(path)
                            if (file.exists()) {
                                // decodeFile returns null for an unreadable image, so the !!
                                // throws and the catch below shows the same toast as a missing
                                // file.
                                val bitmap = BitmapFactory.decodeFile(path)!!
                                val scaled = activity.scaleToScreen(bitmap)
                                val converted = UrlHandler.compressWebp(scaled)
                                // With no selected object the processed image is dropped and no
                                // message is shown.
                                activity.selectedObjectId?.let { id ->
                                    activity.updateCanvasImage(converted, id)
                                }
                            } else {
                                WidgetUtils.showToastOnMainThread(
                                    activity,
                                    WidgetUtils.getAppString(R.string.ts2k),
                                )
                            }
                        } catch (e: Exception) {
                            WidgetUtils.showToastOnMainThread(
                                activity,
                                WidgetUtils.getAppString(R.string.ts2k),
                            )
                        }
                    }
                }
            }

            1 -> {
                // A null Uri, as when the picker is dismissed, does nothing.
                val path = result as Uri?
                if (path != null) {
                    // Posting through the web view queues the runnable on the UI thread instead of
                    // running it inside this callback.
                    activity.webView.post(b_2(6, activity, path))
                }
            }

            else -> {
                val activityResult = result as ActivityResult
                when {
                    // -1 is Activity.RESULT_OK; a success that arrives without data falls through
                    // to the final branch.
                    activityResult.resultCode == -1 && activityResult.data != null -> {
                        val outputUri = activityResult.data?.getParcelableExtra<Uri?>(
                            "com.yalantis.ucrop.OutputUri",
                        )
                        if (outputUri != null) {
                            // Applying the image suspends, so it runs in the activity's lifecycle
                            // scope and is cancelled if the activity is destroyed.
                            activity.lifecycleScope.launch {
                                applySelectedImage(activity, outputUri)
                            }
                        } else {
                            WidgetUtils.showToastOnMainThread(
                                activity.applicationContext,
                                WidgetUtils.getAppString(R.string.edit_widget_act_toast_selectImage),
                            )
                        }
                    }

                    // Cropping failed and the error was reported
                    activityResult.resultCode == RESULT_UCROP_ERROR && activityResult.data != null -> {
                        // A missing error extra yields null, and then only the toast is shown.
                        @Suppress("DEPRECATION")
                        val throwable = activityResult.data!!
                            .getSerializableExtra("com.yalantis.ucrop.Error") as Throwable?
                        throwable?.printStackTrace()
                        WidgetUtils.showToastOnMainThread(
                            activity.applicationContext,
                            WidgetUtils.getAppString(R.string.edit_widget_act_toast_crop),
                        )
                    }

                    // Reached when the error code arrives without data, so there is no error
                    // detail to print.
                    activityResult.resultCode == RESULT_UCROP_ERROR -> {
                        WidgetUtils.showToastOnMainThread(
                            activity.applicationContext,
                            WidgetUtils.getAppString(2132018812),
                        )
                    }

                    else -> {
                        // Covers cancellation and any other code, including RESULT_OK with null
                        // data.
                        WidgetUtils.showToastOnMainThread(
                            activity.applicationContext,
                            WidgetUtils.getAppString(R.string.hg7s),
                        )
                    }
                }
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only the top and bottom of these insets are used; left and right are ignored.
        val systemBarInsets = insets.getInsets(519)
        // Only the top padding is replaced and the others are kept as they are, so repeated inset
        // dispatches overwrite it rather than add to it.
        activity.topBar.setPadding(
            activity.topBar.paddingLeft,
            systemBarInsets.top,
            activity.topBar.paddingRight,
            activity.topBar.paddingBottom,
        )
        activity.bottomMenuView.setPadding(
            activity.bottomMenuView.paddingLeft,
            activity.bottomMenuView.paddingTop,
            activity.bottomMenuView.paddingRight,
            systemBarInsets.bottom,
        )
        // Insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
