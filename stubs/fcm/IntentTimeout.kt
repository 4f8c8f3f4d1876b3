// Stand-in for Firebase Messaging's intent-processing timeout internals (renamed package), which the registry does not serve under this name.
package fcm

import android.content.Intent
import com.google.android.gms.tasks.TaskCompletionSource

/** An [intent] being processed and the [completion] that ends its processing. */
class IntentTimeout(
    @JvmField val intent: Intent,
    @JvmField val completion: TaskCompletionSource<Void?>,
)
