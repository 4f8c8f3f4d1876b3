// Stand-in for Crashlytics' serializable keys map internals (renamed package), which the registry does not serve under this name.
package keys

import session.SessionMetadata
import store.KeyValueMap
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/** The keys of [metadata]'s session: [pending] is marked while they have unsaved changes. */
class KeysWriter(
    @JvmField val metadata: SessionMetadata,
    @JvmField val isInternal: Boolean,
) {
    @JvmField val pending = AtomicMarkableReference<KeyValueMap?>(KeyValueMap(), false)
    @JvmField val queuedWrite = AtomicReference<Any?>(null)
}
