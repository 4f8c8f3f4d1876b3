package app.widget4

import app.constants.Constants
import app.constants.FirestoreCollections
import app.logging2.Logger2
import app.ui.WidgetUtils
import app.widget.ui.UiEncoderUtils
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.RecordAddResult
import com.sytenia.model.Visibility
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.UUID

object FirestoreRepository {

    @JvmField
    var db: FirebaseFirestore = UiEncoderUtils.getFirestore()

    fun recordPurchaseAt(itemId: String, orderId: String, appliedAt: Date) {
        // Local state changes first, so the saved id list already contains itemId. For example,
        // ids a and b are saved as "a,b".
        AppState.currentUser.buyIds.add(itemId)
        AppState.currentUser.buyDates[itemId] = appliedAt
        com.bumptech.glide.c_2.a0()
        com.bumptech.glide.c_2.i()

        // 購入済み ID の一覧を SharedPreferences に保存
        val buyIds = AppState.currentUser.buyIds.joinToString(",")
        val preferences = android.support.v4.media.session.b_2.K().getSharedPreferences("widgetclubapp", 0)
        preferences?.edit()?.putString(Constants.BUY_IDS_KEY, buyIds)?.apply()
        AppState.currentUser.orderIds.add(orderId)
        AppState.currentUser.orders[orderId] = itemId

        db.a("users").l(MyApp.userId).d(mapOf(
            "buys" to mapOf(itemId to appliedAt),
            FirestoreCollections.orders.name to mapOf(orderId to itemId)
        ), app.dispatch5.E_2.c)
    }

    fun recordPurchase(itemId: String, orderId: String) {
        // The purchase time is always the moment of the call.
        recordPurchaseAt(itemId, orderId, Date())
    }

    fun recordView(uid: String, docId: String) {
        // Reading db once means a reassignment of the @JvmField during this call cannot split
        // these writes between two instances.
        val db = this.db
        val userId = MyApp.userId
        // Returning before any write keeps empty segments out of every path below.
        if (uid.isEmpty() || docId.isEmpty()) return

        val today = WidgetUtils.formatDate(Date())
        val ym = WidgetUtils.formatYearMonth(Date())


        // 日別
        db.a(FirestoreCollections.users.name).l(uid).b(FirestoreCollections.views.name).l(ym)
            .d(hashMapOf(today to hashMapOf("favorites" to hashMapOf(docId to e9.p_2.b(1L)))), app.dispatch5.E_2.c)


        // 総計
        db.a(FirestoreCollections.users.name).l(uid).b(FirestoreCollections.views.name).l("main")
            .d(hashMapOf("favorites" to e9.p_2.b(1L)), app.dispatch5.E_2.c)

        // レコード別
        db.a(FirestoreCollections.users.name).l(uid).b(FirestoreCollections.views.name).l(docId)
            .d(hashMapOf("favorites" to e9.p_2.b(1L)), app.dispatch5.E_2.c)

        // ユーザー状態
        if (userId != uid) {
            db.a(FirestoreCollections.users.name).l(userId)
                .d(hashMapOf("favorites" to mapOf(uid to e9.p_2.b(1L))), app.dispatch5.E_2.c)
        }
    }

    fun saveOrder(itemId: String, orderId: String) {
        // This writes the same order entry as recordPurchaseAt but records no buy.
        AppState.currentUser.orderIds.add(orderId)
        AppState.currentUser.orders[orderId] = itemId

        val db = this.db
        val userId = MyApp.userId

        val data = mapOf(orderId to itemId)
        db.a("users").l(userId).d(
            mapOf(
                FirestoreCollections.orders.name to data
            ),
            app.dispatch5.E_2.c
        )
    }

    fun saveBuyUser(targetUid: String, itemId: String, dicData: Map<String, Any?>) {
        val userId = MyApp.userId
        // An empty user id would leave an empty path segment. Repeat calls for one buyer and item
        // write the same document.
        if (userId.isEmpty()) return
        this.db.a(FirestoreCollections.partnerPayments.name).l(targetUid).b(FirestoreCollections.partnerItems.name).l(itemId)
            .b("buyUsers")
            .l(userId)
            .d(dicData, app.dispatch5.E_2.c)
    }


