/*
 * Routes user actions to screens, dialogs and external apps, and decides whether paid features may
 * be used. The payment checks consult c_2.F(), the current user's purchases and per-kind counters
 * in a private preferences file, and call openPayment when the user is blocked. Search results and
 * dynamic links are dispatched by item or handle type. Some open dialog fragments on the
 * activity's fragment manager, some start detail activities whose extras go through
 * ExtendedDataHolder under a random key, and the rest set flags on AppState and send local
 * broadcasts. createWidget resets the shared WidgetStore before it starts the editor.
 */
package app.widget4

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.b_2
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.actions.ActionHandler
import app.constants.Constants
import app.constants.PleaseNoteText
import app.detail.InviteDialogFragment
import app.detail.RecordPreviewDialog
import app.detail.RecordWidgetDialog
import app.detail.WidgetDetailDialogFragment
import app.launch.HostFragment
import app.logging2.Logger2
import app.prefs.PrefsUtils
import app.startup.SearchState
import app.utils.AppUtils as PreferenceEditor
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.bumptech.glide.c_2
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewManagerFactory
import com.mbridge.msdk.video.signal.communication.b_2 as PrefsProvider
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.UIColor
import com.sytenia.entity.WidgetOptions
import com.sytenia.model.DynamicHandleType
import com.sytenia.model.FromPayment
import com.sytenia.model.VideoPickerModel
import com.sytenia.model.Visibility
import com.sytenia.ui.create.CreateWidgetActivity
import com.sytenia.ui.detail.LivePhotoDetailActivity
import com.sytenia.ui.detail.WallpaperDetailActivity
import com.sytenia.ui.home.PaymentActivity
import java.util.Calendar
import java.util.Date
import java.util.Objects
import java.util.UUID

/**
 * Declares no fields of its own; every piece of state it reads or writes lives in AppState,
 * WidgetStore, SearchState or SharedPreferences.
 */
object NavigationHelper {
    /**
     * Returns true at once when c_2.F() is true. Otherwise it asks
     * widgetStyle.needsPayment(isPaid), and when payment is needed it opens the payment screen and
     * returns false. Of the parameters, only context, isPaid and widgetStyle affect the result.
     */
    fun canCreateWidget(
        context: Context,
        isPaid: Boolean,
        targetUid: String,
        baseUid: String,
        itemId: String,
        isFromRecord: Boolean,
        widgetStyle: WidgetStyle
    ): Boolean {
        val user = AppState.currentUser
        Objects.toString(user.buys)
        c_2.F()
        Logger2.relayFourth()
        // This early return skips the needsPayment check entirely, so no style is gated while
        // c_2.F() is true.
        if (c_2.F()) {
            return true
        }
        
        if (widgetStyle.needsPayment(isPaid)) {
            openPayment(context)
            return false
        }

        return true
    }

    /**
     * Only items owned by another user are gated: when targetUid equals MyApp.userId the result is
     * always true. For someone else's item, all three conditions must hold to block it. Example:
     * itemId "a", isPremium true, buys without "a" and c_2.F() false gives false and opens
     * payment. Either the purchase or a non-premium item gives true.
     */
    fun checkItemPayment(
        context: Context,
        targetUid: String,
        itemId: String,
        isPremium: Boolean
    ): Boolean {
        val user = AppState.currentUser
        if (targetUid != MyApp.userId) {
            Objects.toString(user.buys)
            c_2.F()
            Logger2.relayFourth()
            if (!user.buys.contains(itemId) && isPremium && !c_2.F()) {
                // Set before openPayment, so AppState.fromPayment already names the owner and item
                // when the payment screen starts.
                AppState.fromPayment = FromPayment(targetUid, itemId)
                openPayment(context)
                return false
            }
        }

        return true
    }

