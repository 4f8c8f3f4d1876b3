/*
 * Toggles an iconset or widget record in or out of a collection and returns the new state. Adding
 * copies the record through FirestoreRepository.copyRecord, using the current time when createdAt
 * is null, and sends an add-collection event. Removing deletes docId from the records collection
 * and marks the record's code dirty. The two methods differ only in the entity type they take.
 */
package com.sytenia.model

import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.RecordWidgetEntity
import app.constants.FirestoreCollections
import app.widget4.EventTracker
import app.widget4.FirestoreRepository
import java.util.Date

object BookmarkManager {

    fun toggleIconsetBookmark(
        isBookmarked: Boolean,
        docId: String,
        entity: RecordIconsetEntity
    ): Boolean {
        // The result is always the negation of the input and does not depend on anything the
        // repository calls return.
        val newState = !isBookmarked
        if (!isBookmarked) {
            // ✅ Add Bookmark
            FirestoreRepository.copyRecord(entity.uid, entity.docId, entity.code, entity.isEditable, entity.visibility, entity.createdAt ?: Date(), entity.data, false)
            EventTracker.sendAddCollectionEvent(entity.code, entity.uid, entity.displayType.rawValue)
        } else {
            // ✅ Remove Bookmark
            FirestoreRepository.deleteFromCollection(docId, FirestoreCollections.records)
            FirestoreRepository.markItemDirty(entity.code)
        }
        return newState
    }

    fun toggleWidgetBookmark(
        isBookmarked: Boolean,
        docId: String,
        entity: RecordWidgetEntity
    ): Boolean {
        val newState = !isBookmarked
        if (!isBookmarked) {
            FirestoreRepository.copyRecord(entity.uid, entity.docId, entity.code, entity.isEditable, entity.visibility, entity.createdAt ?: Date(), entity.data, false)
            EventTracker.sendAddCollectionEvent(entity.code, entity.uid, entity.displayType.rawValue)
        } else {
            FirestoreRepository.deleteFromCollection(docId, FirestoreCollections.records)
            FirestoreRepository.markItemDirty(entity.code)
        }

        return newState
    }
}
