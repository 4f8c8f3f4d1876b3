package app.login

import com.sytenia.ui.login.GoogleSignInActivity

/**
 * Runs when the restored purchases have been copied into the user's collection: the sign-in
 * screen leaves its busy state (progress hidden, button enabled again).
 */
class MigrationCallback(private val activity: GoogleSignInActivity) : () -> Unit {
    override fun invoke() {
        if (activity.isFinishing || activity.binding == null) return
        activity.showSignInButton()
    }
}
