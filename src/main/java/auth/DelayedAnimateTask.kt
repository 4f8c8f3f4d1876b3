package auth

import app.launch.HostFragment
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.sytenia.MyApp
import com.sytenia.ui.login.SplashActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Splash sign-in: signs in anonymously (HostFragment kind 5 stores the uid and fetches the user),
 * then marks auth done and lets the splash route on. A user already signed in routes at once.
 */
class DelayedAnimateTask(
    private val startAt: Long,
    private val activity: SplashActivity,
    private val fromDeepLink: Boolean,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val auth = FirebaseAuth.getInstance()
        val onDone: () -> Unit = {
            Timber.d("[login] splash sign-in finished after ${System.currentTimeMillis() - startAt} ms, fromDeepLink=$fromDeepLink")
            activity.runOnUiThread {
                activity.authDone.set(true)
                activity.routeNext()
            }
        }
        val currentUser = auth.currentUser
        if (currentUser != null && MyApp.userId.isNotEmpty()) {
            withContext(Dispatchers.Main) { onDone() }
            return
        }
        @Suppress("UNCHECKED_CAST")
        (auth.signInAnonymously() as Task<Any?>).addOnCompleteListener(HostFragment(5, auth, onDone))
    }
}
