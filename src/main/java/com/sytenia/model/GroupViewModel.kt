package com.sytenia.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.logging.LoggerHolder
import app.widget4.StorageInitializer
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import app.dispatch5.k
import app.dispatch5.q_2
import g9.h_2

/**
 * グループ一覧画面のViewModel
 * Firestoreリアルタイムリスナーを管理し，グループ一覧を保持
 */
class GroupViewModel : ViewModel() {

    private val TAG = "GROUP_FIRESTORE_VIEW_MODEL"
    private var firebaseRepository = StorageInitializer()
    private val _groups = MutableLiveData<List<GroupListEntity?>>()

    /**
     * グループ一覧をリアルタイムで取得
     */
    fun fetchGroups(): MutableLiveData<List<GroupListEntity?>> {
        // Listens to groups whose members array contains the current user id, ordered by
        // updatedAt.
        firebaseRepository.firestore.a("groups")
            .i(
                q_2(
                    k.a("members"),
                    h_2.ARRAY_CONTAINS,
                    MyApp.userId
                )
            )
            .e("updatedAt")
            .a { snapshot, error ->
                if (error != null) {
                    LoggerHolder.logger.relayFourth("onError: $error")
                    // On error observers receive an empty list, not the previous one.
                    _groups.j(emptyList())
                } else if (snapshot != null) {
                    // Documents whose b() is null are dropped, so the list can be shorter than the
                    // snapshot.
                    val groups = snapshot.a().mapNotNull { doc ->
                        doc.b()?.let { GroupListEntity(it, doc.c()) }
                    }
                    LoggerHolder.logger.relayFourth("onSuccess:${groups.size}")
                    _groups.j(groups)
                }
            }
        return _groups
    }

}
