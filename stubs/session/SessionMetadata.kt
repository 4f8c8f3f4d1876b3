// Stand-in for Crashlytics' user metadata internals (renamed package), which the registry does not serve under this name.
package session

import store.MetadataStore
import java.util.concurrent.atomic.AtomicMarkableReference

/** The metadata of crash session [sessionId]: the user id (marked while unsaved) and its [store]. */
class SessionMetadata(
    @JvmField val sessionId: String,
    @JvmField val store: MetadataStore,
) {
    @JvmField val userId = AtomicMarkableReference<String?>(null, false)
}
