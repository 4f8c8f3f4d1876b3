/*
 * A LiveData typed to the nullable Firebase user, whose auth listener is built around this
 * instance and is attached in onActive and detached in onInactive.
 */
package app.launch

import androidx.lifecycle.MutableLiveData as E_2
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class AuthStateObserver : E_2<FirebaseUser?>() {
    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    val listener = AuthStateCallback(this)

    // Listens for auth changes only while observed.
    override fun onActive() {
        auth.addAuthStateListener(listener)
    }

    override fun onInactive() {
        auth.removeAuthStateListener(listener)
    }
}
