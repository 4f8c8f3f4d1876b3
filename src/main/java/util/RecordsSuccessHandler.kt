package util

import com.google.firebase.firestore.QuerySnapshot

/**
 * Answer of the signed-in user's records query (the sign-in screen passes kind 0): [completion]
 * gets the ids of the record documents found, an empty list when there are none.
 */
class RecordsSuccessHandler(
    private val completion: (Any?) -> Any?,
    private val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        val ids = (result as QuerySnapshot?)?.documents?.map { it.id }?.toMutableList() ?: mutableListOf()
        return completion(ids)
    }
}
