/*
 * Backs a group chat screen with two Firestore snapshot listeners: one on the groups/<groupId>
 * document and one on its newest messages. Each fetch call removes its own earlier listener before
 * adding a new one and returns the same LiveData, which the listener callbacks fill with
 * postValue. groupId has to be set before fetching, and onCleared detaches both listeners.
 */
package com.sytenia.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.actions.ConfigHolder
import logging.LoggerHolder
import app.widget4.StorageInitializer
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.GroupMessageEntity
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

/**
 * グループチャット画面のViewModel
 * Firestoreリアルタイムリスナーを管理
 */
class GroupDetailViewModel : ViewModel() {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("setGroupIdFn") fun setGroupId(value: String) { groupId = value }


    private val TAG = "GROUP_FIRESTORE_VIEW_MODEL"

    private var firebaseRepository = StorageInitializer()

    /**
     * Read only when a fetch call builds its query, so changing it has no effect until fetchGroup
     * or fetchMessages runs again.
     */
    var groupId: String = ""

    private val _group = MutableLiveData<GroupListEntity?>()
    private val _messages = MutableLiveData<List<GroupMessageEntity>>()
    private var groupRegistration: ListenerRegistration? = null
    private var messagesRegistration: ListenerRegistration? = null

    /**
     * グループ設定を取得
     */
    fun fetchGroup(): MutableLiveData<GroupListEntity?> {
        // Every call replaces the previous listener. Errors are only logged, and a snapshot whose b()
        // is null leaves the current value unchanged.
        groupRegistration?.remove()
        groupRegistration = firebaseRepository.firestore.collection("groups").document(groupId).addSnapshotListener { snapshot, error -> onGroupUpdate(snapshot, error) }
        return _group
    }

    /**
     * メッセージをリアルタイムで取得
     * プレミアムアカウントではない場合は最新10件のみ
     * プレミアムアカウントの場合は最新50件を取得
     */
    fun fetchMessages(): MutableLiveData<List<GroupMessageEntity>> {
        // The cap depends on c_2.F(): 50 documents when it returns true, 10 otherwise.
        val limit = if (com.bumptech.glide.c_2.F()) 50L else 10L
        messagesRegistration?.remove()
        // Newest first by createdAt, capped at limit; for example with 30 messages and a limit of
        // 10, the 10 newest arrive, newest first.
        messagesRegistration = firebaseRepository.firestore.collection("groups").document(groupId).collection("messages").orderBy("createdAt", Query.Direction.DESCENDING).limit(limit).addSnapshotListener { snapshot, error -> onMessagesUpdate(snapshot, error) }
        return _messages

    }

    /**
     * Removing both listeners stops callbacks from posting into LiveData after the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        groupRegistration?.remove()
        groupRegistration = null
        messagesRegistration?.remove()
        messagesRegistration = null
        super.onCleared()
    }

    fun onGroupUpdate(snapshot: DocumentSnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) {
            LoggerHolder.logger.relayFourth("group:onError: $error")
        } else if(snapshot != null) {
            snapshot.data?.let {
                val entity = GroupListEntity(it, snapshot.id)
                LoggerHolder.logger.relayFourth("group:onSuccess:${entity}")
                _group.postValue(entity)
            }
        }
    }

    fun onMessagesUpdate(snapshot: QuerySnapshot?, error: FirebaseFirestoreException?) {
        if (error != null) {
            LoggerHolder.logger.relayFourth("messages:onError: $error")
        } else if(snapshot != null) {
            val entities = arrayListOf<GroupMessageEntity>()
            val documents = snapshot.documents
            // When F() is false and the page is full (10 or more documents), an extra entity built
            // from ConfigHolder.premium is placed first, ahead of all messages.
            if (documents.size >= 10 && !com.bumptech.glide.c_2.F()) {
                entities.add(GroupMessageEntity(ConfigHolder.premium))
            }
            // Reversed so the list reads oldest to newest; documents with no data are dropped.
            documents.reversed().forEach { doc ->
                val entity = doc.data?.let {
                    GroupMessageEntity(it, doc.id)
                }
                if (entity != null) {
                    entities.add(entity)
                }
            }
            LoggerHolder.logger.relayFourth("messages:onSuccess:${entities.size}")
            _messages.postValue(entities)
        }
    }
}
