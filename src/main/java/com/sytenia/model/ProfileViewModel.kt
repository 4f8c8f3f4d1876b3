/*
 * Loads the signed-in user's Firestore "records" subcollection, ordered by createdAt, and
 * publishes it as per-type groups through two LiveData fields. loadBuyRecords and loadMultiRecords
 * send the same query. Their success callbacks pass the snapshot to buildCollections: with
 * purchase filtering for buys, without it for multi. Both loaders return without querying when
 * MyApp.userId is empty, which leaves the LiveData unchanged. Results arrive asynchronously, so
 * the LiveData updates after the load method has returned, and only a success listener is
 * registered.
 */
package com.sytenia.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.QuerySnapshot
import com.sytenia.MyApp
import com.sytenia.entity.MyCollectionEntity
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.RecordLivePhotoEntity
import com.sytenia.entity.RecordShopEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.entity.RecordWidgetEntity
import app.widget4.AppState
import app.widget4.StorageInitializer
import logging.Logger
import logging.Logging

class ProfileViewModel : ViewModel() {
    private val firebaseRepository = StorageInitializer()
    
    /**
     * Receives every record, grouped by type, from loadMultiRecords.
     */
    val multiContents = MutableLiveData<List<MyCollectionEntity>>()
    /**
     * Receives only records whose code is in AppState.instance.fromPayment, grouped by type.
     */
    val buyContents = MutableLiveData<List<MyCollectionEntity>>()
    
    fun loadBuyRecords() {
        Logging.logger.relayFourth()
        
        // An empty user id stops the load before any query; the log call above has already run.
        if (MyApp.userId.isEmpty()) {
            return
        }
        
        firebaseRepository.firestore
            .collection("users")
            .document(MyApp.userId)
            .collection("records")
            .orderBy("createdAt")
            .get()
            .addOnSuccessListener { snapshot -> onBuyRecordsLoaded(snapshot) }
        // This runs as soon as the query is sent, before its result arrives.
        Logger.logEnd()
    }
    
    fun loadMultiRecords() {
        if (MyApp.userId.isEmpty()) {
            return
        }
        Logging.logger.relayFourth()
        
        firebaseRepository.firestore
            .collection("users")
            .document(MyApp.userId)
            .collection("records")
            .orderBy("createdAt")
            .get()
            .addOnSuccessListener { snapshot -> onMultiRecordsLoaded(snapshot) }
        Logger.logEnd()
    }
    
    fun onMultiRecordsLoaded(snapshot: QuerySnapshot) {
        Logging.logger.relayFourth()
        // setValue is used directly because Task success listeners added without an executor run
        // on the main thread.
        multiContents.value = buildCollections(snapshot, false)
    }
    
    fun onBuyRecordsLoaded(snapshot: QuerySnapshot) {
        Logging.logger.relayFourth()
        Logger.logEnd()
        buyContents.value = buildCollections(snapshot, true)
    }

    // Groups the record documents by display type; with onlyPurchased, only codes bought by payment are kept
    fun buildCollections(snapshot: QuerySnapshot, onlyPurchased: Boolean): List<MyCollectionEntity> {
        val buyLists = mutableListOf<RecordTemplateEntity>()
        val widgetLists = mutableListOf<RecordWidgetEntity>()
        val iconsetLists = mutableListOf<RecordIconsetEntity>()
        val wallpaperLists = mutableListOf<RecordWallpaperEntity>()
        val livephotoLists = mutableListOf<RecordLivePhotoEntity>()
        val shopLists = mutableListOf<RecordShopEntity>()
        
        // A document whose data is null fails the safe cast and is skipped.
        for (document in snapshot.documents) {
            (document.data as? MutableMap<String, Any>)?.let { map ->
                val entity = RecordBaseEntity(map, document.id)
                // return@let skips only this document and the loop goes on: with onlyPurchased
                // true, a record whose code is absent from fromPayment is dropped.
                if (onlyPurchased && !AppState.instance.fromPayment.contains(entity.code)) {
                    return@let
                }
                // A displayType other than these six matches the empty else branch, and the record
                // is dropped.
                when (entity.displayType) {
                    DisplayType.templates -> { buyLists.add(RecordTemplateEntity(map, document.id)) }
                    DisplayType.widgets -> { widgetLists.add(RecordWidgetEntity(map, document.id)) }
                    DisplayType.iconsets -> { iconsetLists.add(RecordIconsetEntity(map, document.id))}
                    DisplayType.wallpapers -> { wallpaperLists.add(RecordWallpaperEntity(map, document.id))}
                    DisplayType.livephotos -> { livephotoLists.add(RecordLivePhotoEntity(map, document.id))}
                    DisplayType.shop -> { shopLists.add(RecordShopEntity(map, document.id))}
                    else -> {}
                }
            }
        }

        // Only the first three group sizes are logged.
        Logging.logger.relayFourth(
            buyLists.count(),
            widgetLists.count(),
            iconsetLists.count()
        )
        // Groups are added in a fixed order: widgets, iconsets, templates, wallpapers, livephotos,
        // shop. Empty groups are left out, so a snapshot holding only two wallpaper records yields
        // one entry, and an empty snapshot yields an empty list.
        val lists = mutableListOf<MyCollectionEntity>()
        if (widgetLists.isNotEmpty()) {
            val item = MyCollectionEntity(
                type = SearchType.widgets,
                widgets = widgetLists
            )
            lists.add(item)
        }
        if (iconsetLists.isNotEmpty()) {
            val item = MyCollectionEntity(
                type = SearchType.iconsets,
                iconsets = iconsetLists
            )
            lists.add(item)
        }
        if (buyLists.isNotEmpty()) {
            val item = MyCollectionEntity(
                type = SearchType.templates,
                templates = buyLists
            )
            lists.add(item)
        }
        if (wallpaperLists.isNotEmpty()) {
            val item = MyCollectionEntity(
                type = SearchType.wallpapers,
                wallpapers = wallpaperLists
            )
            lists.add(item)
        }
        if (livephotoLists.isNotEmpty()) {
            val item = MyCollectionEntity(
                type = SearchType.livephotos,
                livephotos = livephotoLists
            )
            lists.add(item)
        }
        if (shopLists.isNotEmpty()) {
            val item = MyCollectionEntity(
                type = SearchType.shop,
                shops = shopLists
            )
            lists.add(item)
        }
        return lists
    }
}