    fun recordViewCount(uid: String, docId: String) {
        Logger2.log()

        val db = this.db

        // This uses the same three documents as recordView but updates "views", and it writes
        // nothing to the viewer's user document.
        if (uid.isEmpty() || docId.isEmpty()) return

        val today = WidgetUtils.formatDate(Date())
        val ym = WidgetUtils.formatYearMonth(Date())

        // 日別
        val docDaily = db.a(FirestoreCollections.users.name).l(uid).b(FirestoreCollections.views.name).l(ym)
        val fieldDaily = hashMapOf(today to hashMapOf("views" to hashMapOf(docId to e9.p_2.b(1L))))
        Logger2.logMessage(fieldDaily.toString())
        docDaily.d(fieldDaily, app.dispatch5.E_2.c)

        // 総計
        val docTotal = db.a(FirestoreCollections.users.name).l(uid).b(FirestoreCollections.views.name).l("main")
        val fieldTotal = mapOf("views" to e9.p_2.b(1L))
        docTotal.d(fieldTotal, app.dispatch5.E_2.c)

        // レコード別
        val docRecord = db.a(FirestoreCollections.users.name).l(uid).b(FirestoreCollections.views.name).l(docId)
        val fieldRecord = mapOf("views" to e9.p_2.b(1L))
        docRecord.d(fieldRecord, app.dispatch5.E_2.c)

    }


    fun copyRecord(
        baseUid: String,
        baseDocId: String,
        baseItemId: String,
        baseEditable: Boolean,
        baseVisibility: Visibility,
        createdAt: Date,
        data: Any,
        suppressNotification: Boolean
    ) {
        val db = this.db
        val userId = MyApp.userId
        // This blocks copying one's own record. It also keeps an empty user id or doc id out of
        // the path.
        if (userId == baseUid || userId.isEmpty() || baseDocId.isEmpty()) return

        // データを MutableMap に変換してフィールドを追加
        val updatedData = (data as? MutableMap<String, Any?>) ?: return
        updatedData["baseUid"] = baseUid
        updatedData["baseDocId"] = baseDocId
        updatedData["baseItemId"] = baseItemId
        updatedData["baseEditable"] = baseEditable
        // Only partner visibility carries over. Every other source visibility is stored as
        // unlisted.
        updatedData["visibility"] = if (baseVisibility == Visibility.partner) Visibility.partner.rawValue else Visibility.unlisted.rawValue
        updatedData["copy"] = true
        // copiedAt keeps the caller's createdAt, and createdAt is reset to the moment of copying.
        updatedData["copiedAt"] = createdAt
        updatedData["createdAt"] = Date()
        // The copy is keyed by baseDocId, so copying the same source record again writes the same
        // document instead of adding a second copy.
        val docRef = db.a(FirestoreCollections.users.name).l(userId).b(FirestoreCollections.records.name).l(baseDocId)
        docRef.d(updatedData, app.dispatch5.E_2.c)

        // ローカルの collection_<itemId> フラグを true にする
        if (!suppressNotification) {
            val key = "collection_%s".format(baseItemId)
            val sharedPreferences = android.support.v4.media.session.b_2.K().getSharedPreferences("widgetclubapp", 0)
            sharedPreferences?.edit()?.putBoolean(key, true)?.apply()
        }

        AppState.listRefreshPending = true
        AppState.syncPending = true

    }


    /**
     * itemId に対してローカルのフラグ（collection_<itemId>）を false に設定し、
     * 画面リフレッシュを促す。Firestore には触れない。
     */
    fun markItemDirty(itemId: String) {
        // UI 側のリスト／同期キックも一応ON
        AppState.listRefreshPending = true
        AppState.syncPending = true

        // "collection_%s" に該当する Boolean を false にセット
        val key = "collection_%s".format(itemId)
        val sharedPreferences = android.support.v4.media.session.b_2.K().getSharedPreferences("widgetclubapp", 0)
        sharedPreferences?.edit()?.putBoolean(key, false)?.apply()
    }


    fun deleteFromCollection(docId: String, collection: FirestoreCollections) {
        val docRef = db.a("users")
            .l(MyApp.userId)
            .b(collection.name)
            .l(docId)

        // ドキュメント削除のミューテーションを送信
        val mutations = Collections.singletonList(l9.e_2(docRef.a, l9.m_2.c))
        val client = docRef.b.i
        // The lock keeps client.B() and the submit together against other callers that lock the
        // same client.
        val task = synchronized(client) {
            client.B()
            (client.c as g9.l).c(mutations)
        }
        // No callback is attached, so a failed delete goes unreported.
        task.continueWith(o9.k.b, o9.q_2.b)
    }

    fun fetchView(uid: String, docId: String, completion: (Any?) -> Unit) {
        // Failure gives null and success gives the snapshot. Callers must check whether the
        // snapshot's document exists.
        db.a("users").l(uid).b("views").l(docId).c()
            .addOnFailureListener { completion.invoke(null) }
            .addOnSuccessListener { snapshot -> completion.invoke(snapshot) }
    }

