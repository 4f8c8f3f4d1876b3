// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage), which the registry does not serve.
package com.google.firebase.storage

import com.google.firebase.Firebase

fun Firebase.storage(url: String): FirebaseStorage = FirebaseStorage.getInstance(url)
