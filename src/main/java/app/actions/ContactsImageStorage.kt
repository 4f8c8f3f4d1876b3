/*
 * Shared Firebase Storage settings for contact images. It holds a reference to the "contacts"
 * folder and upload metadata that marks files as JPEG, publicly cacheable for 2592000 seconds (30
 * days).
 */
package app.actions

import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

object ContactsImageStorage {
    // Firebase Storage reference
    val folderRef: StorageReference = FirebaseStorage.getInstance().reference.child("contacts")

    val metadata: StorageMetadata = with(StorageMetadata.Builder()) {
        setCacheControl("public,max-age=2592000")
        setContentType("image/jpeg")
        build()
    }
}
