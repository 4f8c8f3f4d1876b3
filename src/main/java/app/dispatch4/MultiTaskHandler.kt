// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.dispatch4

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.J0_2
import androidx.work.impl.WorkDatabase
import billing2.BillingCallbacks
import callbacks.PackageFetchCallback
import collection.CompactMap
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.android.gms.common.api.Status
import com.moloco.sdk.internal.publisher.G_2
import com.moloco.sdk.internal.services.u_2
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.BannerAdShowListener
import com.sytenia.MyApp
import com.sytenia.entity.RecordShopEntity
import com.sytenia.model.UserPurchase
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.detail.ShopDetailActivity
import app.receiver.CommonUtils
import config.Products
import core.AppInstance
import app.ui.WidgetUtils as UiUtils
import enums.FilterOperatorUtils
import installid.InstallationEntry
import json.JsonMapper
import layoutsolver.SolverRow
import app.logging.LogTree
import mediautil.ParsableBytes
import memcache.BitmapLruCache
import org.json.JSONException
import org.json.JSONObject
import review.InAppReviewClient
import room.AppDatabase
import room.DatabaseOpener
import room.RoomQuery
import sqlite.SqlDriver
import app.widget4.FirestoreRepository as FirestoreSync
import store.PackagePrices
import store.PurchaseKind
import store.PurchaseRegistry
import store.PurchaseTracker
import strings.Builders
import strings.StringJoin
import textops.TextSplitter
import vtt.CssParser
import weakcache.WeakBitmapCache
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

// One class serving many roles; `kind` selects which role an instance plays.
class MultiTaskHandler : BillingCallbacks {

    /**
     * Set once by every constructor and never changed; the methods below do not read it, except
     * toString, so an instance only works with the methods whose casts of primary and secondary
     * match what its constructor stored.
     */
    @JvmField
    val kind: Int

    /**
     * Role-dependent slot. Depending on the role it holds the span IntArray used by the shift
     * methods, the cached installation File, the database for the preference methods, or the
     * activity for the purchase callbacks; each method casts it without checking kind, so a call
     * on the wrong role throws ClassCastException.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Companion slot to primary. Depending on the role it holds, for example, the item list
     * adjusted by the shift methods, the AppInstance used by persist and installationFile, the
     * insert adapter, the RecordShopEntity of the purchase callbacks or the callback name for
     * postCallback.
     */
    @JvmField
    var secondary: Any? = null

    /**
     * Stores both slots exactly as given, with no checks, so any pair of objects can be attached
     * to any kind.
     */
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * The flag is ignored and both slots stay null; with a null primary, ensureSize creates the
     * span array on first use.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Only secondary is set; primary starts as null.
     */
    constructor(secondary: Any?, kind: Int) {
        this.kind = kind
        this.secondary = secondary
    }

    /**
     * The flag is ignored; only kind and the two slots are kept.
     */
    constructor(secondary: Any?, flag: Boolean, primary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Fixes kind to 18 and keeps a Handler bound to the main looper in secondary, so work can
     * later be posted to the main thread alongside the review client held in primary.
     */
    constructor(reviewClient: InAppReviewClient) {
        this.kind = 18
        this.secondary = Handler(Looper.getMainLooper())
        this.primary = reviewClient
    }

    /**
     * Fixes kind to 21; primary gets the object built from all seven arguments plus a null and a
     * constant, and the listener is also kept in secondary.
     */
    constructor(
        listener: BannerAdShowListener?,
        appLifecycleTrackerService: u_2,
        customUserEventBuilderService: com.moloco.sdk.internal.services.events.c_2,
        provideSdkEvents: G_2,
        provideBUrlData: G_2,
        adType: AdFormatType,
        metricsRecorder: com.moloco.sdk.acm.recorder.c_2
    ) {
        this.kind = 21
        this.primary = com.bumptech.glide.d_2.d(
            listener, appLifecycleTrackerService, customUserEventBuilderService, provideSdkEvents,
            provideBUrlData, adType, metricsRecorder, null, 1632
        )
        this.secondary = listener
    }

    /**
     * Fixes kind to 23, pairing the renderer with the metrics recorder.
     */
    constructor(
        webView: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.i_2,
        metricsRecorder: com.moloco.sdk.acm.recorder.c_2
    ) {
        this.kind = 23
        this.primary = webView
        this.secondary = metricsRecorder
    }

    /**
     * Kind 10 gets two counters starting at zero and kind 13 a byte buffer with a CSS parser;
     * every other kind gets an empty AtomicReference and a CompactMap created with 0.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            10 -> {
                primary = AtomicInteger()
                secondary = AtomicInteger()
                return
            }
            13 -> {
                primary = ParsableBytes()
                secondary = CssParser()
                return
            }
            else -> {
                primary = AtomicReference<Any?>()
                secondary = CompactMap(0)
                return
            }
        }
    }

    /**
     * Fixes kind to 0. The insert adapter is built over the same database object that
     * insertPreference and getLongValue later read back from primary, so writes and reads go to
     * one database.
     */
    constructor(database: WorkDatabase) {
        this.kind = 0
        this.primary = database
        this.secondary = PreferenceInsertAdapter(database)
    }

    /**
     * Both branches store the context in primary and leave secondary null, so kind 16 ends up in
     * the same state as any other kind.
     */
    constructor(context: Context, kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> {
                this.primary = context
                return
            }
            else -> {
                this.primary = context
                this.secondary = null
                return
            }
        }
    }

