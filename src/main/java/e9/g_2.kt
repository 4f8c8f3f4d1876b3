package e9

/** A reference to a Firestore document (the record references the app stores). */
typealias g_2 = com.google.firebase.firestore.DocumentReference
