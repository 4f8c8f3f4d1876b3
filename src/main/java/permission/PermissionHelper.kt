package permission

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity

/**
 * Asks for access to the device's videos (request 101) when the live-photo screen does not have
 * it yet; once granted, the screen loads its editor source again (doThis).
 */
class PermissionHelper(activity: CreateLivePhotoActivity) {
    init {
        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_VIDEO else Manifest.permission.READ_EXTERNAL_STORAGE
        activity.doThis = { activity.loadEditorSource() }
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(permission), 101)
        }
    }
}
