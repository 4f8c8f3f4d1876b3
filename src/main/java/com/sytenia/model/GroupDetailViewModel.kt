package com.sytenia.model

import E2.d_2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.actions.ConfigHolder
import app.logging.LoggerHolder
import app.widget4.StorageInitializer
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.GroupMessageEntity
import o9.k
import app.receiver.q_2

/**
 * グループチャット画面のViewModel
 * Firestoreリアルタイムリスナーを管理
 */
class GroupDetailViewModel : ViewModel() {

    private val TAG = "GROUP_FIRESTORE_VIEW_MODEL"

    private var firebaseRepository = StorageInitializer()

    /**
     * Must be set before fetchGroup or fetchMessages; it is read once, when the listener is
     * registered.
     */
    var groupId: String = ""

    private val _group = MutableLiveData<GroupListEntity?>()
    private val _messages = MutableLiveData<List<GroupMessageEntity>>()

    /**
     * グループ設定を取得
     */
    fun fetchGroup(): MutableLiveData<GroupListEntity?> {
        val executor = k.a
        q_2.m(executor, "Provided executor must not be null.")
        val options = d_2()
        options.a = false
        options.b = false
        options.c = false
        // Every call registers another listener. Errors are only logged, and a snapshot whose b()
        // is null leaves the current value unchanged.
        firebaseRepository.firestore.a("groups").l(groupId).a(executor, options) { snapshot, error ->
            if (error != null) {
                LoggerHolder.logger.relayFourth("group:onError: $error")
            } else if(snapshot != null) {
                snapshot.b()?.let {
                    val entity = GroupListEntity(it, snapshot.c())
                    LoggerHolder.logger.relayFourth("group:onSuccess:${entity}")
                    _group.j(entity)
                }
            }
        }
        return _group
    }

    /**
     * メッセージをリアルタイムで取得
     * プレミアムアカウントではない場合は最新10件のみ
     * プレミアムアカウントの場合は最新50件を取得
     */
    fun fetchMessages(): MutableLiveData<List<GroupMessageEntity>> {
        val limit = if (com.bumptech.glide.c_2.F()) 50L else 10L
        // Messages are ordered by createdAt and capped at the limit chosen above.
        firebaseRepository.firestore.a("groups").l(groupId).b("messages").e("createdAt").d(limit).a{ snapshot, error ->
            if (error != null) {
                LoggerHolder.logger.relayFourth("messages:onError: $error")
            } else if(snapshot != null) {
                val entities = arrayListOf<GroupMessageEntity>()
                val documents = snapshot.a()
                // A non-premium user whose page is full (10 documents) gets a premium entry placed
                // first, before any message.
                if (documents.size >= 10 && !com.bumptech.glide.c_2.F()) {
                    entities.add(GroupMessageEntity(ConfigHolder.premium))
                }
                // Documents are added in reverse query order; those whose b() is null are skipped.
                documents.reversed().forEach { doc ->
                    val entity = doc.b()?.let {
                        GroupMessageEntity(it, doc.c())
                    }
                    if (entity != null) {
                        entities.add(entity)
                    }
                }
                LoggerHolder.logger.relayFourth("messages:onSuccess:${entities.size}")
                _messages.j(entities)
            }
        }
        return _messages

    }
}
