// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which the registry does not serve.
package com.google.firebase.auth

import com.google.firebase.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