    fun fetchPayOnce(completion: (Any?) -> Unit, docId: String) {
        val userId = MyApp.userId ?: run {
            completion.invoke(null)
            return
        }
        Logger2.log()

        val db = this.db
        // An empty id gives null, the same as a failed read.
        if (docId.isEmpty() || userId.isEmpty()) {
            completion.invoke(null)
            return
        }

        // /users/{uid}/payonces/{paymentId}
        db.a(FirestoreCollections.users.name)
            .l(userId)
            .b(FirestoreCollections.payonces.name)
            .l(docId)
            .c()
            .addOnFailureListener { completion.invoke(null) }
            .addOnSuccessListener { snap ->
                completion.invoke(snap)
            }


    }

    fun fetchRecord(uid: String, docId: String, completion: (Any?) -> Unit) {
        Logger2.log()

        val db = this.db
        if (docId.isEmpty() || uid.isEmpty()) {
            completion.invoke(null)
            return
        }

        db.a(FirestoreCollections.users.name).l(uid)
            .b(FirestoreCollections.records.name)
            .l(docId)
            .c()
            .addOnFailureListener { completion.invoke(null) }
            .addOnSuccessListener { snap ->
                completion.invoke(snap)
            }
    }

    fun fetchBanner(completion: (Any?) -> Unit) {
        // The banner is read from the fixed document "android-scheme".
        db.a(FirestoreCollections.banner.name).l("android-scheme").c()
            .addOnFailureListener { completion.invoke(null) }
            .addOnSuccessListener { snap -> completion.invoke(snap) }
    }

    fun fetchUser(completion: (Any?) -> Unit, uid: String) {
        db.a(FirestoreCollections.users.name).l(uid).c()
            .addOnFailureListener { completion.invoke(null) }
            .addOnSuccessListener { snapshot ->
                completion.invoke(snapshot)
            }
    }

    /**
     * This mirrors recordView with -1 on the same three counters, but it leaves the viewer's user
     * document unchanged.
     */
    fun decrementFavorite(uid: String, docId: String) {
        val db = this.db
        if (uid.isEmpty() || docId.isEmpty()) return

        val today = WidgetUtils.formatDate(Date())
        val ym = WidgetUtils.formatYearMonth(Date())

        // 日別
        val docDaily =
            db.a(FirestoreCollections.users.name).l(uid).b(FirestoreCollections.views.name).l(ym)
        val fieldDaily = mapOf(today to mapOf("favorites" to mapOf(docId to e9.p_2.b(-1L))))
        docDaily.d(fieldDaily, app.dispatch5.E_2.c)

        // 総計
        val docTotal =
            db.a(FirestoreCollections.users.name).l(uid).b(FirestoreCollections.views.name).l("main")
        val fieldTotal = mapOf("favorites" to e9.p_2.b(-1L))
        docTotal.d(fieldTotal, app.dispatch5.E_2.c)

        // レコード別
        val docRecord =
            db.a(FirestoreCollections.users.name).l(uid).b(FirestoreCollections.views.name).l(docId)
        val fieldRecord = mapOf("favorites" to e9.p_2.b(-1L))
        docRecord.d(fieldRecord, app.dispatch5.E_2.c)


    }

    /**
     * 完了情報を /users/{uid}/completes/{docId} に保存する。
     *
     * @param type     種別
     * @param itemId   アイテム ID
     * @param docId    Firestore のドキュメント ID
     */
    fun saveComplete(type: String, itemId: String, docId: String) {
        if (docId.isEmpty()) return

        db.a(FirestoreCollections.users.name)
            .l(MyApp.userId)
            .b(FirestoreCollections.completes.name)
            .l(docId)
            .d(
                mapOf(
                    "itemId" to itemId,
                    "type" to type,
                    "hash" to UUID.randomUUID().toString()
                ),
                app.dispatch5.E_2.b
            )
    }


    /**
     * ユーザーのお気に入り情報を Firestore に保存
     *
     * @param docId ドキュメント ID
     * @param dicData  Map 形式のデータ
     */
    fun saveFavorite(docId: String, dicData: Map<String, Any?>) {
        val collection = FirestoreCollections.favorites.name
        // Map をそのまま渡す
        db.a(FirestoreCollections.users.name)
            .l(MyApp.userId)
            .b(collection)
            .l(docId)
            .d(dicData, app.dispatch5.E_2.c)
    }

    /**
     * 自動採番のドキュメントとして Firestore に保存
     *
     * @param dicData Map 形式のデータ
     * @param collectionName 保存先コレクション
     */
    fun saveToCollection(dicData: Map<String, Any?>, collectionName: FirestoreCollections) {

        db.a(FirestoreCollections.users.name)
            .l(MyApp.userId)
            .b(collectionName.name)
            .k()
            .d(dicData, app.dispatch5.E_2.c)
    }

