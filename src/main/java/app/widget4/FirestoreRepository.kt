/*
 * Wraps Firestore reads and writes for the signed-in user (MyApp.userId) and for other users'
 * documents, together with the local SharedPreferences flags and AppState fields that go with
 * them. Writes are fire-and-forget set or update calls, mostly with SetOptions.merge so only the
 * named fields change. Reads take a completion callback that gets null or false on failure and a
 * snapshot or entity on success. Favorite and view counters are kept in three documents per event:
 * a month document keyed by day, a "main" total and one document per record. Several methods also
 * raise AppState.listRefreshPending and syncPending and write collection_<itemId> booleans so
 * screens reload after a change.
 */
package app.widget4

import app.constants.Constants
import app.constants.FirestoreCollections
import app.logging2.Logger2
import app.ui.WidgetUtils
import app.widget.ui.UiEncoderUtils
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.sytenia.MyApp
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.InsightItemEntity
import com.sytenia.entity.RecordAddResult
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.RecordShopEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.Visibility
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.UUID

object FirestoreRepository {

    @JvmField
    var db: FirebaseFirestore = UiEncoderUtils.getFirestore()

    // The names other callers use for the same store and operations.
    val firestore: FirebaseFirestore get() = db
    /**
     * Forwards to recordView, so each call adds one favorite to the owner's three counters and,
     * for another viewer, to that viewer's tally.
     */
    fun incrementFavorite(uid: String, docId: String) = recordView(uid, docId)
    /**
     * This and the other delete aliases all forward to deleteFromCollection, so they act on the
     * current user's subcollection in the same way.
     */
    fun deleteFavorite(docId: String, collection: FirestoreCollections) = deleteFromCollection(docId, collection)
    fun deleteDocument(docId: String, collection: FirestoreCollections) = deleteFromCollection(docId, collection)
    fun removeFromCollection(itemId: String) = markItemDirty(itemId)
    /** The view counters of users/{uid}/views/{docId} as an InsightItemEntity; null when the document is missing. */
    fun fetchStats(uid: String, docId: String, completion: (Any?) -> Any?) = fetchView(uid, docId) { snap ->
        completion((snap as DocumentSnapshot?)?.takeIf { it.exists() }?.let {
            // Missing fields count as zero, e.g. a document holding only views=5 gives the entity
            // (5, 0, 0); the third value is always 0.
            InsightItemEntity((it.getLong("views") ?: 0L).toInt(), (it.getLong("favorites") ?: 0L).toInt(), 0)
        })
    }
    /**
     * Passes the raw snapshot through, so the caller must check exists() itself.
     */
    fun checkDocument(uid: String, docId: String, completion: (Any?) -> Any?) = fetchView(uid, docId, completion)
    fun addToCollection(
        baseUid: String, baseDocId: String, baseItemId: String, baseEditable: Boolean, baseVisibility: Visibility,
        createdAt: Date, data: Any, suppressNotification: Boolean
    ) = copyRecord(baseUid, baseDocId, baseItemId, baseEditable, baseVisibility, createdAt, data, suppressNotification)
    fun deleteDocByField(docId: String, collection: FirestoreCollections) = deleteFromCollection(docId, collection)
    fun runDelayed(itemId: String) = markItemDirty(itemId)
    fun syncUser(completion: (Boolean) -> Any?) = fetchCurrentUser(completion)
    fun updateGroup(dicData: Map<String, Any?>) = saveUserData(dicData)
    fun saveDebugWidget(docId: String, dicData: Map<String, Any?>) = saveDebugContact(docId, dicData)

    /** The record users/{uid}/records/{docId} as a shop entity; nothing is reported when it can't be read. */
    fun fetchDocument(uid: String, docId: String, completion: (RecordShopEntity) -> Unit) = fetchRecord(uid, docId) { record ->
        (record as? RecordBaseEntity)?.let { completion(RecordShopEntity(it.data, it.docId)) }
    }