    /**
     * Flip, video and battery (gauge or mascot) styles each count against their own stored
     * counter, and every other style is never limited. Example: with freeWidgetSetLimit 3, a
     * stored flip count of 3 returns true and 2 returns false. When c_2.F() is true the limit
     * never applies.
     */
    fun hasReachedWidgetLimit(
        style: WidgetStyle
    ): Boolean {
        if (c_2.F()) {
            return false
        }
        
        val setCount = when {
            style.isFlip() -> {
                readWidgetSetCounter("flipWidgetSetCounter")
            }
            style.isVideo() -> {
                readWidgetSetCounter("videoWidgetSetCounter")
            }
            style.isBatteryGauge() || style.isBatteryMascot() -> {
                readWidgetSetCounter("batteryWidgetSetCounter")
            }
            else -> {
                // This return leaves the whole function, not just the when, so unlisted styles
                // never reach the comparison below.
                return false
            }
        }

        return setCount >= Constants.freeWidgetSetLimit
    }

    // Reads how many widgets of one kind have been set so far
    private fun readWidgetSetCounter(key: String): Int {
        // A key that has never been written reads as 0, so a fresh install starts below every
        // limit.
        val sharedPreferences: SharedPreferences? =
            b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        return sharedPreferences?.getInt(key, 0) ?: 0
    }

    fun isCompletionRequired(): Boolean = PrefsUtils.readBooleanPref("isCompletionRequired")

    /**
     * On the first call ever, the current time is stored as userCreatedAt, so the 30-day window
     * starts on that call. Example: a stored time of day 0 at 10:00 keeps this true up to and
     * including day 30 at 10:00, and false afterwards. A null read returns false.
     */
    fun isInFreePeriod(): Boolean {
        if (!PrefsUtils.hasPref("userCreatedAt")) {
            PrefsUtils.writeDatePref(Date(), "userCreatedAt")
        }

        val date = PrefsUtils.readDatePref("userCreatedAt")
        date?.let {
            date.toString()
            Logger2.relayFourth()

            val calendar = Calendar.getInstance()
            calendar.time = date

            // Calendar normalizes the added days, so a window that crosses a year end moves into
            // the next year correctly.
            calendar.add(Calendar.DAY_OF_YEAR, 30)

            val newDate = calendar.time
            val now = Date()
            // The comparison is inclusive, so the exact boundary instant still counts as inside
            // the period.
            if (now <= newDate) {
                return true
            }
        }

        return false
    }

    /**
     * Same scheme as isInFreePeriod but with a 7-day window keyed by firstAdLoadDate. The start
     * time is whatever moment this method first runs with the key absent.
     */
    fun isInFirstAdWeek(): Boolean {
        if (!PrefsUtils.hasPref("firstAdLoadDate")) {
            PrefsUtils.writeDatePref(Date(), "firstAdLoadDate")
        }

        val date = PrefsUtils.readDatePref("firstAdLoadDate")
        date?.let {
            date.toString()
            Logger2.relayFourth()

            val calendar = Calendar.getInstance()
            calendar.time = date

            calendar.add(Calendar.DAY_OF_YEAR, 7)

            val newDate = calendar.time
            val now = Date()
            if (now <= newDate) {
                return true
            }
        }

        return false
    }

    /**
     * Invalid URLs are ignored silently. A valid URL first has its short-link host rewritten, and
     * any http form becomes https. UrlHandler.handleDeepLink gets the first chance to consume it.
     * Only when that returns false is an ACTION_VIEW intent started, from the given context or
     * else from MyApp.mainActivity. If both are null, nothing starts.
     */
    fun openUrl(
        context: Context?,
        string: String
    ) {
        if (URLUtil.isValidUrl(string)) {
            // Rewrite short-link hosts to the current link host
            val cleanUrl = string
                .replace("https://short.example", "https://links.example")
                .replace("http://short.example", "https://links.example")
            val uri = Uri.parse(cleanUrl)
            if (!UrlHandler.handleDeepLink(uri)) {
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // Catches failures from startActivity, for example when no installed app can
                // handle the URI, so a bad link only logs.
                try {
                    if (context != null) {
                        context.startActivity(intent)
                    } else {
                        MyApp.mainActivity?.startActivity(intent)
                    }
                } catch (e: Exception) {
                    Logger2.relayEmpty()
                }

                uri.toString()
                Logger2.relayFourth()
            }
        }
    }