    /**
     * グループにメンバーを追加
     *
     * @param uid 対象ユーザーID
     * @param group グループ情報
     * @param completion 完了コールバック
     */
    fun addMemberToGroup(uid: String, group: GroupListEntity, completion: (Boolean) -> Unit) {
        val db = this.db
        val docRef = db.a(FirestoreCollections.groups.name)
            .l(group.docId)
        // Keys built from uid give each member its own entry. For example, uid "u1" gives
        // "imageList.u1" and "nameList.u1". This call's outcome does not reach completion.
        docRef.e(mapOf(
            "imageList.$uid" to AppState.currentUser.image,
            "nameList.$uid" to AppState.currentUser.name
        ))

        // "members" に uid を arrayUnion で追加する更新
        val arrayUnion = e9.l(Arrays.asList(uid))
        val moreFieldsAndValues = arrayOf<Any>()
        val userDataReader = docRef.b.g
        val fieldsAndValues = ArrayList<Any>()
        fieldsAndValues.add("members")
        fieldsAndValues.add(arrayUnion)
        // moreFieldsAndValues is empty, so the list is exactly ["members", arrayUnion] and both
        // checks below pass. They only matter if more pairs are appended.
        Collections.addAll(fieldsAndValues, *moreFieldsAndValues)
        for (index in 0 until fieldsAndValues.size step 2) {
            val fieldName = fieldsAndValues[index]
            if (fieldName !is String && fieldName !is e9.k) {
                // The reported position is index + 2, which counts from 1 and skips the leading
                // field argument.
                throw IllegalArgumentException("Excepted field name at argument position " + (index + 2) + " but got "
                        + fieldName
                        + " in call to update.  The arguments to update should alternate between field names and values")
            }
        }
        com.moloco.sdk.internal.publisher.F_2.F(fieldsAndValues.size % 2 == 0,
            "Expected fieldAndValues to contain an even number of elements")
        val parseAccumulator = N9.b_2(3, 10)
        val parseContext = parseAccumulator.m()
        val updateData = k9.l()
        val iterator = fieldsAndValues.iterator()
        // Two next() calls per pass depend on the even-length check above.
        while (iterator.hasNext()) {
            val fieldName = iterator.next()
            val value = iterator.next()
            val isString = fieldName is String
            com.moloco.sdk.internal.publisher.F_2.F(isString || fieldName is e9.k,
                "Expected argument to be String or FieldPath.")
            val fieldPath = if (isString) {
                e9.k.a(fieldName as String).a
            } else {
                (fieldName as e9.k).a
            }
            // A value of this type records only the path and adds no parsed data.
            if (value is e9.m_2) {
                parseContext.a(fieldPath)
                continue
            }
            val parsed = userDataReader.b(value, parseContext.d(fieldPath))
            if (parsed != null) {
                parseContext.a(fieldPath)
                updateData.h(parsed, fieldPath)
            }
        }
        val fieldMask = l9.f_2(parseAccumulator.c)
        val fieldTransforms = Collections.unmodifiableList(parseAccumulator.d)
        val key = docRef.a
        val precondition = l9.m_2(null, true)
        val mutations = Collections.singletonList(l9.l(key, updateData, fieldMask, precondition, fieldTransforms))
        val client = docRef.b.i
        val task = synchronized(client) {
            client.B()
            (client.c as g9.l).c(mutations)
        }
        // completion reports only this members update.
        task.continueWith(o9.k.b, o9.q_2.b)
            .addOnFailureListener { completion(false) }
            .addOnSuccessListener { completion(true) }
    }


    /**
     * Firestore に買い切り情報のドキュメントを保存
     *
     * @param key ドキュメント ID
     * @param dicData 保存する Map データ
     * @param completion 完了コールバック
     */
    fun savePayOnce(key: String, dicData: Map<String, Any?>, completion: (Boolean) -> Unit) {
        Logger2.log()

        val db = this.db
        val userId = MyApp.userId
        // With no signed-in user, completion is false and nothing is written.
        if (userId.isEmpty()) {
            completion(false)
            return
        }

        // /users/{uid}/payonces/{paymentId}
        db.a(FirestoreCollections.users.name)
            .l(userId)
            .b(FirestoreCollections.payonces.name)
            .l(key)
            .d(dicData, app.dispatch5.E_2.c)
            .addOnFailureListener { completion.invoke(false) }
            .addOnSuccessListener {completion.invoke(true) }
    }

