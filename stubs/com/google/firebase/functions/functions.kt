// Stand-in for Cloud Functions for Firebase (com.google.firebase:firebase-functions), which the registry does not serve.
package com.google.firebase.functions

import com.google.firebase.Firebase

val Firebase.functions: FirebaseFunctions
    get() = FirebaseFunctions.getInstance()