    /**
     * Fixes kind to 26. The argument order is swapped on storage: the driver goes to primary and
     * the opener, which may be null, to secondary.
     */
    constructor(opener: DatabaseOpener?, actual: SqlDriver) {
        this.kind = 26
        this.secondary = opener
        this.primary = actual
    }

    /**
     * Fixes kind to 25. The LRU cache receives this instance while the constructor is still
     * running, so it must not rely on primary being set before that call returns; the weak cache
     * is stored first for that reason.
     */
    constructor(maxSize: Int, weakCache: WeakBitmapCache) {
        this.kind = 25
        this.primary = weakCache
        this.secondary = BitmapLruCache(maxSize, this)
    }

    /**
     * Fixes kind to 17 and keeps the two bounds as plain strings.
     */
    constructor(min: String, max: String) {
        this.kind = 17
        this.primary = min
        this.secondary = max
    }

    /**
     * Serializes the entry's seven fields to JSON and writes them to a temporary file, which then
     * replaces the file returned by installationFile(). The target is therefore only replaced by a
     * fully written file. JSON and IO errors are caught, so the method returns normally whether or
     * not the file was written.
     */
    fun persist(entry: InstallationEntry) {
        try {
            val json = JSONObject()
            json.put("Fid", entry.fid)
            json.put("Status", FilterOperatorUtils.toOrdinal(entry.status))
            json.put("AuthToken", entry.authToken)
            json.put("RefreshToken", entry.refreshToken)
            json.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs)
            json.put("ExpiresInSecs", entry.expiresInSecs)
            json.put("FisError", entry.fisError)
            // secondary must be an AppInstance; ensureActive is called before its context is used.
            val app = this.secondary as AppInstance
            app.ensureActive()
            // The temporary file is created in filesDir, the same directory installationFile()
            // uses, so the rename below stays within one directory.
            val createTempFile = File.createTempFile("PersistedInstallation", "tmp", app.context.filesDir)
            val fileOutputStream = FileOutputStream(createTempFile)
            fileOutputStream.write(json.toString().toByteArray(charset("UTF-8")))
            fileOutputStream.close()
            // renameTo reports failure by returning false rather than throwing. The IOException
            // raised here is caught by the handler below, so the caller never sees it.
            if (!createTempFile.renameTo(installationFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (e: JSONException) {
        } catch (e: IOException) {
        }
    }

    /**
     * Must be called off the main thread, because assertBackgroundThread is checked first.
     * setTransactionSuccessful is reached only if the insert does not throw, so the endTransaction
     * in finally commits a successful insert and otherwise rolls it back.
     */
    fun insertPreference(entry: PreferenceEntry) {
        val database = this.primary as AppDatabase
        database.assertBackgroundThread()
        database.beginTransaction()
        try {
            (this.secondary as PreferenceInsertAdapter).insert(entry)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Opens count empty slots at position in the span array, where -1 marks an unset slot, and
     * moves every tracked item at or after position up by count. Example: size 10, position 3,
     * count 2 gives end 5. The copy moves 10-3-2=5 values from index 3 to index 5, so the last two
     * values fall off the end, and slots 3 and 4 become -1. A null array, or a position at or
     * beyond its size, leaves everything unchanged.
     */
    fun shiftForInsert(position: Int, count: Int) {
        val spans = this.primary as IntArray?
        if (spans != null && position < spans.size) {
            val end = position + count
            ensureSize(end)
            val grown = this.primary as IntArray
            System.arraycopy(grown, position, grown, end, grown.size - position - count)
            Arrays.fill(this.primary as IntArray, position, end, -1)
            val items = this.secondary as ArrayList<*>?
            if (items != null) {
                // Walks the list backwards; no item is removed here, so the order only mirrors
                // shiftForRemove.
                for (index in items.size - 1 downTo 0) {
                    val item = (this.secondary as ArrayList<*>)[index] as J0_2
                    val itemPosition = item.a
                    if (itemPosition >= position) {
                        item.a = itemPosition + count
                    }
                }
            }
        }
    }

    /**
     * Removes count slots starting at position and closes the gap. Example: size 10, position 3,
     * count 2 gives end 5. Values 5..9 move to 3..7 and slots 8 and 9 become -1. Items whose
     * position lies in [3,5) are dropped, and items at 5 or later move down by 2.
     */
    fun shiftForRemove(position: Int, count: Int) {
        val spans = this.primary as IntArray?
        if (spans != null && position < spans.size) {
            val end = position + count
            ensureSize(end)
            val grown = this.primary as IntArray
            System.arraycopy(grown, end, grown, position, grown.size - position - count)
            val updated = this.primary as IntArray
            Arrays.fill(updated, updated.size - count, updated.size, -1)
            val items = this.secondary as ArrayList<*>?
            if (items != null) {
                // Iterating from the end keeps removeAt(index) from shifting items that have not
                // been visited yet.
                for (index in items.size - 1 downTo 0) {
                    val item = (this.secondary as ArrayList<*>)[index] as J0_2
                    val itemPosition = item.a
                    if (itemPosition >= position) {
                        if (itemPosition < end) {
                            (this.secondary as ArrayList<*>).removeAt(index)
                        } else {
                            item.a = itemPosition - count
                        }
                    }
                }
            }
        }
    }

    /**
     * JSONObject.quote turns the callback name into a quoted, escaped JSON string literal. The
     * runnable built from the flags, the activity and that literal is posted to the web view, so
     * it runs on the view's thread rather than on the caller's thread.
     */
    fun postCallback(success: Boolean, value: Int?) {
        val activity = this.primary as DIYWebViewActivity
        val callbackName = this.secondary as String
        val index = DIYWebViewActivity.sharedIndex
        val quoted = JSONObject.quote(callbackName)
        activity.requireWebView().post(androidx.fragment.app.f_2(success, value, activity, quoted, 10))
    }

    /**
     * Only logs; the billing result and token are not acted on.
     */
    override fun onConsumeFinished(billingResult: BillingResult, purchaseToken: String) {
        LogTree.logArgs(arrayOfNulls<Any>(0))
        LogTree.logLine()
    }

    /**
     * Resets every span to -1 but keeps the array's length, so later shifts need no regrowth; the
     * item list is dropped entirely.
     */
    fun clear() {
        val spans = this.primary as IntArray?
        if (spans != null) {
            Arrays.fill(spans, -1)
        }
        this.secondary = null
    }

    /**
     * Only logs the event.
     */
    override fun onServiceEvent() {
        LogTree.logArgs(arrayOfNulls<Any>(0))
    }

    /**
     * Walks the updated purchases for the ShopDetailActivity in primary and the RecordShopEntity
     * in secondary. A purchase whose orderId, package id and payload are all present is synced,
     * recorded, consumed if its package is owned, and applied to the entity on screen. Any other
     * purchase that gets past the filters is consumed directly at the end of the loop. A null list
     * does nothing.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        LogTree.logArgs(arrayOfNulls<Any>(0))
        Objects.toString(list)
        LogTree.logLine()
        if (list != null) {
            val activity = this.primary as ShopDetailActivity
            val shopEntity = this.secondary as RecordShopEntity
            for (purchase in list) {
                Objects.toString(purchase)
                LogTree.logArgs(arrayOfNulls<Any>(0))
                purchase.originalJson
                LogTree.logLine()
                val originalJson = purchase.originalJson
                val userPurchase = JsonMapper().parse(UserPurchase::class.java, originalJson) as UserPurchase
                val orderId = purchase.orderId
                val logTag = StringJoin.joinFive("[detail-check][", orderId, "][", userPurchase.productId(), "]")
                // Purchases of excluded products are skipped before any other step.
                if (Products.excludedIds.contains(userPurchase.productId())) {
                    continue
                }
                val purchaseState = purchase.purchaseState
                LogTree.logLine()
                // In Play Billing, purchaseState 1 is PURCHASED and 2 is PENDING; any other state
                // is skipped.
                if (purchaseState != 1 && purchaseState != 2) {
                    continue
                }
                LogTree.logLine()
                val payload = userPurchase.payload()
                // The package id is the first element of the payload split on "_"; a null payload
                // gives a null id.
                val parts = if (payload != null) TextSplitter.split(payload, arrayOf("_"), 0, 6) else null
                val packageId: String? = if (parts != null) parts.firstOrNull() as String? else null
                // Here a missing orderId also sends the purchase to the fallback consume below,
                // unlike onInAppPurchases, which checks orderId step by step.
                if (orderId != null && packageId != null && packageId.length != 0 && payload != null && payload.length != 0) {
                    // Only orders not yet listed in the shared registry trigger the one-time
                    // fetch, so repeated callbacks for the same order do not fetch again.
                    if (!PurchaseRegistry.shared.orderIds().contains(orderId)) {
                        LogTree.logLine()
                        val firestore = FirestoreSync.firestore
                        FirestoreSync.fetchPayOnce(PackageFetchCallback(logTag, packageId, userPurchase, orderId, 2), payload)
                    }
                    // A completed purchase of a package not yet owned is recorded remotely and
                    // sets a persistent boolean flag in the named preferences; pending purchases
                    // skip this step.
                    if (purchaseState == 1 && !PurchaseRegistry.shared.ownedPackageIds().contains(packageId)) {
                        LogTree.logLine()
                        FirestoreSync.recordPurchase(packageId, orderId)
                        val flagKey = Products.purchasedFlagKey
                        val app = MyApp.instance
                        val preferences: SharedPreferences? = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(
                            0, "widgetclubapp", "getSharedPreferences(...)"
                        )
                        if (preferences != null) {
                            com.mbridge.msdk.video.signal.communication.b_2.putBoolean(preferences, flagKey, true)
                        }
                    }
                    // Consumption depends only on the registry listing the package as owned, so it
                    // can also apply to packages other than the one shown.
                    if (PurchaseRegistry.shared.ownedPackageIds().contains(packageId)) {
                        LogTree.logLine()
                        val billingManager = activity.billingManager()
                        val purchaseToken = purchase.purchaseToken
                        billingManager.consume(purchaseToken)
                    }
                    // Only a purchase for the package shown on screen changes the UI. A pending
                    // one resets the download state and starts the download with a toast. A
                    // purchased one updates the status text, starts the download if needed and
                    // logs the price.
                    if (packageId == shopEntity.packageId()) {
                        if (purchaseState != 1) {
                            if (purchaseState != 2) {
                                continue
                            }
                            activity.downloadState().setActive(false)
                            activity.startDownload(shopEntity.downloadKey(), shopEntity)
                            UiUtils.toast(activity, UiUtils.string(2132018079))
                            continue
                        }
                        activity.binding.statusText.setText(UiUtils.string(2132018254))
                        UiUtils.toast(activity, UiUtils.string(2132018080))
                        // The download is skipped when one is already active or when the entity's
                        // owner key equals the current user's key.
                        if (!activity.downloadState().isActive() && shopEntity.ownerKey() != MyApp.currentUserKey) {
                            activity.startDownload(shopEntity.downloadKey(), shopEntity)
                            activity.onDownloadStarted()
                        }
                        val defaultSource = PackagePrices.defaultSource
                        val price = PackagePrices.priceOf(userPurchase.productId())
                        // The purchase is logged only when a price is known for the product id.
                        if (price != null) {
                            val amount = price.toLong()
                            PurchaseTracker.logPurchase(
                                orderId, PackagePrices.detailSource, userPurchase.productId(), amount,
                                userPurchase.productId(), PurchaseKind.onetime, packageId, userPurchase.purchaseInfo()
                            )
                        }
                    }
                    // Skips the fallback below, which is reached only when the id or payload
                    // checks fail.
                    continue
                }
                // Fallback: a purchase missing its order id, package id or payload is consumed so
                // that it does not stay unconsumed.
                LogTree.logLine()
                val billingManager = activity.billingManager()
                val purchaseToken = purchase.purchaseToken
                billingManager.consume(purchaseToken)
            }
        }
    }

    /**
     * Guarantees that the span array's size exceeds position. A null array becomes size
     * max(position, 10) + 1, so position 5 gives 11. A larger position doubles the length until it
     * exceeds position, so size 11 with position 30 grows 11→22→44. The old values are copied and
     * slots 11..43 are filled with -1.
     */
    fun ensureSize(position: Int) {
        val current = this.primary as IntArray?
        if (current == null) {
            val created = IntArray(Math.max(position, 10) + 1)
            this.primary = created
            Arrays.fill(created, -1)
            return
        }
        if (position >= current.size) {
            var length = current.size
            while (length <= position) {
                length *= 2
            }
            val grown = IntArray(length)
            this.primary = grown
            System.arraycopy(current, 0, grown, 0, current.size)
            val updated = this.primary as IntArray
            Arrays.fill(updated, current.size, updated.size, -1)
        }
    }

    /**
     * Follows the same steps as onPurchasesUpdated, but a missing orderId only skips the one-time
     * fetch, the recording and the price log. Consumption and the on-screen handling still run
     * without it.
     */
    override fun onInAppPurchases(purchases: List<Purchase>) {
        purchases.size
        LogTree.logArgs(arrayOfNulls<Any>(0))
        val activity = this.primary as ShopDetailActivity
        val shopEntity = this.secondary as RecordShopEntity
        for (purchase in purchases) {
            Objects.toString(purchase)
            LogTree.logArgs(arrayOfNulls<Any>(0))
            purchase.originalJson
            LogTree.logLine()
            val originalJson = purchase.originalJson
            val userPurchase = JsonMapper().parse(UserPurchase::class.java, originalJson) as UserPurchase
            val orderId = purchase.orderId
            val logTag = StringJoin.joinFive("[detail-check][", orderId, "][", userPurchase.productId(), "]")
            if (Products.excludedIds.contains(userPurchase.productId())) {
                continue
            }
            val purchaseState = purchase.purchaseState
            LogTree.logLine()
            if (purchaseState != 1 && purchaseState != 2) {
                continue
            }
            LogTree.logLine()
            val payload = userPurchase.payload()
            val parts = if (payload != null) TextSplitter.split(payload, arrayOf("_"), 0, 6) else null
            val packageId: String? = if (parts != null) parts.firstOrNull() as String? else null
            if (packageId != null && packageId.length != 0 && payload != null && payload.length != 0) {
                // Without an orderId there is nothing to look up in the registry, so the fetch is
                // skipped.
                if (orderId != null && !PurchaseRegistry.shared.orderIds().contains(orderId)) {
                    LogTree.logLine()
                    val firestore = FirestoreSync.firestore
                    FirestoreSync.fetchPayOnce(PackageFetchCallback(logTag, packageId, userPurchase, orderId, 3), payload)
                }
                if (orderId != null && purchaseState == 1 && !PurchaseRegistry.shared.ownedPackageIds().contains(packageId)) {
                    LogTree.logLine()
                    FirestoreSync.recordPurchase(packageId, orderId)
                    val flagKey = Products.purchasedFlagKey
                    val app = MyApp.instance
                    val preferences: SharedPreferences? = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(
                        0, "widgetclubapp", "getSharedPreferences(...)"
                    )
                    if (preferences != null) {
                        com.mbridge.msdk.video.signal.communication.b_2.putBoolean(preferences, flagKey, true)
                    }
                }
                if (PurchaseRegistry.shared.ownedPackageIds().contains(packageId)) {
                    LogTree.logLine()
                    val billingManager = activity.billingManager()
                    val purchaseToken = purchase.purchaseToken
                    billingManager.consume(purchaseToken)
                }
                if (packageId == shopEntity.packageId()) {
                    if (purchaseState != 1) {
                        if (purchaseState != 2) {
                            continue
                        }
                        activity.downloadState().setActive(false)
                        activity.startDownload(shopEntity.downloadKey(), shopEntity)
                        UiUtils.toast(activity, UiUtils.string(2132018079))
                        continue
                    }
                    activity.binding.statusText.setText(UiUtils.string(2132018254))
                    UiUtils.toast(activity, UiUtils.string(2132018080))
                    if (!activity.downloadState().isActive() && shopEntity.ownerKey() != MyApp.currentUserKey) {
                        activity.startDownload(shopEntity.downloadKey(), shopEntity)
                        activity.onDownloadStarted()
                    }
                    // Price logging needs an order id, so a purchase without one stops here after
                    // its UI handling.
                    if (orderId == null) {
                        continue
                    }
                    val defaultSource = PackagePrices.defaultSource
                    val price = PackagePrices.priceOf(userPurchase.productId())
                    if (price != null) {
                        val amount = price.toLong()
                        PurchaseTracker.logPurchase(
                            orderId, PackagePrices.detailSource, userPurchase.productId(), amount,
                            userPurchase.productId(), PurchaseKind.onetime, packageId, userPurchase.purchaseInfo()
                        )
                    }
                }
                continue
            }
            LogTree.logLine()
            val billingManager = activity.billingManager()
            val purchaseToken = purchase.purchaseToken
            billingManager.consume(purchaseToken)
        }
    }

    /**
     * For kind 9 the text is the first nine row values, each followed by a space, then "] " and
     * the row's own string. A null row gives just the brackets followed by null. Every other kind
     * uses the default object string.
     */
    override fun toString(): String {
        when (this.kind) {
            9 -> {
                val row = this.primary as SolverRow?
                var text = "[ "
                if (row != null) {
                    // Assumes the row holds at least nine values; a shorter array throws an index
                    // error.
                    for (i in 0 until 9) {
                        text = Builders.start(text).append((this.primary as SolverRow).values[i]).append(" ").toString()
                    }
                }
                return Builders.startWith(text, "] ").append(this.primary as SolverRow?).toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Builds the installation file path once and caches it in primary. The second null check
     * inside the synchronized block stops two threads from both building it. The file name
     * includes the app's persistence key, so each key gets its own file in filesDir.
     */
    fun installationFile(): File {
        if ((this.primary as File?) == null) {
            synchronized(this) {
                if ((this.primary as File?) == null) {
                    val app = this.secondary as AppInstance
                    app.ensureActive()
                    val filesDir = app.context.filesDir
                    val name = "PersistedInstallation." + (this.secondary as AppInstance).persistenceKey() + ".json"
                    this.primary = File(filesDir, name)
                }
            }
        }
        return this.primary as File
    }

    /**
     * Only logs; the code is not otherwise used.
     */
    override fun onResponseCode(code: Int) {
        LogTree.logArgs(arrayOfNulls<Any>(0))
    }

    /**
     * Reads long_value for one key. It returns null when no row matches or the column is SQL NULL.
     * The finally block closes the cursor and releases the query even if reading throws. Like
     * insertPreference, it must run off the main thread.
     */
    fun getLongValue(key: String): Long? {
        val database = this.primary as AppDatabase
        val query = RoomQuery.acquire(1, "SELECT long_value FROM Preference where `key`=?")
        query.bindString(1, key)
        database.assertBackgroundThread()
        val cursor = CommonUtils.query(database, query)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Only logs; subscription purchases are not processed.
     */
    override fun onSubscriptionPurchases(purchases: List<Purchase>) {
        LogTree.logArgs(arrayOfNulls<Any>(0))
    }

    /**
     * Returns the constant 1 whatever the instance's role.
     */
    override fun replacementBehavior(): Int {
        return 1
    }
}
