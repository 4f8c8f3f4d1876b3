package app.widget4

import android.graphics.Bitmap
import android.util.Size
import com.google.firebase.storage.FirebaseStorage
import com.sytenia.MyApp
import imaging.scaleBitmapToSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.util.UUID

object StorageUtils {

    val storage: FirebaseStorage = FirebaseStorage.getInstance()

    fun launchUrl(completion: (Any?) -> Unit, url: String){
        val activity = MyApp.mainActivity
        // With no main activity, completion gets null at once and nothing is loaded.
        if (activity == null) {
            completion.invoke(null)
            return
        }
        // The bitmap load runs on Dispatchers.IO, off the caller's thread.
        GlobalScope.launch(Dispatchers.IO) {
            loadBitmapFromUrl(activity, url, completion)
        }
    }

    fun uploadProfileImage(image: Bitmap, completion: (Any?) -> Unit) {
        val storageRef = storage.reference
        val scaledImage = image.scaleBitmapToSize(Size(200,200))
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value 100 has no effect.
        scaledImage.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        val data = byteArrayOutputStream.toByteArray()
        // A random file name gives each upload a new object instead of overwriting the last one.
        val id = UUID.randomUUID()
        val profileRef = storageRef.child("users/${MyApp.userId}/profile/${id}.png")

        val uploadTask = profileRef.putBytes(data, com.bumptech.glide.c_2.Z { it.contentType = "image/png" })
        // Completion gets the task result on success, or null on any failure.
        val urlTask = uploadTask.a(null) { profileRef.downloadUrl }.addOnCompleteListener { task ->
            completion(if (task.isSuccessful) task.result else null)
        }
    }

}
