// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.bridge2

import app.detail.handlers.ShopActionHandler
import app.detail.handlers.TaskCoroutine
import app.ui.adapters.IndexCallback
import app.ui.mixed.ShapeOptionsFragment
import app.widget4.AdCallback
import app.widget4.AppNames
import app.widget4.RewardedAdManager
import billing2.BillingCallbacks
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.model.UserPurchase
import com.sytenia.ui.create.IconPickerFragment
import com.sytenia.ui.detail.ShopDetailActivity
import com.sytenia.ui.home.PaymentActivity
import com.sytenia.ui.reminder.MainReminderActivity
import java.util.Locale
import app.strings.MessageDialogHelper
import app.constants.Constants
import app.prefs.PrefsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callback shared by several features; [kind] selects the behaviour and [target] holds the object it acts on.
 */
class CompositeCallback(
    @JvmField val kind: Int,
    @Suppress("UNUSED_PARAMETER") notUsed: Boolean,
) : BillingCallbacks, AdCallback, IndexCallback, androidx.appcompat.widget.SearchView.OnQueryTextListener {

    /**
     * Each callback casts this to the type it expects: RoomDatabase for insert and exists,
     * PaymentActivity for the billing callbacks, ShapeOptionsFragment for onSelected,
     * ShopDetailActivity for onAdReward, and IconPickerFragment or MainReminderActivity for the
     * search callbacks. Any other type fails with ClassCastException at the cast.
     */
    @JvmField
    var target: Any? = null

    /**
     * Passes false for the ignored flag, then sets target once the primary constructor has run.
     */
    constructor(target: Any?, kind: Int) : this(kind, false) {
        this.target = target
    }

    private fun traceStub(chars: String) {
    }

    /** Kind 0, the history dao over the AppDatabase in [target]: writes the event, replacing an older one of the same key. */
    suspend fun insert(event: EventRecord) {
        // The Room helper is called with isReadOnly false and inTransaction true, so the insert
        // gets a writable connection inside a transaction.
        androidx.room.util.performSuspending(target as androidx.room.RoomDatabase, false, true) { connection ->
            val statement = connection.prepare("INSERT OR REPLACE INTO `app_history` (`key`,`type`) VALUES (?,?)")
            // Bind indices are 1-based and follow the column order in the SQL: 1 is key and 2 is
            // type.
            try {
                statement.bindText(1, event.key)
                statement.bindText(2, event.type)
                statement.step()
            } finally {
                // Closing in finally releases the prepared statement even when bind or step
                // throws.
                statement.close()
            }
        }
    }

    /** Kind 0: whether the history holds [key]; the query itself is KeyedTask's. */
    suspend fun exists(key: String): Boolean =
        androidx.room.util.performSuspending(target as androidx.room.RoomDatabase, true, false, app.actions.KeyedTask(key, 2)) as Boolean? ?: false

    /**
     * The ad lifecycle notifications do nothing here; only onAdProgress and onAdReward act on ads.
     */
    override fun onAdClose() {
    }

    override fun onAdLoaded() {
    }

    override fun onAdReady() {
    }

    override fun onAdError() {
    }

    /**
     * An acknowledgement only reaches the logging calls and changes no state.
     */
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult, purchaseToken: String) {
        L7.e_2.debug(*arrayOfNulls<Any>(0))
        L7.e_2.debug()
    }


    /**
     * The billing client being ready changes no state; no query is started here.
     */
    override fun onBillingInitialized() {
        L7.e_2.debug(*arrayOfNulls<Any>(0))
    }


    /**
     * Each call makes a new scope that is not bound to any lifecycle and runs TaskCoroutine for
     * the manager on the main thread.
     */
    override fun onAdProgress(newManager: RewardedAdManager) {
        CoroutineScope(Dispatchers.Main).launch(block = TaskCoroutine(newManager))
    }

    /**
     * The response code in billingResult is not checked; only each purchase's own state decides
     * the outcome. A null list does nothing.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        L7.e_2.debug(*arrayOfNulls<Any>(0))
        L7.e_2.debug()
        if (list != null) {
            // The cast happens before the loop, so even an empty list needs a PaymentActivity
            // target.
            val activity = target as PaymentActivity
            for (purchase in list) {
                L7.e_2.debug(*arrayOfNulls<Any>(0))
                val originalJson = purchase.originalJson
                // The purchase's original JSON is read into a UserPurchase by the F9 call, and the
                // checks below use its product id and token.
                val userPurchase = F9.n_2().e(UserPurchase::class.java, originalJson) as UserPurchase
                val orderId = purchase.orderId
                // A purchase counts only if all four checks pass. For example, a PENDING purchase,
                // a null orderId, an empty token, or a product missing from Constants.productIds
                // is skipped.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                    orderId != null && userPurchase.purchaseToken.length > 0 && Constants.productIds.contains(userPurchase.productId)
                ) {
                    // The VIP and purchase flags are only ever set to true here and never cleared.
                    // A lifetime product also sets purchaseForever.
                    PrefsUtils.writeBooleanPref("isVip", true)
                    PrefsUtils.writeBooleanPref("purchaseDone", true)
                    if (userPurchase.productId == "widget.forever") {
                        PrefsUtils.writeBooleanPref("purchaseForever", true)
                    }
                    PrefsUtils.writeStringPref(userPurchase.productId, "productId")
                    PrefsUtils.writeStringPref(userPurchase.purchaseToken, "purchaseToken")
                    L7.e_2.debug()
                    // Runs once for each qualifying purchase, so a list with two valid purchases
                    // calls it twice.
                    activity.onPurchaseComplete(userPurchase.productId, orderId)
                }
            }
        }
    }

    /**
     * Hands the whole list to the activity without filtering.
     */
    override fun processPurchases(purchases: List<Purchase>) {
        L7.e_2.debug(*arrayOfNulls<Any>(0))
        (target as PaymentActivity).handlePurchases(purchases)
    }

    /**
     * The error code is only logged and no retry happens.
     */
    override fun onBillingError(code: Int) {
        L7.e_2.debug(*arrayOfNulls<Any>(0))
    }

    /**
     * When editActivity is null nothing happens, and the picker stays open. Otherwise the picker
     * is dismissed first, the chosen type is written into the shape builder, and the builder is
     * handed to the shape view.
     */
    override fun onSelected(shapeType: Int) {
        val shapePicker = target as ShapeOptionsFragment
        if (shapePicker.editActivity != null) {
            shapePicker.dismiss()
            val control = shapePicker.editActivity
            if (control != null) {
                val options = control.editState
                if (options != null) {
                    val shapeBuilder = control.shapeBuilder
                    if (shapeBuilder != null) shapeBuilder.d = shapeType
                    val callback = options.shapeView
                    if (callback != null) callback.setCurrentShapeBuilder(shapeBuilder)
                }
                val shapeLabel = control.titleView
                // Sets the title from a string resource id.
                if (shapeLabel != null) shapeLabel.setText(2132017775)
            }
        }
    }

    /**
     * Shows the loading state before the record is fetched with a ShopActionHandler of mode 0.
     */
    override fun onAdReward() {
        val activity = target as ShopDetailActivity
        activity.showLoadingButton()
        ShopDetailActivity.fetchRecord(activity, ShopActionHandler(activity, 0))
    }

    /**
     * History results follow the same path as processPurchases.
     */
    override fun onPurchaseHistoryRetrieved(purchases: MutableList<Purchase>) {
        L7.e_2.debug(*arrayOfNulls<Any>(0))
        (target as PaymentActivity).handlePurchases(purchases)
    }

    /**
     * Returning false for kind 17 lets SearchView handle the submit itself. The reminder filtering
     * happens in onQueryTextChange.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        when (kind) {
            17 -> return false
            else -> {
                val secondaryLayoutId = target as IconPickerFragment
                // An empty query or an empty item list skips the filtering, but focus is still
                // cleared and true is returned.
                if (query != null && query.length != 0 && !secondaryLayoutId.items.isEmpty()) {
                    // Shows the timed dialog, which is closed again in the try block below once
                    // filtering is done.
                    MessageDialogHelper.showTimedDialog(MessageDialogHelper.instance, secondaryLayoutId.requireContext(), null, null, null, 30)

                    val matches = ArrayList<GooglePlayItemEntity>()
                    for (item in secondaryLayoutId.items) {
                        val labelLower = item.name
                        val idLower = item.bundleID
                        val normalized = AppNames.normalizeKey(query)
                        // The query is normalized again for each item. If it normalizes to empty,
                        // every item is skipped, matches stays empty, and the empty view is shown.
                        if (normalized.isEmpty()) continue

                        val packageLower = idLower.lowercase(Locale.ROOT)
                        // Tokens come from both the name and the bundle id. Each alias group whose
                        // key is among them adds its aliases to the candidates.
                        val keywords = (AppNames.tokenize(labelLower) + AppNames.tokenize(idLower)).toSet()
                        val groupAliases = AppNames.appAliases.filterKeys { keywords.contains(it) }.values.flatten()
                        // Candidates are the name, the lowercased id, the package aliases and the
                        // group aliases, with duplicates removed. An item matches if any candidate
                        // normalizes to a non-empty key that passes the Td check against the
                        // query.
                        val candidates = (listOf(labelLower, packageLower) +
                            (AppNames.androidPackageAliases[packageLower] ?: emptyList()) + groupAliases).distinct()
                        val matched = candidates.any { candidate ->
                            val normalizedCandidate = AppNames.normalizeKey(candidate)
                            normalizedCandidate.length > 0 && Td.m_2.p0(normalizedCandidate, normalized, false)
                        }
                        if (matched) {
                            matches.add(item)
                        }
                    }

                    val v2 = secondaryLayoutId.binding!!
                    // 0 is View.VISIBLE and 8 is View.GONE, so the empty view shows only when
                    // nothing matched.
                    v2.emptyView.visibility = if (matches.isEmpty()) 0 else 8

                    val item = secondaryLayoutId.adapter
                    // When the adapter is null the list on screen is not updated.
                    item?.setItems(matches)

                    L7.e_2.debug(*arrayOfNulls<Any>(0))

                    // Dismisses the dialog, cancels the timer and clears both static references.
                    // Any exception is caught, so focus is still cleared after it.
                    try {
                        val item2 = MessageDialogHelper.dialog
                        if (item2 != null && item2.isShowing) {
                            val local = MessageDialogHelper.dialog
                            local?.dismiss()
                        }
                        MessageDialogHelper.dialog = null
                        val item3 = MessageDialogHelper.countDownTimer
                        item3?.cancel()
                        MessageDialogHelper.countDownTimer = null
                        L7.e_2.debug()
                    } catch (error: Exception) {
                        L7.e_2.debug(*arrayOfNulls<Any>(0))
                    }
                }

                // This throws if the binding is null, as it is after the fragment's view has gone.
                val binding2 = secondaryLayoutId.binding!!
                binding2.searchView.clearFocus()
                return true
            }
        }
    }

    /**
     * For kind 17, empty text shows all reminders. Any other text keeps reminders whose title or
     * description contains it, with both sides lowercased using the default locale.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        when (kind) {
            17 -> {
                val activity = target as MainReminderActivity
                val filtered: Collection<app.reminder.Reminder> = if (newText.length == 0) {
                    activity.reminders
                } else {
                    activity.reminders.filter { reminder ->
                        Td.m_2.p0(
                            reminder.title.lowercase(Locale.getDefault()),
                            newText.lowercase(Locale.getDefault()),
                            false
                        ) || Td.m_2.p0(
                            reminder.description.lowercase(Locale.getDefault()),
                            newText.lowercase(Locale.getDefault()),
                            false
                        )
                    }
                }
                // Both branches pass a list, so no match shows an empty list instead of leaving
                // the old one on screen.
                if (!filtered.isEmpty()) {
                    activity.showReminders(filtered.toMutableList())
                } else {
                    activity.showReminders(mutableListOf())
                }
            }
            else -> {}
        }
        // Always returns false, so SearchView still runs its own handling of the change.
        return false
    }
}
