package app.actions

import D.K
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

object ContactsImageStorage {
    // Firebase Storage reference
    val folderRef: StorageReference = FirebaseStorage.getInstance().reference.child("contacts")

    val metadata: K = with(com.google.firebase.storage.e_2()) {
        // A max-age of 2592000 seconds is 30 days. Uploads are tagged as JPEG.
        c("public,max-age=2592000")
        d("image/jpeg")
        a()
    }
}
