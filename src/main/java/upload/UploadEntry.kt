package upload

import android.net.Uri

/** One debug preview whose back image still has to be uploaded: the saved record's id and the local file. */
class UploadEntry {
    var docId: String? = null
    var url: Uri? = null
}
