package clickhandlers

import android.content.Intent
import android.net.Uri
import app.dialog2.DialogAction
import com.google.firebase.auth.FirebaseAuth
import com.sytenia.MyApp

/**
 * Dialog buttons that need no screen of their own; kind 2, the "learn more" of the launcher
 * dialog, opens the app's help page in the browser. Settings: kind 27 is a "Cancel" (the dialog
 * closes itself, nothing more), kind 28 "Sign out" signs the account out.
 */
class ClickHandlers(private val kind: Int) : (DialogAction) -> Any? {

    override fun invoke(action: DialogAction): Any? {
        when (kind) {
            27 -> return Unit
            28 -> {
                FirebaseAuth.getInstance().signOut()
                return Unit
            }
        }
        val context = android.support.v4.media.session.b_2.appContext()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(MyApp.language.helpUrl()))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        return Unit
    }
}
