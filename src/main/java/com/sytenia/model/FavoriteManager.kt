/*
 * Flips an item's favorite state, stores the new state in local preferences and mirrors the change
 * to Firestore through FirestoreRepository. The caller passes the old state, and the method
 * returns its negation whether or not either entity is present.
 */
package com.sytenia.model

import app.constants.FirestoreCollections
import app.widget4.EventTracker
import app.widget4.FirestoreRepository
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.SearchEntity

object FavoriteManager {
    fun toggleFavorite(wasFavorite: Boolean, itemId: String, docId: String, widgetEntity: RecordWidgetEntity?, searchEntity: SearchEntity?): Boolean {
        val isFavorite = !wasFavorite
        // Per-item preference key; for example itemId "w42" gives "favorite_w42".
        val key = "favorite_%s".format(itemId)
        val context = android.support.v4.media.session.b_2.appContext()
        // Mode 0 is Context.MODE_PRIVATE.
        val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
        if (sharedPreferences != null) {
            com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, key, isFavorite)
        }

        // A searchEntity wins when both entities are given; with neither, only the local flag
        // changes. Adding saves the entity's map under docId, calls recordView and sends the
        // add-favorite event; removing deletes docId from favorites and calls decrementFavorite.
        if (searchEntity != null) {
            if (!wasFavorite) {
                FirestoreRepository.saveFavorite(docId, searchEntity.toDataMap())
                FirestoreRepository.recordView(searchEntity.getUid(), searchEntity.getDocId())
                EventTracker.sendAddFavoriteEvent(searchEntity.getItemId(), searchEntity.getUid(), searchEntity.getItemType().name)
            } else {
                FirestoreRepository.deleteFromCollection(docId, FirestoreCollections.favorites)
                FirestoreRepository.decrementFavorite(searchEntity.getUid(), searchEntity.getDocId())
            }
        } else if (widgetEntity != null) {
            if (!wasFavorite) {
                FirestoreRepository.saveFavorite(docId, widgetEntity.toItemMap())
                FirestoreRepository.recordView(widgetEntity.getUid(), widgetEntity.getDocId())
                EventTracker.sendAddFavoriteEvent(widgetEntity.getCode(), widgetEntity.getUid(), widgetEntity.getDisplayType().rawValue)
            } else {
                FirestoreRepository.deleteFromCollection(docId, FirestoreCollections.favorites)
                FirestoreRepository.decrementFavorite(widgetEntity.getUid(), widgetEntity.getDocId())
            }
        }
        return isFavorite
    }
}