    /**
     * Updates the in-memory user first, then the stored id list, then Firestore, so local state
     * shows the purchase at once while the network write runs in the background.
     */
    fun recordPurchaseAt(itemId: String, orderId: String, appliedAt: Date) {
        AppState.currentUser.buyIds.add(itemId)
        AppState.currentUser.buyDates[itemId] = appliedAt
        com.bumptech.glide.c_2.a0()
        com.bumptech.glide.c_2.i()

        // 購入済み ID の一覧を SharedPreferences に保存
        val buyIds = AppState.currentUser.buyIds.joinToString(",")
        val preferences = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
        preferences?.edit()?.putString(Constants.BUY_IDS_KEY, buyIds)?.apply()
        AppState.currentUser.orderIds.add(orderId)
        AppState.currentUser.ordersMap[orderId] = itemId

        // Merge deep-merges the nested maps, so only buys.{itemId} and orders.{orderId} are added
        // or replaced and earlier purchases stay.
        db.collection("users").document(MyApp.userId).set(mapOf(
            "buys" to mapOf(itemId to appliedAt),
            FirestoreCollections.orders.name to mapOf(orderId to itemId)
        ), SetOptions.merge())
    }

    /**
     * Uses the current time as the purchase date.
     */
    fun recordPurchase(itemId: String, orderId: String) {
        recordPurchaseAt(itemId, orderId, Date())
    }

    /**
     * Adds one favorite for docId to the owner uid's daily, total and per-record counters and,
     * when the viewer is someone else, to the viewer's per-owner tally.
     */
    fun recordView(uid: String, docId: String) {
        val db = this.db
        val userId = MyApp.userId
        // An empty uid or docId writes nothing; FieldValue.increment is applied on the server, so
        // concurrent calls add up without a prior read.
        if (uid.isEmpty() || docId.isEmpty()) return

        // today names the day field inside the month document named by ym, so the daily write
        // lands in views/{ym} under {today}.favorites.{docId}.
        val today = WidgetUtils.formatDate(Date())
        val ym = WidgetUtils.formatYearMonth(Date())


        // 日別
        db.collection(FirestoreCollections.users.name).document(uid).collection(FirestoreCollections.views.name).document(ym)
            .set(hashMapOf(today to hashMapOf("favorites" to hashMapOf(docId to FieldValue.increment(1L)))), SetOptions.merge())


        // 総計
        db.collection(FirestoreCollections.users.name).document(uid).collection(FirestoreCollections.views.name).document("main")
            .set(hashMapOf("favorites" to FieldValue.increment(1L)), SetOptions.merge())

        // レコード別
        db.collection(FirestoreCollections.users.name).document(uid).collection(FirestoreCollections.views.name).document(docId)
            .set(hashMapOf("favorites" to FieldValue.increment(1L)), SetOptions.merge())

        // ユーザー状態
        if (userId != uid) {
            // Skipped for one's own records, so the viewer's favorites.{uid} field only counts
            // favorites given to other users.
            db.collection(FirestoreCollections.users.name).document(userId)
                .set(hashMapOf("favorites" to mapOf(uid to FieldValue.increment(1L))), SetOptions.merge())
        }
    }

    fun saveOrder(itemId: String, orderId: String) {
        AppState.currentUser.orderIds.add(orderId)
        AppState.currentUser.ordersMap[orderId] = itemId

        val db = this.db
        val userId = MyApp.userId

        val data = mapOf(orderId to itemId)
        db.collection("users").document(userId).set(
            mapOf(
                FirestoreCollections.orders.name to data
            ),
            SetOptions.merge()
        )
    }

    fun saveBuyUser(targetUid: String, itemId: String, dicData: Map<String, Any?>) {
        val userId = MyApp.userId
        if (userId.isEmpty()) return
        this.db.collection(FirestoreCollections.partnerPayments.name).document(targetUid).collection(FirestoreCollections.partnerItems.name).document(itemId)
            .collection("buyUsers")
            .document(userId)
            .set(dicData, SetOptions.merge())
    }


    /**
     * Same three-document layout as recordView but for the views field, and with no per-viewer
     * tally.
     */
    fun recordViewCount(uid: String, docId: String) {
        Logger2.log()

        val db = this.db

        if (uid.isEmpty() || docId.isEmpty()) return

        val today = WidgetUtils.formatDate(Date())
        val ym = WidgetUtils.formatYearMonth(Date())

        // 日別
        val docDaily = db.collection(FirestoreCollections.users.name).document(uid).collection(FirestoreCollections.views.name).document(ym)
        // Example: a view of record r merges {today: {views: {r: +1}}} into the month document,
        // leaving other days and records untouched.
        val fieldDaily = hashMapOf(today to hashMapOf("views" to hashMapOf(docId to FieldValue.increment(1L))))
        Logger2.logMessage(fieldDaily.toString())
        docDaily.set(fieldDaily, SetOptions.merge())

        // 総計
        val docTotal = db.collection(FirestoreCollections.users.name).document(uid).collection(FirestoreCollections.views.name).document("main")
        val fieldTotal = mapOf("views" to FieldValue.increment(1L))
        docTotal.set(fieldTotal, SetOptions.merge())

        // レコード別
        val docRecord = db.collection(FirestoreCollections.users.name).document(uid).collection(FirestoreCollections.views.name).document(docId)
        val fieldRecord = mapOf("views" to FieldValue.increment(1L))
        docRecord.set(fieldRecord, SetOptions.merge())

    }


