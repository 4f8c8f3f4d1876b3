/*
 * Loads images by URL through Glide and uploads scaled PNG images to Firebase Storage, reporting
 * each result through an untyped completion callback. Loading needs MyApp.mainActivity. Without
 * it, the completion gets null at once. With it, Glide blocks on an IO coroutine, and the bitmap,
 * or null on failure, is delivered on the UI thread. Uploads are scaled to 200×200 and stored
 * under the user's profile folder with a random name. They complete with the download URL, or with
 * null on failure.
 */
package app.widget4

import android.graphics.Bitmap
import android.util.Size
import com.google.firebase.storage.FirebaseStorage
import com.sytenia.MyApp
import android.app.Activity
import app.ui.scaleBitmapToSize
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.util.UUID

object StorageUtils {

    val storage: FirebaseStorage = FirebaseStorage.getInstance()

    // The names other callers load an image under.
    fun getUrl(completion: (Any?) -> Any?, url: String) = launchUrl(completion, url)
    fun getStorageImage(completion: (Any?) -> Any?, url: String) = launchUrl(completion, url)
    fun updateShopData(completion: (Any?) -> Any?, url: String) = launchUrl(completion, url)
    fun uploadGroupImage(image: Bitmap, completion: (Any?) -> Any?) = uploadProfileImage(image, completion)

    fun launchUrl(completion: (Any?) -> Any?, url: String){
        val activity = MyApp.mainActivity
        if (activity == null) {
            completion.invoke(null)
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            loadBitmapFromUrl(activity, url, completion)
        }
    }

    /** Loads the image at [url] (on the calling thread) and hands the bitmap, or null, to completion on the main thread. */
    private fun loadBitmapFromUrl(activity: Activity, url: String, completion: (Any?) -> Any?) {
        val bitmap = try {
            // submit().get() blocks until Glide finishes, which is why launchUrl runs this on
            // Dispatchers.IO rather than on the main thread.
            Glide.with(activity).asBitmap().load(url).submit().get()
        } catch (e: Exception) {
            null
        }
        activity.runOnUiThread { completion(bitmap) }
    }

    fun uploadProfileImage(image: Bitmap, completion: (Any?) -> Any?) {
        val storageRef = storage.reference
        val scaledImage = scaleBitmapToSize(image, Size(200,200))!!
        val byteArrayOutputStream = ByteArrayOutputStream()
        scaledImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val data = byteArrayOutputStream.toByteArray()
        val id = UUID.randomUUID()
        // A fresh UUID for each upload gives each image its own path, so repeated uploads don't
        // overwrite an earlier file.
        val profileRef = storageRef.child("users/${MyApp.userId}/profile/${id}.png")

        val uploadTask = profileRef.putBytes(data, com.bumptech.glide.c_2.storageMetadata { it.contentType = "image/png" })
        val urlTask = uploadTask.continueWithTask { profileRef.downloadUrl }.addOnCompleteListener { task ->
            completion(if (task.isSuccessful) task.result else null)
        }
    }

}
