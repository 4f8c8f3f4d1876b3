/*
 * Keeps a live list of the groups the current user belongs to. fetchGroups replaces any earlier
 * Firestore listener and returns one shared LiveData; onGroupsUpdate turns each snapshot into
 * entities and posts them, and onCleared detaches the listener.
 */
package com.sytenia.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import logging.LoggerHolder
import app.widget4.StorageInitializer
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.ListenerRegistration


/**
 * グループ一覧画面のViewModel
 * Firestoreリアルタイムリスナーを管理し，グループ一覧を保持
 */
class GroupViewModel : ViewModel() {

    private val TAG = "GROUP_FIRESTORE_VIEW_MODEL"
    private var firebaseRepository = StorageInitializer()
    private val _groups = MutableLiveData<List<GroupListEntity?>>()
    private var groupsListener: ListenerRegistration? = null

    /**
     * グループ一覧をリアルタイムで取得
     */
    fun fetchGroups(): MutableLiveData<List<GroupListEntity?>> {
        groupsListener?.remove()
        // Matches groups whose members array holds MyApp.userId, sorted ascending by updatedAt, so
        // the most recently updated group comes last.
        groupsListener = firebaseRepository.firestore.collection("groups")
            .whereArrayContains("members", MyApp.userId)
            .orderBy("updatedAt")
            .addSnapshotListener { snapshot, error -> onGroupsUpdate(snapshot, error) }
        return _groups
    }

    fun onGroupsUpdate(snapshot: QuerySnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) {
            LoggerHolder.logger.relayFourth("onError: $error")
            // On error observers get an empty list rather than the previous one, unlike the group
            // detail view, which keeps its last value.
            _groups.postValue(emptyList())
        } else if (snapshot != null) {
            // Documents without data are skipped, so the list holds no nulls despite its nullable
            // element type.
            val groups = snapshot.documents.mapNotNull { doc ->
                doc.data?.let { GroupListEntity(it, doc.id) }
            }
            LoggerHolder.logger.relayFourth("onSuccess:${groups.size}")
            _groups.postValue(groups)
        }
    }

    override fun onCleared() {
        groupsListener?.remove()
        groupsListener = null
        super.onCleared()
    }

}