    /**
     * Saves another user's record into the current user's records under the same docId, adding
     * fields that point back to the source.
     */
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
        // Copying one's own record, or doing so while signed out or with no docId, does nothing.
        if (userId == baseUid || userId.isEmpty() || baseDocId.isEmpty()) return

        // データを MutableMap に変換してフィールドを追加
        val updatedData = (data as? MutableMap<String, Any?>) ?: return
        updatedData["baseUid"] = baseUid
        updatedData["baseDocId"] = baseDocId
        updatedData["baseItemId"] = baseItemId
        updatedData["baseEditable"] = baseEditable
        // Only partner visibility is kept; every other visibility becomes unlisted.
        updatedData["visibility"] = if (baseVisibility == Visibility.partner) Visibility.partner.rawValue else Visibility.unlisted.rawValue
        updatedData["copy"] = true
        // copiedAt keeps the passed date, while createdAt becomes the time of the copy.
        updatedData["copiedAt"] = createdAt
        updatedData["createdAt"] = Date()
        val docRef = db.collection(FirestoreCollections.users.name).document(userId).collection(FirestoreCollections.records.name).document(baseDocId)
        // With merge, copying the same docId again overwrites these fields but keeps any others
        // already stored.
        docRef.set(updatedData, SetOptions.merge())

        // ローカルの collection_<itemId> フラグを true にする
        if (!suppressNotification) {
            // Example: baseItemId "x1" gives the key collection_x1, the same key markItemDirty
            // sets back to false.
            val key = "collection_%s".format(baseItemId)
            val sharedPreferences = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
            sharedPreferences?.edit()?.putBoolean(key, true)?.apply()
        }