    /**
     * アイテムをFirestoreに登録
     *
     * @param baseData records 用に登録するデータ
     * @param isPrivate 非公開フラグ
     * @param title タイトル
     * @param tags 登録するタグ
     * @param color 登録する色
     * @param visibility 公開範囲
     * @param isPremium プレミアム
     * @param type 種別
     */
    fun createRecord(
        baseData: MutableMap<String, Any?>,
        isPrivate: Boolean,
        title: String,
        tags: List<Any>,
        color: Map<String, Any>,
        visibility: String,
        isPremium: Boolean,
        type: String
    ): RecordAddResult {
        val db = this.db
        val userId = MyApp.userId

        val serialId = db.a("users").l(userId).b("records").k()
        val itemRef = db.a("items").k()
        // The id of the new items document is stored in the record as "code" before either write.
        // The record keeps it even when no items document is written.
        val code = itemRef.a.a.f()
        baseData.put("code", code)

        serialId.d(baseData, app.dispatch5.E_2.c)

        val isolatedId: String = serialId.a.a.f()
        if (!isPrivate && !com.bumptech.glide.c_2.E()) {
            val itemData: Map<String, Any?> = mapOf(
                "uid" to userId,
                "type" to type,
                "refId" to serialId,
                "title" to title,
                "tags" to tags,
                "color" to color,
                "visibility" to visibility,
                "premium" to isPremium,
                "createdAt" to Date()
            )
            itemRef.d(itemData, app.dispatch5.E_2.c)

        }

        // This always reports success with the record's own id. The writes above are issued
        // without waiting for their result.
        return RecordAddResult(true, isolatedId, code)
    }

    /**
     * ユーザーデータ保存
     *
     * @param dicData 保存するデータ
     */
    fun saveUserData(dicData: Map<String, Any?>) {
        db.a(FirestoreCollections.users.name)
            .l(MyApp.userId)
            .d(dicData, app.dispatch5.E_2.c)

    }

    fun fetchCurrentUser(completion: (Boolean) -> Unit) {
        Logger2.log()
        val userId = MyApp.userId
        if (userId.isEmpty()) {
            completion.invoke(false)
            return
        }

        // This reads through a fresh getFirestore() call, not the db field.
        val db = UiEncoderUtils.getFirestore()
        db.a(FirestoreCollections.users.name).l(userId).c()
            .addOnFailureListener { completion.invoke(false) }
            .addOnSuccessListener {
                // true means only that the read succeeded. The snapshot's content is not checked.
                completion.invoke(true)
            }
    }

    fun updateRecord(
        docId: String,
        code: String,
        baseData: MutableMap<String, Any?>,
        isPrivate: Boolean,
        title: String,
        tags: List<Any>,
        color: Map<String, Any>,
        visibility: String,
        isPremium: Boolean,
        type: String,
        createdAt: Date
    ) {
        val db = this.db
        val userId = MyApp.userId
        val collectionData = db.a("users")
            .l(userId)
            .b("records")
            .l(docId)
        collectionData.e(baseData)

        // If a record becomes private, this skips the items document, so any items entry from an
        // earlier public save stays as it was.
        if (!isPrivate && !com.bumptech.glide.c_2.E()) {
            // code must be the value createRecord stored, so this addresses the same items
            // document.
            val itemRef = db.a("items").l(code)
            val itemData: Map<String, Any?> = mapOf(
                "uid"        to userId,
                "type"       to type,
                "refId"      to collectionData,
                "title"      to title,
                "tags"       to tags,
                "color"      to color,
                "visibility" to visibility,
                "premium"    to isPremium,
                "createdAt"  to createdAt,
                "updatedAt"  to Date()
            )
            Logger2.log(itemData.toString())
            itemRef.d(
                itemData,
                app.dispatch5.E_2.c
            )

        }
    }

    /**
     * debugContacts にデータを登録
     *
     * @param docId ドキュメント ID
     * @param dicData 登録するデータ
     * @return 登録したドキュメントの ID
     */
    fun saveDebugContact(docId: String, dicData: Map<String, Any?>): String? {
        val userId = MyApp.userId
        val db = this.db ?: return null
        // An empty user id returns null and writes nothing.
        if (userId.isNullOrEmpty()) return null

        // contact → records サブコレクションへ保存
        val addedDocument = db
            .a(FirestoreCollections.debugContacts.name)
            .l(userId)
            .b(FirestoreCollections.records.name)
            .l(docId)

        addedDocument.d(dicData, app.dispatch5.E_2.b)

        // The returned id is the document id passed in as docId.
        return addedDocument.a.a.f()
    }

}
