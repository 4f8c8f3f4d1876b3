/*
 * Connects App Check to the context provider: onTokenReady stores the provider in
 * owner.appCheckProviderRef and registers a token listener on it, while then turns a token result
 * into a completed Task. An error result is logged and yields a Task holding null, not a failed
 * Task.
 */
package functions.internal

import appcheck.AppCheckProvider
import deferred.AppCheckTokenListener
import deferred.Provider
import android.util.Log
import app.startup.TokenListenerImpl
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import interop.AppCheckInterop
import interop.AppCheckTokenResult

class AppCheckTokenHandler(val owner: FirebaseContextProvider) :
    AppCheckTokenListener, SuccessContinuation<AppCheckTokenResult, Any?>  {
    override fun onTokenReady(p: Provider<AppCheckProvider?>) {
        // Throws ClassCastException if the provider yields null or a non-AppCheckProvider.
        val AppCheckTokenhandlerinstance = p.get() as AppCheckProvider
        owner.appCheckProviderRef.set(AppCheckTokenhandlerinstance)
        (AppCheckTokenhandlerinstance as AppCheckInterop).addTokenListener(TokenListenerImpl(6))
    }

    @Throws(Exception::class)
    override fun then(result: AppCheckTokenResult): Task<Any?> {
        if (result.error != null) {
            Log.w("FirebaseContextProvider", "Error getting App Check token. Error: " + result.error)
            return Tasks.forResult(null)
        }
        return Tasks.forResult(result.token)
    }
}
