package app.launch

import com.google.firebase.auth.FirebaseAuth

/** Hands each sign-in change of Firebase Auth to [observer] as its current user. */
class AuthStateCallback(private val observer: AuthStateObserver) : FirebaseAuth.AuthStateListener {
    override fun onAuthStateChanged(auth: FirebaseAuth) {
        observer.postValue(auth.currentUser)
    }
}
