// Stand-in for Firebase Messaging's internal service bind request, which the registry's artifact keeps package-private.
package messaging

import com.google.android.gms.tasks.TaskCompletionSource

/** A request handed to the messaging service; its task completes when the service finished with it. */
class IntentHandler {
    val taskCompletionSource = TaskCompletionSource<Void?>()
}