    /**
     * The URL is not rewritten and no deep-link handling is tried. The intent is pinned to one
     * browser package, so if that package is absent startActivity throws and the catch below only
     * logs. Nothing starts when MyApp.mainActivity is null.
     */
    fun openUrlInChrome(string: String) {
        if (!URLUtil.isValidUrl(string)) {
            return
        }

        val uri = Uri.parse(string)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setPackage("com.android.chrome")
        try {
            MyApp.mainActivity?.startActivity(intent)
        } catch (e: Exception) {
            Logger2.relayEmpty()
        }

        Objects.toString(uri)
        Logger2.relayFourth()
    }

    /**
     * Unowned widgets only get an alert. For other widgets the entity is wrapped as a
     * SearchEntity, and the dialog is chosen by parentDocId. An empty parentDocId opens
     * WidgetDetailDialogFragment, any other value opens RecordWidgetDialog. A context that is not
     * a FragmentActivity shows nothing.
     */
    fun showWidgetDialog(
        context: Activity,
        data: RecordWidgetEntity
    ) {
        if (data.widgetStyle == WidgetStyle.unowned) {
            UrlHandler.showAlert(
                context,
                WidgetUtils.getAppString(R.string.activity_edit_widget_can_not_edit)
            )
            return
        }

        val parentActivity = if (context is FragmentActivity) {
            context
        } else {
            null
        }
        parentActivity?.let {
            val search = SearchEntity(
                data.toItemMap(),
                data.docId
            )
            if (search.parentDocId.isEmpty()) {
                val dialog = WidgetDetailDialogFragment()
                dialog.search = search
                dialog.widget = data

                // DialogFragment.show throws IllegalStateException once the activity has saved its
                // state, so the try keeps a late tap from crashing.
                try {
                    if (parentActivity.supportFragmentManager != null) {
                        dialog.show(parentActivity.supportFragmentManager, null)
                    }
                } catch (e: Exception) {
                    Logger2.relayEmpty()
                }
            } else {
                val dialog = RecordWidgetDialog()
                dialog.searchEntity = search
                dialog.recordWidget = data

                try {
                    if (parentActivity.supportFragmentManager != null) {
                        dialog.show(parentActivity.supportFragmentManager, null)
                    }
                } catch (e: Exception) {
                    Logger2.relayEmpty()
                }
            }
        }
    }

