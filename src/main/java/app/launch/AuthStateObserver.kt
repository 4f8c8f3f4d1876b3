package app.launch

import androidx.lifecycle.E_2
import com.google.firebase.auth.FirebaseAuth

/**
 * Attaches the auth listener only between g() and h().
 */
class AuthStateObserver : E_2() {
    val auth: FirebaseAuth = FirebaseAuth.getInstance()

    /**
     * One instance is kept so that h() removes exactly the listener g() added.
     */
    val listener = AuthStateCallback(this)

    // Listens for auth changes only while observed.
    override fun g() {
        auth.addAuthStateListener(listener)
    }

    override fun h() {
        auth.removeAuthStateListener(listener)
    }
}
