/*
 * Bundles several unrelated callbacks into one function object whose integer kind picks the
 * behaviour when invoke runs, with four untyped slots holding the values each behaviour captured.
 * Constructors fill the slots and two of them fix the kind. invoke casts the slots back to the
 * types its branch expects, so a slot filled with the wrong type fails with a ClassCastException
 * only when invoke runs. Branches cover pinning a launcher shortcut from a loaded bitmap,
 * restoring past purchases after sign-in, applying a widget item, posting group messages,
 * following a record's reference fields, and resolving a typeface with an asset fallback. When
 * invoke returns normally it always returns Unit.
 */
package app.search

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils

import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.lifecycleScope

import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.ShortcutActivity
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.GroupListEntity
import com.sytenia.model.RecordRefName
import com.sytenia.model.UserPurchase
import com.sytenia.ui.create.CreateWidgetActivity
import com.sytenia.ui.home.DownloadActivity
import com.sytenia.ui.login.GoogleSignInActivity

import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import java.util.UUID

import app.launch.PurchaseCompleteListener
import app.launch.PurchaseFailureListener
import app.launch.RestoreStartJob
import app.launch.RestoreStepJob
import app.task.TaskRunnable
import app.strings.FontManager
import app.strings.MessageDialogHelper
import logging.LoggerHolder
import androidx.core.content.pm.ShortcutManagerCompat as ShortcutHelper
import androidx.core.content.pm.ShortcutInfoCompat
import app.binding.WidgetBinding
import app.widget.util2.ResponseUtils as ApiProvider
import app.constants.Constants as ExcludedProducts
import app.ui.WidgetUtils as StringResources
import app.widget4.AppState as UserSession
import app.data.DocumentLoader
import com.google.firebase.firestore.DocumentSnapshot as RecordSnapshot
import com.google.firebase.firestore.DocumentReference as RecordRef
import app.callbacks.RecordLoadedCallback
import app.tasks.TaskQueue
import app.fonts.FontFallbackCallback
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class ActionLambda : (Any?) -> Any? {
    /**
     * Selects the branch in invoke: 0 shortcut, 1 purchase restore, 2 widget item, 3 group
     * messages, 4 record references, and any other value typeface resolution.
     */
    @JvmField val kind: Int
    /**
     * The four slots have no fixed meaning; each branch of invoke reads them with its own casts,
     * so what first holds depends on kind.
     */
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val fourth: Any?

    constructor(kind: Int, first: String?, second: Any?, third: Any?, fourth: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Kind is fixed at 1; the handler goes into second and the timeout runnable into first, which
     * is the order the kind 1 branch reads them back in.
     */
    constructor(handler: Handler?, timeout: TaskRunnable?, activity: GoogleSignInActivity?, context: Context?) {
        this.kind = 1
        this.second = handler
        this.first = timeout
        this.third = activity
        this.fourth = context
    }

    /**
     * The caller picks the kind, and the activity always lands in second, which branches 0 and 2
     * cast to DownloadActivity and CreateWidgetActivity respectively.
     */
    constructor(activity: BaseActivityForEdgeToEdge?, first: String?, third: Serializable?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.second = activity
        this.first = first
        this.third = third
        this.fourth = fourth
    }

    /**
     * Kind is fixed at 4; the two counters, the name and the queue are passed on unchanged to each
     * RecordLoadedCallback, so every follow-up load shares the same counter objects.
     */
    constructor(loadedRef: Ref.IntRef?, expectedRef: Ref.IntRef?, name: String?, queue: TaskQueue?) {
        this.kind = 4
        this.second = loadedRef
        this.third = expectedRef
        this.first = name
        this.fourth = queue
    }

    // The kind selects which captured callback this instance stands for.
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val activity = second as DownloadActivity
                val appId = first as String
                val labelRef = third as Ref.ObjectRef<*>
                val pendingIntent = fourth as PendingIntent
                // A null bitmap makes this branch do nothing, so no shortcut is requested.
                val bitmap = value as Bitmap?
                if (bitmap != null) {
                    val icon = IconCompat.createWithBitmap(bitmap)
                    LoggerHolder.logger.log()
                    // The shortcut relaunches ShortcutActivity with the app id as an extra; a
                    // random UUID gives each pin a distinct id, so pinning the same app twice
                    // yields two separate shortcuts.
                    val intent = Intent(activity, ShortcutActivity::class.java)
                    val intents = arrayOf(intent)
                    intent.action = "com.sytenia.action.START"
                    intent.putExtra("SHORTCUT_APP_LINK", appId)
                    val shortcutId = UUID.randomUUID().toString()
                    // labelRef is a shared holder read at call time, so the label is whatever was
                    // stored there by then; a null label becomes an empty string in the builder
                    // and then fails the emptiness check below.
                    val label = labelRef.element as CharSequence?
                    val shortcut = ShortcutInfoCompat.Builder(activity, shortcutId).setShortLabel(label ?: "").setIcon(icon).setIntents(intents).build()
                    // Same validation a shortcut builder performs before pinning.
                    if (TextUtils.isEmpty(label)) {
                        throw IllegalArgumentException("Shortcut must have a non-empty label")
                    }
                    val shortcutIntents = shortcut.intents as Array<Intent>?
                    if (shortcutIntents == null || shortcutIntents.isEmpty()) {
                        throw IllegalArgumentException("Shortcut must have an intent")
                    }
                    // A failed pin request is logged and swallowed, while the two validation
                    // exceptions above are not caught and propagate to whoever called invoke.
                    try {
                        ShortcutHelper.requestPinShortcut(activity, shortcut, pendingIntent.intentSender)
                    } catch (e: Exception) {
                        LoggerHolder.logger.logError()
                    }
                }
            }
            1 -> {
                val handler = second as Handler
                val timeout = first as TaskRunnable
                val activity = third as GoogleSignInActivity
                val context = fourth as Context
                val purchases = value as List<UserPurchase>
                // Cancels the pending timeout runnable so it cannot fire once the purchase list
                // has arrived.
                handler.removeCallbacks(timeout)
                val size = purchases.size
                // With no purchases there is nothing to restore: any showing timed dialog is
                // dismissed, its countdown cancelled, both globals cleared, and sign-in data saved
                // directly.
                if (size <= 0) {
                    try {
                        val dialog = MessageDialogHelper.timedDialog
                        if (dialog != null && dialog.isShowing) {
                            MessageDialogHelper.timedDialog?.dismiss()
                        }
                        MessageDialogHelper.timedDialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null
                        LoggerHolder.logger.log()
                    } catch (e: Exception) {
                        LoggerHolder.logger.log()
                    }
                    activity.saveSignInData()
                } else {
                    // count is one shared counter: each VIP purchase bumps it here, and the same
                    // object is handed to the restore jobs and to both task listeners together
                    // with size and the results list.
                    val count = Ref.IntRef()
                    val functions = ApiProvider.defaultFunctions
                    activity.lifecycleScope.launch(block = RestoreStartJob(context, count, size, null))
                    val results = Ref.ObjectRef<MutableList<String>>()
                    results.element = ArrayList<String>()
                    for (purchase in purchases) {
                        LoggerHolder.logger.log()
                        // These products are counted without asking the server.
                        if (purchase.productId in ExcludedProducts.vipProductIds) {
                            // Example with two purchases, both VIP: count goes from 0 to 1, which
                            // does not match size 2; then from 1 to 2, which matches, so
                            // migratePastBuys runs with results still empty, since this path adds
                            // nothing to it.
                            count.element++
                            activity.lifecycleScope.launch(block = RestoreStepJob(context, count, size, null))
                            if (count.element == size) {
                                activity.migratePastBuys(context, results.element)
                            }
                            continue
                        }
                        // Other products are checked through the getPurchaseInfo callable with
                        // their product id and purchase token; this loop itself never triggers the
                        // migration for them.
                        val data = hashMapOf(
                            "productId" to purchase.productId,
                            "receipt" to purchase.purchaseToken
                        )
                        (functions.getCallable("getPurchaseInfo").call(data) as com.google.android.gms.tasks.Task<Any?>)
                            .addOnCompleteListener(PurchaseCompleteListener(size, context, purchase, activity, count, results))
                            .addOnFailureListener(PurchaseFailureListener(size, context, purchase, activity, count, results))
                    }
                }
            }
            2 -> {
                val activity = second as CreateWidgetActivity
                // Passes the three string slots straight through to the activity; the invoke
                // argument is ignored.
                activity.applyItem(first as String, third as String, fourth as String)
            }
            3 -> {
                val uid = first as String
                val firestore = second as FirebaseFirestore
                val entity = third as GroupListEntity
                val callback = fourth as (Any?) -> Any?
                LoggerHolder.logger.log()
                // The info_center text fills the format string found under that resource id with
                // the current user's name.
                val message = mapOf(
                    "uid" to uid,
                    "type" to "info_center",
                    "text" to String.format(StringResources.getString(2132017771), UserSession.currentUser.name),
                    "createdAt" to Date()
                )
                firestore.collection("groups").document(entity.docId).collection("messages").add(message)
                val widgetMessage = mapOf(
                    "type" to "first_widget",
                    "createdAt" to Date()
                )
                firestore.collection("groups").document(entity.docId).collection("messages").add(widgetMessage)
                // The callback gets true as soon as both adds are issued; the writes are not
                // awaited, so true does not mean they succeeded.
                callback.invoke(true)
            }
            4 -> {
                val loadedRef = second as Ref.IntRef
                val expectedRef = third as Ref.IntRef
                val name = first as String
                val queue = fourth as TaskQueue
                val snapshot = value as RecordSnapshot
                LoggerHolder.logger.log()
                // A snapshot with no data, or with none of the three reference fields, ends this
                // step by completing the queue.
                val data = snapshot.data
                if (data != null) {
                    // Reference fields are tried in a fixed order, ref, partner, reward; only the
                    // first present one is loaded, tagged 1, 2 or 3, and the early return skips
                    // queue.complete here.
                    val ref = data[RecordRefName.refId.rawValue] as? RecordRef
                    if (ref != null) {
                        DocumentLoader.load(ref, RecordLoadedCallback(loadedRef, expectedRef, name, queue, 1))
                        return Unit
                    }
                    val partnerRef = data[RecordRefName.partnerRefId.rawValue] as? RecordRef
                    if (partnerRef != null) {
                        DocumentLoader.load(partnerRef, RecordLoadedCallback(loadedRef, expectedRef, name, queue, 2))
                        return Unit
                    }
                    val rewardRef = data[RecordRefName.rewardRefId.rawValue] as? RecordRef
                    if (rewardRef != null) {
                        DocumentLoader.load(rewardRef, RecordLoadedCallback(loadedRef, expectedRef, name, queue, 3))
                        return Unit
                    }
                    LoggerHolder.logger.log()
                }
                queue.complete()
            }
            else -> {
                val name = first as String
                val callback = second as (Any?) -> Any?
                val queryRef = third as Ref.ObjectRef<*>
                val context = fourth as Context
                // A typeface that is already resolved goes straight to the caller's callback;
                // otherwise an asset font is looked up by the query string held in queryRef.
                val typeface = value as Typeface?
                LoggerHolder.logger.log()
                if (typeface != null) {
                    LoggerHolder.logger.log()
                    callback.invoke(typeface)
                } else {
                    LoggerHolder.logger.log()
                    val query = queryRef.element as String
                    // Every outcome of the asset lookup, including no matching file, is routed
                    // through this fallback callback with either a typeface or null.
                    val fallback = FontFallbackCallback(name, queryRef, callback, context, 29)
                    val fileName = FontManager.assetFontFiles[query] as String?
                    if (fileName == null) {
                        fallback.invoke(null)
                    } else {
                        LoggerHolder.logger.log()
                        val cache = FontManager.typefaceCache
                        // The cache is keyed by asset file name, so each font file is created from
                        // assets only once and reused on later lookups.
                        if (cache.containsKey(fileName)) {
                            fallback.invoke(cache[fileName])
                        } else {
                            val loaded: Typeface = Typeface.createFromAsset(FontManager.assets, "fonts/$fileName")
                            cache[fileName] = loaded
                            fallback.invoke(loaded)
                        }
                    }
                }
            }
        }
        return Unit
    }

}
