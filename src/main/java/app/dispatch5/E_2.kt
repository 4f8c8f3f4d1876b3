package app.dispatch5

import com.google.firebase.firestore.SetOptions

/** The Firestore write options the app passes to its document writes: [c] merges into the stored fields. */
object E_2 {
    @JvmField
    val c: SetOptions = SetOptions.merge()
}
