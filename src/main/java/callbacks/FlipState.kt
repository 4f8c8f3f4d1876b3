package callbacks

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.logging2.Logger2
import app.widget4.FormErrorListener
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.ump.FormError
import com.google.firebase.auth.GoogleAuthProvider
import com.sytenia.ui.login.GoogleSignInActivity
import com.sytenia.ui.login.SplashActivity

/**
 * Callbacks of the sign-in screens, chosen by [kind]: 21 takes the Google sign-in result of
 * GoogleSignInActivity, 22 is told when SplashActivity's consent gathering has finished.
 */
class FlipState(private val target: Any, private val kind: Int) :
    ActivityResultCallback<ActivityResult>, FormErrorListener {

    /** Kind 21: the account's id token signs in to Firebase; a failed sign-in shows the button again. */
    override fun onActivityResult(result: ActivityResult) {
        val activity = target as GoogleSignInActivity
        val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        try {
            val account = task.getResult(ApiException::class.java)
            val credential = GoogleAuthProvider.getCredential(account.idToken, null)
            activity.firebaseAuthWithGoogle(credential)
        } catch (e: ApiException) {
            Logger2.relayFourth(e.statusCode)
            activity.showSignInButton()
        }
    }

    /** Kind 22: once consent is settled, the ads start if requests are now allowed. */
    override fun onFormError(formError: FormError?) {
        val activity = target as SplashActivity
        if (formError != null) {
            Logger2.relayFourth(formError.errorCode, formError.message)
        }
        if (activity.interstitialLoader?.consentInformation?.canRequestAds() == true) {
            activity.initAds()
        }
    }
}
