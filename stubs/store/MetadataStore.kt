// Stand-in for Crashlytics' metadata file store internals (renamed package), which the registry does not serve under this name.
package store

import org.json.JSONObject
import java.io.File

/** Writes a session's keys and user id as JSON files under [rootDir]/<sessionId>/. */
class MetadataStore(private val rootDir: File) {
    /** Writes [keys] to the session's keys file (internal-keys when [isInternal]). */
    fun writeKeyData(sessionId: String, keys: Map<String, String>, isInternal: Boolean) {
        write(sessionId, if (isInternal) "internal-keys" else "keys", JSONObject(keys as Map<*, *>).toString())
    }

    /** Writes [userId] to the session's user file. */
    fun writeUserData(sessionId: String, userId: String?) {
        write(sessionId, "user-data", JSONObject().put("userId", userId ?: JSONObject.NULL).toString())
    }

    private fun write(sessionId: String, name: String, text: String) {
        val dir = File(rootDir, sessionId)
        dir.mkdirs()
        File(dir, name).writeText(text)
    }
}