    /**
     * Dispatches one search result by its itemType. Dialog types show a fragment, and wallpapers
     * and live photos start detail activities. Diys and icons first show a timed dialog, then load
     * a record asynchronously through FirestoreRepository.fetchRecord. Templates and shop go
     * through WidgetHelper. Any other type is ignored. AppState.searchReset is cleared first,
     * whatever the type.
     */
    fun handleSearchEntity(mContext: Context, data: SearchEntity) {
        Objects.toString(data.itemType)
        Logger2.relayFourth()

        AppState.searchReset = false
        val query = SearchState.searchQuery
        when (data.itemType) {
            ContentCategory.templates -> {
                WidgetHelper.openSearchEntity(mContext, data)
            }

            ContentCategory.widgets -> {
                if (data.parentDocId.isEmpty()) {
                    val dialog = WidgetDetailDialogFragment()
                    dialog.search = data
                    dialog.show((mContext as FragmentActivity).supportFragmentManager, null)
                } else {
                    val dialog = RecordWidgetDialog()
                    dialog.searchEntity = data
                    dialog.show((mContext as FragmentActivity).supportFragmentManager, null)
                }
            }

            ContentCategory.iconsets -> {
                val dialog = RecordPreviewDialog()
                dialog.search = data
                dialog.show((mContext as FragmentActivity).supportFragmentManager, null)
            }

            // Fetches the record named by uid and parentDocId. The ActionHandler is built with
            // code 7 here, while icons pass 6 to the same handler type.
            ContentCategory.diys -> {
                MessageDialogHelper.showTimedDialog(mContext)
                FirestoreRepository.db
                FirestoreRepository.fetchRecord(
                    data.uid,
                    data.parentDocId,
                    ActionHandler(mContext, 7)
                )
            }

            ContentCategory.wallpapers -> {
                // A random UUID plus a timestamp gives each launch its own key, so concurrent
                // launches do not overwrite each other's entry under that key.
                val key = UUID.randomUUID().toString() + WidgetHelper.formatFileTimestamp(Date())
                if (data.visibility == Visibility.partner) {
                    data.uid == MyApp.userId
                }
                val extras = ExtendedData(hashMapOf(
                    Pair("WALLPAPER_SEARCH_ENTITY", data),
                    Pair("WALLPAPER_TEMPLATE_ENTITY", null)
                ))

                // The entity travels through the in-memory holder while the Intent carries only
                // the key string. It is also stored under the activity's class name, and each new
                // launch replaces that second entry.
                ExtendedDataHolder.getInstance().putExtra(key, extras)
                ExtendedDataHolder.getInstance().putExtra(WallpaperDetailActivity::class.java.name, extras)
                val intent = Intent(mContext, WallpaperDetailActivity::class.java)
                intent.putExtra("MOVE_KEY", key)
                mContext.startActivity(intent)
            }

            ContentCategory.livephotos -> {
                val key = UUID.randomUUID().toString() + WidgetHelper.formatFileTimestamp(Date())
                if (data.visibility == Visibility.partner) {
                    data.uid == MyApp.userId
                }
                val extras = ExtendedData(hashMapOf(
                    Pair("LIVEPHOTO_SEARCH_ENTITY", data),
                    Pair("LIVEPHOTO_TEMPLATE_ENTITY", null)
                ))

                ExtendedDataHolder.getInstance().putExtra(key, extras)
                ExtendedDataHolder.getInstance().putExtra(LivePhotoDetailActivity::class.java.name, extras)
                val intent = Intent(mContext, LivePhotoDetailActivity::class.java)
                intent.putExtra("MOVE_KEY", key)
                mContext.startActivity(intent)
            }

            // Prefers the parent record's ids and falls back to the base ids. Example: parentDocId
            // "" with baseUid "u" and baseDocId "d" fetches ("u", "d"). If either chosen id is
            // empty, no fetch happens; the timed dialog is dismissed and an error toast is shown
            // instead.
            ContentCategory.icons -> {
                MessageDialogHelper.showTimedDialog(mContext)
                val ids = if (data.parentDocId.isNotEmpty()) {
                    Pair(data.uid, data.parentDocId)
                } else {
                    Pair(data.baseUid, data.baseDocId)
                }

                val uid = ids.first
                val docId = ids.second
                if (uid.isEmpty() || docId.isEmpty()) {
                    MessageDialogHelper.dismissAll()
                    WidgetUtils.showToastOnMainThread(
                        mContext,
                        WidgetUtils.getAppString(R.string.activity_shop_template_load_error)
                    )
                } else {
                    FirestoreRepository.db
                    FirestoreRepository.fetchRecord(
                        uid,
                        docId,
                        ActionHandler(mContext, 6)
                    )
                }
            }

            ContentCategory.shop -> {
                WidgetHelper.startShopDetail(mContext, data, null)
            }

            else -> {}
        }
    }

    /**
     * Converts the template to a SearchEntity and passes the original alongside it, so the detail
     * screen gets both forms.
     */
    fun openTemplate(
        context: Activity,
        data: RecordTemplateEntity
    ) {
        WidgetHelper.startDetailActivity(context, data.toSearchEntity(), data)
    }