        // Set even when suppressNotification is true, so lists reload either way.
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
        val sharedPreferences = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
        sharedPreferences?.edit()?.putBoolean(key, false)?.apply()
    }


    /**
     * Always targets the current user's subcollection named after the enum constant; Firestore
     * treats deleting a missing document as a success.
     */
    fun deleteFromCollection(docId: String, collection: FirestoreCollections) {
        val docRef = db.collection("users")
            .document(MyApp.userId)
            .collection(collection.name)
            .document(docId)

        docRef.delete()
    }

    /**
     * A missing document still reaches completion as a snapshot whose exists() is false; only a
     * failed read gives null.
     */
    fun fetchView(uid: String, docId: String, completion: (Any?) -> Any?) {
        db.collection("users").document(uid).collection("views").document(docId).get()
            .addOnFailureListener { completion.invoke(null) }
            .addOnSuccessListener { snapshot -> completion.invoke(snapshot) }
    }

    /**
     * Completion gets null for an empty docId, no user or a failed read; otherwise the snapshot,
     * which may not exist.
     */
    fun fetchPayOnce(completion: (Any?) -> Any?, docId: String) {
        val userId = MyApp.userId ?: run {
            completion.invoke(null)
            return
        }
        Logger2.log()

        val db = this.db
        if (docId.isEmpty() || userId.isEmpty()) {
            completion.invoke(null)
            return
        }

        // /users/{uid}/payonces/{paymentId}
        db.collection(FirestoreCollections.users.name)
            .document(userId)
            .collection(FirestoreCollections.payonces.name)
            .document(docId)
            .get()
            .addOnFailureListener { completion.invoke(null) }
            .addOnSuccessListener { snap ->
                completion.invoke(snap)
            }


    }

    /**
     * An existing document becomes a RecordTemplateEntity carrying its id; a missing document
     * (data null) and a failed read both give null.
     */
    fun fetchRecord(uid: String, docId: String, completion: (Any?) -> Any?) {
        Logger2.log()

        val db = this.db
        if (docId.isEmpty() || uid.isEmpty()) {
            completion.invoke(null)
            return
        }

        db.collection(FirestoreCollections.users.name).document(uid)
            .collection(FirestoreCollections.records.name)
            .document(docId)
            .get()
            .addOnFailureListener { completion.invoke(null) }
            .addOnSuccessListener { snap ->
                completion.invoke(snap.data?.let { RecordTemplateEntity(it, snap.id) })
            }
    }

    fun fetchBanner(completion: (List<GooglePlayItemEntity>) -> Unit) {
        // The banner is read from the fixed document "android-scheme"; its apps are the maps in
        // its list fields (bundleID, imageUrl, trackViewUrl, name). A failed read gives no apps.
        db.collection(FirestoreCollections.banner.name).document("android-scheme").get()
            .addOnFailureListener { completion.invoke(emptyList()) }
            .addOnSuccessListener { snap ->
                val apps = snap.data.orEmpty().values.filterIsInstance<List<*>>().flatten()
                    .filterIsInstance<Map<*, *>>()
                    .map { app ->
                        GooglePlayItemEntity(
                            bundleID = app["bundleID"]?.toString().orEmpty(),
                            imageUrl = app["imageUrl"]?.toString().orEmpty(),
                            trackViewUrl = app["trackViewUrl"]?.toString().orEmpty(),
                            name = app["name"]?.toString().orEmpty()
                        )
                    }
                // Example: fields a=[{name:X}] and b=[{…},{…}] give three apps, any absent key
                // becomes an empty string, and fields that are not lists are ignored.
                completion.invoke(apps)
            }
    }

    /**
     * Unlike fetchRecord there is no empty-id guard, so callers must pass a valid uid; a missing
     * user and a failed read both give null.
     */
    fun fetchUser(completion: (Any?) -> Any?, uid: String) {
        db.collection(FirestoreCollections.users.name).document(uid).get()
            .addOnFailureListener { completion.invoke(null) }
            .addOnSuccessListener { snapshot ->
                completion.invoke(snapshot.data?.let { UserEntity(it, snapshot.id) })
            }
    }

    /**
     * Reverses the three owner-side increments of recordView with -1; the viewer's favorites.{uid}
     * tally is left as it is, and counters are not clamped, so they can drop below zero.
     */
    fun decrementFavorite(uid: String, docId: String) {
        val db = this.db
        if (uid.isEmpty() || docId.isEmpty()) return

        val today = WidgetUtils.formatDate(Date())
        val ym = WidgetUtils.formatYearMonth(Date())

        // 日別
        val docDaily =
            db.collection(FirestoreCollections.users.name).document(uid).collection(FirestoreCollections.views.name).document(ym)
        val fieldDaily = mapOf(today to mapOf("favorites" to mapOf(docId to FieldValue.increment(-1L))))
        docDaily.set(fieldDaily, SetOptions.merge())

        // 総計
        val docTotal =
            db.collection(FirestoreCollections.users.name).document(uid).collection(FirestoreCollections.views.name).document("main")
        val fieldTotal = mapOf("favorites" to FieldValue.increment(-1L))
        docTotal.set(fieldTotal, SetOptions.merge())

        // レコード別
        val docRecord =
            db.collection(FirestoreCollections.users.name).document(uid).collection(FirestoreCollections.views.name).document(docId)
        val fieldRecord = mapOf("favorites" to FieldValue.increment(-1L))
        docRecord.set(fieldRecord, SetOptions.merge())


    }

    /**
     * 完了情報を /users/{uid}/completes/{docId} に保存する。
     *
     * @param type     種別
     * @param itemId   アイテム ID
     * @param docId    Firestore のドキュメント ID
     */
    fun saveComplete(type: String, itemId: String, docId: String) {
        // Written without merge, so each save replaces the whole document; the random hash differs
        // on every call.
        if (docId.isEmpty()) return

        db.collection(FirestoreCollections.users.name)
            .document(MyApp.userId)
            .collection(FirestoreCollections.completes.name)
            .document(docId)
            .set(
                mapOf(
                    "itemId" to itemId,
                    "type" to type,
                    "hash" to UUID.randomUUID().toString()
                )
            )
    }


    /**
     * ユーザーのお気に入り情報を Firestore に保存
     *
     * @param docId ドキュメント ID
     * @param dicData  Map 形式のデータ
     */
    fun saveFavorite(docId: String, dicData: Map<String, Any?>) {
        // Merge keeps fields of an existing favorite that dicData leaves out.
        val collection = FirestoreCollections.favorites.name
        // Map をそのまま渡す
        db.collection(FirestoreCollections.users.name)
            .document(MyApp.userId)
            .collection(collection)
            .document(docId)
            .set(dicData, SetOptions.merge())
    }

    /**
     * 自動採番のドキュメントとして Firestore に保存
     *
     * @param dicData Map 形式のデータ
     * @param collectionName 保存先コレクション
     */
    fun saveToCollection(dicData: Map<String, Any?>, collectionName: FirestoreCollections) {

        // document() with no argument picks a new random id, so each call adds a new document and
        // merge has nothing to merge with.
        db.collection(FirestoreCollections.users.name)
            .document(MyApp.userId)
            .collection(collectionName.name)
            .document()
            .set(dicData, SetOptions.merge())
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
        val docRef = db.collection(FirestoreCollections.groups.name)
            .document(group.docId)
        // This write is not awaited, so completion reports only the members update; the two
        // updates are separate and one can succeed without the other.
        docRef.update(mapOf(
            "imageList.$uid" to AppState.currentUser.image,
            "nameList.$uid" to AppState.currentUser.name
        ))

        // "members" に uid を arrayUnion で追加する更新
        val task = docRef.update("members", FieldValue.arrayUnion(uid))
        // update fails when the group document does not exist; arrayUnion adds uid only once, so
        // joining again leaves a single entry.
        task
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
        // Completion gets false when signed out, otherwise the outcome of the merge write.
        Logger2.log()

        val db = this.db
        val userId = MyApp.userId
        if (userId.isEmpty()) {
            completion(false)
            return
        }

        // /users/{uid}/payonces/{paymentId}
        db.collection(FirestoreCollections.users.name)
            .document(userId)
            .collection(FirestoreCollections.payonces.name)
            .document(key)
            .set(dicData, SetOptions.merge())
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

        // Both ids are generated locally with no network call, so code is known before anything is
        // written.
        val serialId = db.collection("users").document(userId).collection("records").document()
        val itemRef = db.collection("items").document()
        val code = itemRef.id
        // The record keeps the items document id in code, which updateRecord later uses to address
        // that document.
        baseData.put("code", code)

        serialId.set(baseData, SetOptions.merge())

        val isolatedId: String = serialId.id
        // Items entries refer back to the record through refId, a DocumentReference; private
        // records get only the user copy, yet code is still returned.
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
            itemRef.set(itemData, SetOptions.merge())

        }

        // Always reports success, since neither write is awaited.
        return RecordAddResult(true, isolatedId, code)
    }

    /**
     * ユーザーデータ保存
     *
     * @param dicData 保存するデータ
     */
    fun saveUserData(dicData: Map<String, Any?>) {
        // Merges into the current user's document, keeping fields that dicData leaves out.
        db.collection(FirestoreCollections.users.name)
            .document(MyApp.userId)
            .set(dicData, SetOptions.merge())

    }

    fun fetchCurrentUser(completion: (Boolean) -> Any?) {
        Logger2.log()
        val userId = MyApp.userId
        if (userId.isEmpty()) {
            completion.invoke(false)
            return
        }

        // Uses a fresh instance from UiEncoderUtils rather than the db field.
        val db = UiEncoderUtils.getFirestore()
        db.collection(FirestoreCollections.users.name).document(userId).get()
            .addOnFailureListener { completion.invoke(false) }
            .addOnSuccessListener { snapshot ->
                // The signed-in user's record fills AppState.currentUser (and instance, the same
                // record); true means the read succeeded.
                snapshot.data?.let {
                    AppState.currentUser = UserEntity(it, snapshot.id)
                    AppState.instance = AppState.currentUser
                }
                // Also true when the user document does not exist, in which case AppState is left
                // unchanged.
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
        val collectionData = db.collection("users")
            .document(userId)
            .collection("records")
            .document(docId)
        // update fails when the record no longer exists, unlike set with merge.
        collectionData.update(baseData)

        // Turning a record private does not touch an items document already written for it.
        if (!isPrivate && !com.bumptech.glide.c_2.E()) {
            // Addresses the items document by the code createRecord saved; createdAt comes from
            // the caller to keep the original date, while updatedAt is now.
            val itemRef = db.collection("items").document(code)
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
            itemRef.set(
                itemData,
                SetOptions.merge()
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
        if (userId.isNullOrEmpty()) return null

        // contact → records サブコレクションへ保存
        val addedDocument = db
            .collection(FirestoreCollections.debugContacts.name)
            .document(userId)
            .collection(FirestoreCollections.records.name)
            .document(docId)

        // Replaces the document without merge; the id is returned at once, without waiting for the
        // write to finish.
        addedDocument.set(dicData)

        return addedDocument.id
    }

}
