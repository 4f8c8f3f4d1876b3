/*
 * Gets Firestore, Storage and Auth handles on construction. Only the Firestore instance is public,
 * and the Storage handle is bound to one fixed bucket.
 */
package app.widget4

import com.google.firebase.Firebase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.storage

class StorageInitializer {

    val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()

    private val storage: FirebaseStorage = Firebase.storage("gs://app-bucket.example")

    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
}