    fun openIconset(
        context: Context,
        entity: RecordIconsetEntity,
        itemVisibility: Int
    ) {
        // Tests bit value 4 of itemVisibility: show is true only when that bit is clear. Example:
        // 5 (binary 101) gives false, and 3 (binary 011) gives true.
        val show = (itemVisibility and 4) == 0
        WidgetHelper.startDownload(context, show, false, entity.copy())
    }

    /**
     * Does nothing when template or context is null, and unowned widgets only get a toast.
     * Otherwise newWidget takes its uid, docId, code and premium flag from the template while
     * oldWidget keeps the entity's values. Both are handed to the editor together with oldWidget's
     * designs and type. Whatever the template says, newWidget always ends with isEditable false.
     */
    fun applyTemplate(
        context: Context?,
        entity: RecordWidgetEntity,
        template: RecordTemplateEntity?
    ) {
        if (template == null) return
        context?.let {
            if (entity.widgetStyle == WidgetStyle.unowned) {
                WidgetUtils.showToastOnMainThread(
                    context,
                    WidgetUtils.getAppString(R.string.activity_create_widget_cannot_copy_template)
                )
            } else {
                val oldWidget = entity.copy()
                val newWidget = entity.copy()
                val item = template.copyEntity()
                newWidget.uid = item.uid
                newWidget.docId = item.docId
                newWidget.code = item.baseItemId
                newWidget.isEditable = item.isEditable
                newWidget.isPremium = template.isPremium
                if (newWidget.isPremium) {
                    newWidget.isEditable = false
                }

                newWidget.isEditable = false
                WidgetHelper.startEditWidget(
                    it,
                    oldWidget,
                    newWidget,
                    oldWidget.toDesigns(),
                    oldWidget.widgetType,
                    true,
                    false
                )
            }
        }
    }

