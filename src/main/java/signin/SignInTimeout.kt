package signin

import app.strings.MessageDialogHelper
import com.sytenia.ui.login.GoogleSignInActivity

/** Posted 30 s after sign-in continues: when it runs, the wait is given up and the button is offered again. */
class SignInTimeout(private val activity: GoogleSignInActivity) : Runnable {
    override fun run() {
        MessageDialogHelper.dismissAll()
        activity.signingOut = false
        activity.showSignInButton()
    }
}
