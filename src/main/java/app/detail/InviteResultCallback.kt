package app.detail

import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.yalantis.ucrop.UCrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * InviteDialogFragment's two launchers: [kind] 0 receives the crop result and hands the cropped
 * image to the pending action (BitmapUriLoader); 1 receives the background-removal result
 * (code 1002 with image_path) and sends that image to the cropper.
 */
class InviteResultCallback(private val fragment: InviteDialogFragment, private val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {
        val activityResult = result as? ActivityResult ?: return
        val data = activityResult.data ?: return
        when (kind) {
            0 -> {
                if (activityResult.resultCode != Activity.RESULT_OK) return
                @Suppress("DEPRECATION")
                val uri = data.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI) ?: return
                CoroutineScope(Dispatchers.Main).launch { BitmapUriLoader(fragment, uri).load() }
            }
            else -> {
                if (activityResult.resultCode != 1002) return
                val path = data.getStringExtra("image_path") ?: return
                val bitmap = BitmapFactory.decodeFile(path) ?: return
                CoroutineScope(Dispatchers.Main).launch { fragment.inviteImageCropper(bitmap) }
            }
        }
    }
}