    fun pickVideo(
        context: Context,
        videoPickerModel: VideoPickerModel
    ) {
        // Video picking runs only on API level 31 and above; older versions get an alert instead.
        if (Build.VERSION.SDK_INT > 30) {
            // Devices from one manufacturer get an alert and no picker, even on supported
            // versions.
            if (Build.MANUFACTURER.equals("realme", ignoreCase = true)) {
                UrlHandler.showAlert(
                    context as Activity,
                    WidgetUtils.getAppString(R.string.activity_create_widget_android11_realme_video)
                )
                return
            }

            // Without a registered launcher in the model, no picker is shown and the call only
            // logs.
            if (videoPickerModel.startForResult != null) {
                Logger2.relayFourth()
                val intent = Intent()
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE offers only content that
                // ContentResolver can open as a stream. setTypeAndNormalize lowercases the MIME
                // type.
                intent.setTypeAndNormalize("video/*")
                intent.setAction(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                videoPickerModel.startForResult!!.launch(
                    Intent.createChooser(intent, "label_select_video")
                )
            } else {
                Logger2.relayFourth()
            }
        } else {
            UrlHandler.showAlert(
                context as Activity,
                WidgetUtils.getAppString(R.string.activity_create_widget_android11_need)
            )
        }
    }

    /**
     * Starts a fresh creation session. The shared WidgetStore is reset before startActivity, so
     * the editor never inherits the previous widget's colors, font, options or item lists, and
     * lastKey gets a new random UUID for each session. A non-blank createOption is passed as an
     * extra, and the transition animation is turned off.
     */
    fun createWidget(context: Context, createOption: String?) {
        // create record
        WidgetStore.currentRecord = RecordWidgetEntity()

        // create option & reset
        WidgetStore.secondaryColor = UIColor.moca
        WidgetStore.primaryColor = UIColor.white
        WidgetStore.fontName = "HiraMaruProN-W4"
        WidgetStore.alpha = 0
        WidgetStore.options = WidgetOptions()
        WidgetStore.favoriteItems.clear()
        WidgetStore.recentItems.clear()
        WidgetStore.note = ""
        WidgetStore.channel = null
        WidgetStore.hasShadow = false
        WidgetStore.lastKey = UUID.randomUUID().toString()

        val intent = Intent(context, CreateWidgetActivity::class.java)
        if (createOption != null && !createOption.isBlank()) {
            intent.putExtra("extra_create_option", createOption)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        }

        context.startActivity(intent)
        // overridePendingTransition(0, 0) must follow startActivity directly to take effect. It
        // only runs when the context is an Activity.
        if (createOption != null && !createOption.isBlank()) {
            (context as? Activity)?.overridePendingTransition(0, 0)
        }
    }

    /**
     * Returns silently when there is no main activity. The review manager is built from the
     * application context when one is available. The completion listener receives the manager, the
     * activity and code 11. Any exception is only logged.
     */
    fun requestReview() {
        Logger2.relayFourth()
        try {
            val activity = MyApp.mainActivity ?: return
            val appContext = activity.applicationContext
            val context = appContext ?: activity
            val manager = ReviewManagerFactory.create(context)
            val task = manager.requestReviewFlow()
            // The cast widens the review-info task to Task<Any?> so it matches the listener's
            // type.
            @Suppress("UNCHECKED_CAST")
            (task as Task<Any?>).addOnCompleteListener(HostFragment(11, manager, activity))
        } catch (e: Exception) {
            Logger2.relayEmpty()
        }
    }

    /**
     * When c_2.F() is true, a toast is shown and no screen opens. In every other case
     * PaymentActivity starts with FLAG_ACTIVITY_NEW_TASK, which allows starting it from a
     * non-Activity context.
     */
    fun openPayment(context: Context) {
        if (c_2.F()) {
            WidgetUtils.showToastOnMainThread(
                context,
                WidgetUtils.getAppString(R.string.activity_upgrade_even_narazu)
            )
            return
        }
        
        if (AppState.appVersion.isEmpty() || AppState.appId.isEmpty()) {
            val intent = Intent(context, PaymentActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            val intent = Intent(context, PaymentActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Handles a dynamic link in two passes. First, group, contact and fortune set pending flags on
     * AppState and send their own local broadcasts; group also saves the code under openGroup.
     * Then any type in the list below stores the type, the code (as lastError) and the option (as
     * lastMessage) and broadcasts readHandle. The first three types are not in that list, so they
     * never trigger readHandle.
     */
    fun handleDynamicLink(
        handleType: DynamicHandleType,
        code: String,
        option: String
    ) {
        Objects.toString(handleType)
        Logger2.relayFourth()
        when (handleType) {
            DynamicHandleType.group -> {
                val sharedPreferences: SharedPreferences? =
                    b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                if (sharedPreferences != null) {
                    PreferenceEditor.saveStringPreference(sharedPreferences, "openGroup", code)
                }
                // The flag is set before the broadcast, so a receiver that reads AppState when the
                // broadcast arrives already sees it.
                AppState.groupPending = true
                LocalBroadcastManager.getInstance(b_2.appContext()).sendBroadcast(Intent("readGroup"))
                "[open url handle group] handleRecordSignIn: $code"
                Logger2.relayFourth()
            }

            DynamicHandleType.contact -> {
                AppState.contactOpened = true
                PrefsProvider.sendBroadcast("readContact", LocalBroadcastManager.getInstance(b_2.appContext()))
                Logger2.relayFourth()
            }

            DynamicHandleType.fortune -> {
                AppState.fortunePending = true
                PrefsProvider.sendBroadcast("readFortune", LocalBroadcastManager.getInstance(b_2.appContext()))
                Logger2.relayFourth()
            }

            else -> {}
        }

        if (
            listOf(
            DynamicHandleType.record,
            DynamicHandleType.url,
            DynamicHandleType.user,
            DynamicHandleType.premium,
            DynamicHandleType.shop,
            DynamicHandleType.create,
            DynamicHandleType.lockscreen,
            DynamicHandleType.iconset,
            DynamicHandleType.widget,
            DynamicHandleType.template,
            DynamicHandleType.wallpaper,
            DynamicHandleType.diy,
            DynamicHandleType.livephoto,
            DynamicHandleType.search_template,
            DynamicHandleType.search_widget,
            DynamicHandleType.search_iconset,
            DynamicHandleType.search_lockscreen,
            DynamicHandleType.search_wallpaper,
            DynamicHandleType.search_widget_func,
            DynamicHandleType.search_livephoto,
            DynamicHandleType.invite_livephoto,
            DynamicHandleType.invite_icon,
            DynamicHandleType.invite_wallpaper,
            DynamicHandleType.invite_giftolive,
            DynamicHandleType.invite_diy
        ).contains(handleType)) {
            val user = AppState.currentUser
            // All three values are written before the readHandle broadcast, so its receiver can
            // read them from AppState.
            AppState.dynamicHandleType = handleType
            AppState.lastError = code
            AppState.lastMessage = option
            PrefsProvider.sendBroadcast("readHandle", LocalBroadcastManager.getInstance(b_2.appContext()))
        }
    }

    fun handleDynamicLinkWithoutOption(handleType: DynamicHandleType, text: String) {
        // Passes an empty option, so AppState.lastMessage becomes "" for listed types.
        handleDynamicLink(handleType, text, "")
    }

    fun shareText(context: Context, text: String) {
        val shareIntent = Intent()
        shareIntent.setAction(Intent.ACTION_SEND)
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        shareIntent.setType("text/plain")
        // Uses a chooser with no title so the user picks the target app every time.
        context.startActivity(Intent.createChooser(shareIntent, null))
    }

    fun showInviteDialog(context: MainActivity, url: String, kind: InviteKind, code: String) {
        val dialog = InviteDialogFragment()
        // Values go into the fragment's arguments Bundle, so they are restored if the system
        // recreates the dialog.
        val args = Bundle()
        args.putString("arg_image_url", url)
        args.putString("arg_invite_code", code)
        args.putString("arg_invite_kind", kind.rawValue)
        dialog.arguments = args
        dialog.show(context.supportFragmentManager, "InviteDownloadDialog")
    }

    /**
     * Leaves adTier unchanged when the country code is empty. Otherwise the first list containing
     * the code decides the tier, checked in the order us, high, middle, low, with normal when none
     * match. Example: a code listed in both the high and low lists yields high. Entries are
     * compared exactly after splitting on commas, so "A, B" contains " B" but not "B".
     */
    fun updateAdsTier() {
        val countryCode = MyApp.countryCode
        if (countryCode.isEmpty()) {
            return
        }

        val tier = when {
            PleaseNoteText.modifyAdsCountryListAndroid.asString().split(",").contains(countryCode) -> DelayedAnimateTask.us
            PleaseNoteText.modifyHighAdsCountryListAndroid.asString().split(",").contains(countryCode) -> DelayedAnimateTask.high
            PleaseNoteText.modifyMiddleAdsCountryListAndroid.asString().split(",").contains(countryCode) -> DelayedAnimateTask.middle
            PleaseNoteText.modifyLowAdsCountryListAndroid.asString().split(",").contains(countryCode) -> DelayedAnimateTask.low
            else -> DelayedAnimateTask.normal
        }

        val user = AppState.currentUser
        AppState.adTier = tier
        tier.toString()
        Logger2.relayFourth()
    }

    fun openUrlWithoutContext(string: String) {
        // A null context makes openUrl fall back to MyApp.mainActivity.
        this.openUrl(null, string)
    }

    fun shareTemplateLink(context: Context, id: String) {
        // The id is substituted into the Constants.itemUrl format and shared as plain text through
        // the chooser.
        this.shareText(context, String.format(Constants.itemUrl, id))
    }

    fun shareInviteText(context: Context, text: String) {
        // The text is substituted into the Constants.collectionUrl format before sharing.
        this.shareText(context, String.format(Constants.collectionUrl, text))
    }
}
