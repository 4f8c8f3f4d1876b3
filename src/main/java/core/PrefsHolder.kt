package core

import app.widget4.AppState
import com.sytenia.entity.UserEntity

/** App-wide values kept while the app runs: the signed-in user and pending link data. */
object PrefsHolder {
    /** The signed-in user (the same record as AppState.currentUser). */
    val user: UserEntity
        get() = AppState.currentUser

    /** Search sections by number; false means the section must load again. */
    val sectionLoaded: MutableMap<Int, Boolean> = HashMap()

    /** A test record ("uid", "recordId") from a link, read on the "readTestRecord" broadcast. */
    var pendingTestRecord: Map<String, String> = mapOf()

    /** App id to URL scheme, from the scheme list. */
    var schemeMap: Map<Any?, Any?> = mapOf()
}
