/*
 * Routes Android broadcasts to the object that owns this receiver. The integer kind is fixed at
 * construction and picks one branch of onReceive. That branch casts target to the single type it
 * expects and calls into it. Most branches do nothing while the owning activity is finishing.
 * Otherwise they match intent.action against plain action strings and reload data, redraw views,
 * or open pickers and dialogs. Kinds 19 and 8 share one mapping from connectivity state to a
 * numeric code. Kinds 14 and 23 pair with register(): once a connected network appears they
 * unregister themselves and clear target.
 */
package app.group.actions

import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.BatteryManager
import android.telephony.TelephonyManager
import android.util.Log
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import attributes.BatteryStatus
import collection.MyCollectionFragment
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.UIColor
import com.sytenia.entity.WidgetOptions
import com.sytenia.model.GroupDetailViewModel
import com.sytenia.ui.create.CreateIconsetActivity
import com.sytenia.ui.create.CreateWidgetActivity
import com.sytenia.ui.create.EditWidgetActivity
import com.sytenia.ui.create.EditWidgetLazyInit
import com.sytenia.ui.create.EditWidgetRunnable
import com.sytenia.ui.create.ImagePickerMode
import com.sytenia.ui.create.WidgetActionHandler
import com.sytenia.ui.group.GroupDetailActivity
import com.sytenia.ui.group.GroupFragment
import com.sytenia.ui.home.FavoriteDetailFragment
import com.sytenia.ui.home.HomeDetailActivity
import com.sytenia.ui.home.PaymentActivity
import com.sytenia.ui.home.SearchDetailFragment
import com.sytenia.ui.profile.ProfileFragment
import com.sytenia.ui.setting.SettingFragment
import com.sytenia.ui.walkthrough.WalkthroughPaymentActivity
import app.alert.AlertDialogBuilder
import common.WidgetReceiverBridge
import constraints.BatteryLowTag
import constraints.PowerReceiverHandler
import constraints.PowerTag
import constraints.StorageTag
import contracts.ClickTargetSecond
import app.widget4.ActionKey
import core.EditWidgetState
import app.widget4.FirestoreRepository
import core.PrefsHolder
import app.widget4.AppState
import app.widget4.WidgetHelper
import app.widget4.WidgetMode
import com.yalantis.ucrop.UCrop.Options as CropOptions
import app.dispatch4.TaggedWrapper
import dialog.AlertDialogBuilder as TextDialogBuilder
import app.widget.ui.UiEncoderUtils.createWebpOptions as createCropDestination
import app.widget.flip.FlipWidgetRenderer
import app.strings.FontManager
import drawing.BitmapCanvas
import com.yalantis.ucrop.UCrop as MultiTaskHandler
import java.util.Locale
import listeners.BaseReceiver
import wallpaper.UserPresenceReceiver
import lockscreen.WidgetKind
import logging.MLog
import android.os.Build.VERSION as BuildVersion
import media.NetworkStateReporter
import media.TelephonyCallbackAdapter
import navigation.MainDialogAction
import app.startup.SearchState
import app.startup.handlePendingDynamicLink
import app.startup.showPendingDialog
import app.startup.openPendingGroup as showPendingGroup
import com.google.firebase.firestore.SetOptions
import app.events.ClickEventFactory
import playback.NetworkTypeReporter
import android.os.Build.VERSION as SdkVersion
import app.prefs.PrefsUtils
import preview.PreviewHolder
import common.AudioPlugReceiver as JsonParser
import colorpicker.ColorPickerLauncher as ResultSender
import app.search.SearchFragment2
import app.search.SearchFragment3
import app.detail.DatePickerFragment
import app.detail.GifSearchFragment
import app.detail.ItemPickerSheet
import app.runnable.ViewRunnable
import app.ui.WidgetUtils
import widgets.AppWidgetsHelper

// One receiver class serving many owners; kind selects how target is handled.
class ActionBroadcastReceiver : BroadcastReceiver {

    /**
     * Owner object that every branch casts to its expected type. It is nullable and mutable
     * because the one-argument constructor leaves it null and kinds 14 and 23 set it back to null
     * after unregistering. Any owner built with that constructor must assign target before the
     * first broadcast arrives.
     */
    var target: Any? = null
    /**
     * Selects the branch in onReceive and the log tag in register. Values 0 to 23 each have their
     * own branch. Any other value falls through to the user-present handling, which casts target
     * to UserPresenceReceiver.
     */
    val kind: Int

    /**
     * Leaves target null. A later broadcast for any kind that casts target to a non-null type
     * throws unless the owner has set target first.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Used when the owner is known at creation. kind must match target's type, because no branch
     * checks it before casting.
     */
    constructor(target: Any?, kind: Int) {
        this.target = target
        this.kind = kind
    }

    /**
     * Handles kind 21 for a MainActivity. Each known action string calls one method on the
     * activity that processes pending work. Unknown actions reach the empty else branch, and
     * nothing at all runs once the activity is finishing.
     */
    private fun handleAction(context: Context,intent: Intent){
        MLog.i()
        val mainActivity = target as MainActivity
        if(mainActivity.isFinishing){
        }else{
            when{
                intent.action == "readGroup" -> {
                    mainActivity.showPendingGroup()
                }
                intent.action == "readTestRecord" -> {
                    // The pending record is swapped for an empty map before its uid and recordId
                    // keys are read. Each stored record is therefore taken at most once, even when
                    // either key is missing and the branch returns early.
                    if (PrefsHolder.pendingTestRecord.isNotEmpty()) {
                        val jobs = PrefsHolder.pendingTestRecord
                        PrefsHolder.pendingTestRecord = mapOf<String, String>()

                        val uid = jobs["uid"]
                        val id = jobs["recordId"]
                        if (uid == null || id == null) {
                            return
                        }
                    }
                }
                intent.action == "readFortune"->{
                    mainActivity.showPendingDialog()
                }
                intent.action == "readHandle" -> {
                    mainActivity.handlePendingDynamicLink()
                }
                intent.action == "closeItemView" ->{
                    MLog.i()
                    // Both preference flags are read on every closeItemView broadcast. Only the
                    // combination checked below leads to any further work.
                    val bHasSet = PrefsUtils.readBooleanPref("checkWidgetSet")
                    MLog.i()
                    val firstWidgetSet = PrefsUtils.readBooleanPref("firstWidgetSet")
                    MLog.i()
                    // The prompt needs all four conditions: the activity has resumed, test mode is
                    // on, checkWidgetSet is still false and firstWidgetSet is true.
                    if (mainActivity.hasResumed && MyApp.isTestMode && !bHasSet && firstWidgetSet) {
                        // checkWidgetSet is written before the launcher check. A launcher other
                        // than WidgetMode.A therefore still marks the check as done, and later
                        // broadcasts skip the prompt for good.
                        PrefsUtils.writeBooleanPref("checkWidgetSet", true)
                        val widgetMode = WidgetHelper.getLauncherType(mainActivity)
                        if (widgetMode!= WidgetMode.A) {
                            MLog.i()
                            return
                        }
                        MLog.i()
                        // The dialog's two actions are MainDialogAction codes 8 and 9 on the same
                        // activity. What they do is decided inside MainDialogAction, not here.
                        val dialogBuilder = AlertDialogBuilder(WidgetUtils.getAppString(2132018890), "", DialogStyle.DIALOG, true)
                        val buttonStyle = ButtonStyle.DEFAULT
                        dialogBuilder.addAction(DialogAction(WidgetUtils.getAppString(2132018925), buttonStyle, MainDialogAction(mainActivity, 8)))
                        dialogBuilder.addAction(DialogAction(WidgetUtils.getAppString(2132018029), buttonStyle, MainDialogAction(mainActivity, 9)))
                        dialogBuilder.show(mainActivity)
                    }
                }
                else -> {

                }
            }
        }
    }
    /**
     * Handles kind 19. It turns the active NetworkInfo into a numeric code and reports it to a
     * NetworkTypeReporter target. Branch 8 of onReceive repeats the same mapping for a
     * NetworkStateReporter.
     */
    private fun reportNetworkType(context: Context, intent: Intent){
        val networkTypeReporter = target as NetworkTypeReporter
        val connectMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        // 0 stays when the connectivity state cannot be read
        var networkType = 0

        // The labelled run block lets a missing ConnectivityManager or a SecurityException from
        // activeNetworkInfo jump out early. In that case networkType is still 0 when the report
        // below runs.
        run detect@{
            if (connectMgr == null) {
                return@detect
            }
            val netInof: NetworkInfo? = try {
                connectMgr.activeNetworkInfo
            } catch (e: SecurityException) {
                return@detect
            }
            // Traced codes: a connected type 1 network gives 2, type 6 gives 5 and type 9 gives 7.
            // Any other type outside 0, 4 and 5 gives 8. A null or disconnected network gives 1.
            if (netInof != null && netInof.isConnected) {
                networkType = when (netInof.type) {
                    1 -> 2
                    6 -> 5
                    9 -> 7
                    // Types 0, 4 and 5 are ConnectivityManager's mobile network types, so the
                    // radio subtype decides the code. For example, subtype 2 gives 3, subtype 13
                    // gives 5, subtype 18 gives 2 and an unlisted subtype such as 16 gives 6.
                    0, 4, 5 -> when (netInof.subtype) {
                        1, 2 -> 3
                        3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                        13 -> 5
                        18 -> 2
                        // Subtype 20 gives 9 only from SDK 29 onward. On older releases it gives
                        // 0, the same code as an unreadable state.
                        20 -> if (SdkVersion.SDK_INT >= 29) 9 else 0
                        else -> 6
                    }
                    else -> 8
                }
            } else {
                networkType = 1
            }
        }

        // From SDK 31, a code of 5 is not reported directly. A TelephonyCallbackAdapter in mode 1
        // is registered on the main executor and then unregistered at once, so any report on that
        // path comes from the adapter. Only a RuntimeException from the telephony calls falls back
        // to reporting 5 here.
        if (SdkVersion.SDK_INT >= 31 && networkType == 5) {
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val teleCb = TelephonyCallbackAdapter(networkTypeReporter, 1)
                telephonyManager.registerTelephonyCallback(context.mainExecutor, teleCb)
                telephonyManager.unregisterTelephonyCallback(teleCb)
            } catch (e: RuntimeException) {
                NetworkTypeReporter.updateNetworkType(networkTypeReporter, 5)
            }
        } else {
            // Every other case, including all codes on SDK 30 and lower, reports the computed code
            // directly.
            NetworkTypeReporter.updateNetworkType(networkTypeReporter, networkType)
        }
    }

    /**
     * Registers this receiver for CONNECTIVITY_ACTION on the context of the PushRegistration
     * target. Both branches register the same filter and differ only in the log tag. Kinds 14 and
     * 23 in onReceive later unregister from that same context, so target must still be set when
     * this is called.
     */
    fun register() {
        when(kind){
            14 ->{
                // Level 3 is Log.DEBUG, so the message appears only when debug logging is enabled
                // for the FirebaseMessaging tag.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Connectivity change received registered")
                }
                val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                (target as PushRegistration).getContext().registerReceiver(this, filter)
            }
            else ->{
                // Same filter and target as the kind 14 branch; only the log tag is
                // FirebaseInstanceId.
                if (Log.isLoggable("FirebaseInstanceId", 3)) {
                    Log.d("FirebaseInstanceId", "Connectivity change received registered")
                }
                val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                (target as PushRegistration).getContext().registerReceiver(this, filter)
            }
        }
    }

    /**
     * Every branch casts target to its owner type. If a receiver's kind does not match the object
     * stored in target, the cast fails on the first broadcast. Fragment branches test
     * activity?.isFinishing == true, so a fragment with no activity still runs its reload.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when(kind){
            0 ->run {
                MLog.i()
                val groupDetailActivity = target as GroupDetailActivity
                if(groupDetailActivity.isFinishing){
                }else{
                    // Only purchaseDidSuccessed is handled. It fetches the group messages again
                    // and observes them with GroupObserver mode 1, using the activity as lifecycle
                    // owner.
                    when(intent.action){
                        "purchaseDidSuccessed"->{
                            (groupDetailActivity.viewModel.value as GroupDetailViewModel).fetchMessages()
                                    .observe(groupDetailActivity, GroupObserver(groupDetailActivity, 1))
                        }
                    }
                }
            }
            1 ->run {
                val mGroupFragment = target as GroupFragment
                if(mGroupFragment.activity?.isFinishing == true){
                }else{
                    when{
                        // For each listed group, the stored name and image for the current user id
                        // are compared with the profile in PrefsHolder. A missing entry counts as
                        // an empty string. A group with no entry for the user is therefore
                        // rewritten unless both the profile name and image are empty.
                        intent.action == "updateGroupProfile" ->{
                            val uId = MyApp.userId
                            val groupEntities = mGroupFragment.contents as ArrayList<GroupListEntity>
                            groupEntities.forEach { o ->
                                val mName = o.nameList[uId] ?: ""
                                val mImage = o.imageList[uId] ?: ""
                                if(mName == PrefsHolder.user.name && mImage == PrefsHolder.user.image){
                                    MLog.i()
                                }else{
                                    val optionMap = BitmapCanvas.createLangMap(uId, PrefsHolder.user.name)
                                    val optionMap2 = BitmapCanvas.createLangMap(uId, PrefsHolder.user.image)
                                    // Only nameList and imageList, plus avatar when it applies, go
                                    // into the write. SetOptions.merge() keeps every other field
                                    // of the group document as it is.
                                    val combinedMap = mutableMapOf<String, Any?>(
                                            "nameList" to optionMap,
                                            "imageList" to optionMap2
                                    )

                                    // The avatar field is updated as well, but only when the
                                    // group's uid equals the current user id.
                                    if(o.uid == uId){
                                        combinedMap["avatar"] = PrefsHolder.user.image
                                    }

                                    // Each changed group gets its own document write keyed by
                                    // docId. No completion listener is attached, so the loop
                                    // continues without waiting for earlier writes.
                                    FirestoreRepository.firestore.collection("groups")
                                            .document(o.docId)
                                            .set(combinedMap, SetOptions.merge())
                                    MLog.i()
                                }
                            }
                        }
                    }
                }
            }
            2 ->run {
                MLog.i()
                // The target is a FavoriteDetailFragment. On reloadSearchDetail it resets its
                // defaults, rebuilds its views and then fetches results with true, in that order.
                val mSearchDetailFragment = target as FavoriteDetailFragment
                if(mSearchDetailFragment.activity?.isFinishing == true){
                }else{
                    when{
                        intent.action == "reloadSearchDetail" ->{
                            mSearchDetailFragment.initDefaults()
                            mSearchDetailFragment.setupViews()
                            mSearchDetailFragment.fetchResults(true)
                        }
                    }
                }
            }
            3 ->run {
                // This branch has no finishing check. reloadSearchDetail rebuilds the grid and
                // refreshes whatever the activity's state.
                val mSearchDetailFragment = target as HomeDetailActivity
                MLog.i()
                when{
                    intent.action == "reloadSearchDetail" ->{
                        mSearchDetailFragment.setupGridView()
                        mSearchDetailFragment.refresh(true)
                    }
                }
            }
            4 ->{
                MLog.i()
                val mPaymentActivity = target as PaymentActivity
                if(mPaymentActivity.isFinishing){
                }else{
                    when{
                        // Only toastRestore is handled. It shows the failed_purchase_widget string
                        // through the application context, so the toast does not depend on this
                        // activity staying alive.
                        intent.action == "toastRestore" ->{
                            val applicationContext = mPaymentActivity.applicationContext
                            kotlin.collections.c_2.showToast(applicationContext, "getApplicationContext(...)", R.string.failed_purchase_widget, applicationContext)
                        }
                    }
                }
            }
            5 ->run {
                MLog.i()
                val mSearchDetailFragment = target as SearchFragment2
                if(mSearchDetailFragment.activity?.isFinishing == true){
                }else{
                    when{
                        intent.action == "reloadSearchChild" ->{
                            // The index is the fragment's section_number argument. It falls back
                            // to 1 only when arguments is null; arguments without that key give
                            // getInt's default of 0. The flag is cleared before loadSearch(true)
                            // runs.
                            PrefsHolder.sectionLoaded[mSearchDetailFragment.arguments?.getInt("section_number") ?: 1] = false
                            // The tag filter is copied from AppState.lastTitle before the search
                            // reloads.
                            SearchState.tagFilter = AppState.lastTitle
                            mSearchDetailFragment.loadSearch(true)
                        }
                    }
                }
            }
            6 ->run {
                MLog.i()
                val mSearchDetailFragment = target as SearchDetailFragment
                if(mSearchDetailFragment.activity?.isFinishing == true){
                }else{
                    when{
                        // Reload order on this fragment: arguments are read again, the grid is set
                        // up, and only then are results loaded with true.
                        intent.action == "reloadSearchDetail" ->{
                            mSearchDetailFragment.loadArguments()
                            mSearchDetailFragment.setupGrid()
                            mSearchDetailFragment.loadResults(true)
                        }
                    }
                }
            }
            7 ->run {
                val mSearchDetailFragment = target as SearchFragment3
                if(mSearchDetailFragment.activity?.isFinishing == true){
                }else{
                    when{
                        intent.action == "reloadSearchChild" ->{
                            // This branch always clears section 1, whatever the fragment's
                            // arguments, before runSearch(true).
                            PrefsHolder.sectionLoaded[1] = false
                            mSearchDetailFragment.runSearch(true)
                        }
                    }
                }
            }
            8 ->run {
                // Same mapping and SDK checks as reportNetworkType. This branch reports to a
                // NetworkStateReporter and builds the telephony adapter in mode 0 instead of 1.
                val networkStateReporter = target as NetworkStateReporter
                val connectMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                // 0 stays when the connectivity state cannot be read
                var networkType = 0

                run detect@{
                    if (connectMgr == null) {
                        return@detect
                    }
                    val netInof: NetworkInfo? = try {
                        connectMgr.activeNetworkInfo
                    } catch (e: SecurityException) {
                        return@detect
                    }
                    if (netInof != null && netInof.isConnected) {
                        networkType = when (netInof.type) {
                            1 -> 2
                            6 -> 5
                            9 -> 7
                            0, 4, 5 -> when (netInof.subtype) {
                                1, 2 -> 3
                                3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17 -> 4
                                13 -> 5
                                18 -> 2
                                20 -> if (BuildVersion.SDK_INT >= 29) 9 else 0
                                else -> 6
                            }
                            else -> 8
                        }
                    } else {
                        networkType = 1
                    }
                }

                if (BuildVersion.SDK_INT >= 31 && networkType == 5) {
                    try {
                        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val teleCb = TelephonyCallbackAdapter(networkStateReporter, 0)
                        telephonyManager.registerTelephonyCallback(context.mainExecutor, teleCb)
                        telephonyManager.unregisterTelephonyCallback(teleCb)
                    } catch (e: RuntimeException) {
                        NetworkStateReporter.updateNetworkType(networkStateReporter, 5)
                    }
                } else {
                    NetworkStateReporter.updateNetworkType(networkStateReporter, networkType)
                }
            }
            9 ->run {
                val mFragment = target as MyCollectionFragment
                if(mFragment.activity?.isFinishing == true){
                }else{
                    when{
                        intent.action == "reloadMyCollection" ->{
                            // Tabs 1 and 2 each have their own AppState flag. Each flag is reset
                            // after a broadcast whether or not a reload ran, so a reload triggered
                            // only by forceReload also consumes the pending flag. Any other tab
                            // index does nothing.
                            when(mFragment.tabIndex){
                                1->{
                                    if(AppState.shouldReloadDrafts || mFragment.forceReload){
                                        MLog.i()
                                        // The refresh indicator is switched on before the
                                        // presenter reload starts. This needs the fragment's
                                        // binding to be present.
                                        mFragment.binding!!.refreshLayout.isRefreshing = true
                                        mFragment.presenter().reloadFirstTab()
                                    }
                                    AppState.shouldReloadDrafts = false
                                }
                                2->{
                                    if(AppState.shouldReloadCollection || mFragment.forceReload){
                                        MLog.i()
                                        mFragment.binding!!.refreshLayout.isRefreshing = true
                                        mFragment.presenter().reloadSecondTab()
                                    }
                                    AppState.shouldReloadCollection = false
                                }
                            }
                        }
                    }
                }
            }
            10 ->run {
                MLog.i()
                val profileFragment = target as ProfileFragment
                if(profileFragment.activity?.isFinishing == true){
                }else{
                    when{
                        intent.action == "updateProfile" ->{
                            // updateProfile binds the user profile to the fragment's views again;
                            // no other action is handled here.
                            profileFragment.bindUserProfile()
                        }
                    }
                }
            }
            11->run{
                val receiver = target as PowerReceiverHandler
                // trackerType selects the constraint. 0 handles power actions, 1 handles battery
                // level actions and any other value handles storage actions. Each logs under its
                // own tag before mapping the action to setState.
                when (receiver.trackerType) {
                    0 -> {
                        // A null action returns from onReceive before anything is logged or
                        // changed.
                        val action = intent.action ?: return
                        androidx.work.s_2.d().a(PowerTag.TAG, "Received $action")
                        when (action) {
                            // Disconnected or discharging sets false, and connected or charging
                            // sets true. Any other action is logged but leaves the state
                            // unchanged.
                            Intent.ACTION_POWER_DISCONNECTED -> receiver.setState(false)
                            BatteryManager.ACTION_DISCHARGING -> receiver.setState(false)
                            BatteryManager.ACTION_CHARGING -> receiver.setState(true)
                            Intent.ACTION_POWER_CONNECTED -> receiver.setState(true)
                        }
                    }
                    1 -> {
                        intent.action ?: return
                        androidx.work.s_2.d().a(BatteryLowTag.TAG, "Received " + intent.action)
                        when (intent.action) {
                            // BATTERY_OKAY sets true and BATTERY_LOW sets false. As with power,
                            // any other action only gets logged.
                            Intent.ACTION_BATTERY_OKAY -> receiver.setState(true)
                            Intent.ACTION_BATTERY_LOW -> receiver.setState(false)
                        }
                    }
                    else -> {
                        intent.action ?: return
                        androidx.work.s_2.d().a(StorageTag.TAG, "Received " + intent.action)
                        when (intent.action) {
                            // Low storage sets false and storage OK sets true.
                            Intent.ACTION_DEVICE_STORAGE_LOW -> receiver.setState(false)
                            Intent.ACTION_DEVICE_STORAGE_OK -> receiver.setState(true)
                        }
                    }
                }
            }
            12 ->run {
                MLog.i()
                val mFragment = target as SettingFragment
                if(mFragment.activity?.isFinishing == true){
                }else{
                    when{
                        // A successful purchase refreshes the settings data, while reloadBirthday
                        // refreshes only the scroll state.
                        intent.action == "purchaseDidSuccessed" ->{
                            mFragment.refreshData()
                        }
                        intent.action == "reloadBirthday" ->{
                            mFragment.refreshScrollState()
                        }
                    }
                }
            }
            13 ->{
                val mPaymentActivity = target as WalkthroughPaymentActivity
                MLog.i()
                if(mPaymentActivity.isFinishing){
                }else{
                    when{
                        // Same toastRestore handling as kind 4, but for the walkthrough payment
                        // activity.
                        intent.action == "toastRestore" ->{
                            val applicationContext = mPaymentActivity.applicationContext
                            kotlin.collections.c_2.showToast(applicationContext, "getApplicationContext(...)", R.string.failed_purchase_widget, applicationContext)
                        }
                    }
                }
            }
            14 ->run {
                // Acts only when target is non-null and reports a connection. target is cleared
                // last, because unregisterReceiver needs the context taken from it. Broadcasts
                // that arrive after that find null and do nothing.
                val b = target as PushRegistration?
                if (b!=null&&b.isConnected()) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.")
                    }
                    FirebaseInstanceId.d(target as PushRegistration, 0L)
                    (target as PushRegistration).getContext().unregisterReceiver(this)
                    target = null
                }
            }
            15 ->run {
                // Sticky broadcasts replayed at registration time are skipped. Only changes that
                // happen after registering produce a result.
                if (isInitialStickyBroadcast) {
                    return
                }
                val jobParser = target as JsonParser
                // Needs the target's batteryStatus and taggedWrapper to be of the cast types. The
                // entity resolved from context and intent goes straight to the target's onResult.
                val receiveEntity = WidgetReceiverBridge.resolve(context, intent, jobParser.batteryStatus as BatteryStatus, jobParser.taggedWrapper as TaggedWrapper)
                jobParser.onResult(receiveEntity)
            }
            16 ->run {
                MLog.i()
                val mActivity = target as CreateIconsetActivity
                if(mActivity.isFinishing){
                }else{
                    when{
                        intent.action == "purchaseDidSuccessed" ->{
                            (mActivity.adapter)?.let {
                                val contents = it.items
                                contents.forEach { o ->
                                    o.viewed = true
                                    o.check = true
                                }
                                it.items = contents
                            }
                        }
                    }
                }
            }

            17 ->{
                MLog.i()
                val mCreateWidgetActivity = target as CreateWidgetActivity
                if(mCreateWidgetActivity.isFinishing){
                }else{
                    when{
                        intent.action == "reloadCreateWidget" ->{
                            // reloadCreateWidget only refreshes the activity's list.
                            mCreateWidgetActivity.refreshList()
                        }
                    }
                }
            }
            18 ->{
                MLog.i()
                val mEditWidgetActivity = target as EditWidgetActivity
                // The adapter is read before the finishing check. clearGifSelection and
                // updateFlipPhotoHeader use it to redraw.
                val iconAdapter = mEditWidgetActivity.adapter
                if(mEditWidgetActivity.isFinishing){
                }else{
                    when{
                        intent.action == "reloadBirthday" ->{
                            mEditWidgetActivity.showVersionInfo()
                        }
                        intent.action == "reloadEditWidget" ->{
                            // Both reloadEditWidget and the preview-only variant reset the session
                            // and refresh widget data. Only the full reload also posts
                            // EditWidgetRunnable mode 5 to the preview container. That runnable
                            // runs later on the view's message queue, not inside onReceive.
                            mEditWidgetActivity.resetSession()
                            mEditWidgetActivity.refreshWidgetData()
                            mEditWidgetActivity.binding.previewContainer.post(EditWidgetRunnable(mEditWidgetActivity, 5))
                        }
                        intent.action == "reloadEditWidgetPreviewOnly" ->{
                            mEditWidgetActivity.resetSession()
                            mEditWidgetActivity.refreshWidgetData()
                        }
                        intent.action == "openImagePicker" -> {
                            // Every launchMediaPicker call in this branch is preceded by setting
                            // currentLayer: BACKGROUND here, BATTERY_SLOT for slots and FLIP for
                            // flip images.
                            mEditWidgetActivity.currentLayer = ImagePickerMode.BACKGROUND
                            mEditWidgetActivity.launchMediaPicker()
                        }
                        intent.action == "openBatterySlotImagePicker" -> {
                            // Slot actions read battery_slot_index with a default of -1, so a
                            // missing extra fails the 0..4 check and nothing opens. For example,
                            // index 2 is stored in batterySlotIndex before the picker launches.
                            val slotIndex = intent.getIntExtra("battery_slot_index", -1)
                            if (slotIndex in 0..4) {
                                mEditWidgetActivity.batterySlotIndex = slotIndex
                                mEditWidgetActivity.currentLayer = ImagePickerMode.BATTERY_SLOT
                                mEditWidgetActivity.launchMediaPicker()
                            }
                        }
                        intent.action == "openBatterySlotGifPicker" -> {
                            val slotIndex = intent.getIntExtra("battery_slot_index", -1)
                            if (slotIndex in 0..4) {
                                mEditWidgetActivity.batterySlotIndex = slotIndex
                                // The sheet's callbacks are WidgetActionHandler mode 9 and
                                // EditWidgetLazyInit modes 3 and 4, all bound to this activity.
                                // This branch does not set currentLayer, unlike the image and file
                                // slot pickers.
                                val gifSheet = ItemPickerSheet().apply {
                                    onFrameSelected = WidgetActionHandler(mEditWidgetActivity, 9)
                                    onGifImported = EditWidgetLazyInit(mEditWidgetActivity, 3)
                                    onVideoImported = EditWidgetLazyInit(mEditWidgetActivity, 4)
                                }
                                gifSheet.show(mEditWidgetActivity.supportFragmentManager, "BatterySlotGifSelection")
                            }
                        }
                        intent.action == "openBatterySlotFilePicker" -> {
                            val slotIndex = intent.getIntExtra("battery_slot_index", -1)
                            if (slotIndex in 0..4) {
                                mEditWidgetActivity.batterySlotIndex = slotIndex
                                mEditWidgetActivity.currentLayer = ImagePickerMode.BATTERY_SLOT
                                mEditWidgetActivity.importPhotoLauncher.launch("image/*")
                            }
                        }
                        intent.action == "openBatterySlotVideoPicker" -> {
                            val slotIndex = intent.getIntExtra("battery_slot_index", -1)
                            if (slotIndex in 0..4) {
                                mEditWidgetActivity.batterySlotIndex = slotIndex
                                mEditWidgetActivity.currentLayer = ImagePickerMode.BATTERY_SLOT
                                // Uses the video import launcher with an input built by
                                // ClickEventFactory from ClickTargetSecond.DEFAULT.
                                mEditWidgetActivity.importVideoLauncher.launch(ClickEventFactory.create(ClickTargetSecond.DEFAULT))
                            }
                        }
                        intent.action == "openBatteryMascotGaugeColorPicker" -> {
                            val slotIndex = intent.getIntExtra("battery_slot_index", -1)
                            if (slotIndex in 0..4) {
                                // The slot index goes into mascotGaugeIndex, not batterySlotIndex.
                                // The colour comes from the saved list, then the defaults, then
                                // #4DAC8C. For example, with two saved colours and slot 3,
                                // getOrNull gives null and defaults[3] is used when the defaults
                                // have at least four entries.
                                mEditWidgetActivity.mascotGaugeIndex = slotIndex
                                val gaugeColors = WidgetOptions.getBatteryMascotGaugeColorsOrDefaults(EditWidgetState.widgetOptions)
                                var colorHex = gaugeColors.getOrNull(slotIndex)
                                if (colorHex == null) {
                                    val defaults = WidgetOptions.getDefaultBatteryMascotGaugeColors()
                                    colorHex = if (slotIndex in defaults.indices) defaults[slotIndex] else "#4DAC8C"
                                }
                                // Any parse failure falls back to rgb(77, 172, 140). That is the
                                // same colour as #4DAC8C, since 0x4D is 77, 0xAC is 172 and 0x8C
                                // is 140.
                                val initialColor = try { Color.parseColor(colorHex) } catch (e: Throwable) { Color.rgb(77, 172, 140) }
                                // The result returns under BATTERY_GAUGE_COLOR_REQUEST_KEY with
                                // false as the last argument. The main colour picker below uses
                                // REQUEST_KEY and true.
                                ResultSender.show(mEditWidgetActivity, "BATTERY_GAUGE_COLOR_REQUEST_KEY", initialColor, false)
                            }
                        }
                        intent.action == "openColorPikcer" ->{

                            // The ordinal of colorTarget picks the stored colour: 1 primary, 2
                            // secondary, 3 accent, and any other ordinal white.
                            val mColor = when (EditWidgetState.colorTarget.ordinal) {
                                1 -> EditWidgetState.primaryColor
                                2 -> EditWidgetState.secondaryColor
                                3 -> EditWidgetState.accentColor
                                else-> UIColor.white
                            }
                            // #AARRGGBB is reordered before parsing
                            val finalColor: String = if (mColor.startsWith("#") && mColor.length == 9) {
                                // For #11223344, hexColorFrom receives "#4411", "22" and "33": the
                                // last byte goes first, followed by the first three. Values of any
                                // other form go to parseColor unchanged, and parseColor throws
                                // IllegalArgumentException on text it cannot read.
                                BitmapCanvas.hexColorFrom(StringBuilder("#").append(mColor.substring(7, 9)).append(mColor.substring(1, 3)),
                                        mColor.substring(3, 5),
                                        mColor.substring(5, 7)
                                )
                            } else {
                                mColor
                            }
                            val iColor = Color.parseColor(finalColor)
                            MLog.i()
                            ResultSender.show(mEditWidgetActivity, "REQUEST_KEY", iColor, true)
                        }
                        intent.action == "openDatePikcer" ->{
                            // The activity is checked again for finishing or destroyed state
                            // before a fragment dialog is shown on its FragmentManager.
                            if (mEditWidgetActivity.isFinishing || mEditWidgetActivity.isDestroyed) {
                                return
                            }
                            val mDatePickerFragment = DatePickerFragment()
                            // The chosen date reaches the activity through WidgetActionHandler
                            // mode 14. The picker is shown with a null tag.
                            mDatePickerFragment.onDateSelected = WidgetActionHandler(mEditWidgetActivity, 14)
                            mDatePickerFragment.show(mEditWidgetActivity.supportFragmentManager, null)
                        }
                        intent.action == "openTextPikcer" ->{
                            val context = mEditWidgetActivity.applicationContext
                            // The field is built from the application context and prefilled with
                            // EditWidgetState.titleText, with at most five lines.
                            val editText = EditText(context)
                            editText.hint = WidgetUtils.getAppString(R.string.create_widget_text_hint)
                            editText.setText(EditWidgetState.titleText)
                            editText.setMaxLines(5)
                            editText.setText(EditWidgetState.titleText)

                            val dialogBuilder = TextDialogBuilder(mEditWidgetActivity).setTitle(WidgetUtils.getAppString(R.string.create_widget_text_hint))
                            WidgetUtils.setDialogView(dialogBuilder, editText)
                            // The confirm button's DialogClickListener mode 3 receives the
                            // EditText and the activity. Cancel has no listener and only dismisses
                            // the dialog.
                            dialogBuilder.setPositiveButton(WidgetUtils.getAppString(R.string.confirm), DialogClickListener(3, editText, mEditWidgetActivity))
                            dialogBuilder.setNegativeButton(WidgetUtils.getAppString(R.string.cancel_label), null)
                            dialogBuilder.show()
                        }
                        intent.action == "openFontPikcer" ->{
                            // An empty fontName goes straight to the generic dialog below.
                            // Otherwise the name is looked up in typefaceCache as it is, then
                            // again after normalising. Only when both lookups return null or empty
                            // text is the missing-font dialog shown, followed by a return.
                            if (mEditWidgetActivity.entity.fontName.length != 0) {
                                var newStr = mEditWidgetActivity.entity.fontName
                                val cachedFont = FontManager.typefaceCache[newStr] as CharSequence?
                                if (cachedFont == null || cachedFont.length == 0) {
                                    // Normalisation trace: "Open_Sans-Bold" loses - and _ to
                                    // become "OpenSansBold", is lowercased with the default locale
                                    // to "opensansbold", and then drops every character that
                                    // isFontKeySeparator accepts.
                                    val pattern = "-|_".toPattern()
                                    val matcher = pattern.matcher(newStr)
                                    newStr = matcher.replaceAll("")

                                    newStr = newStr.lowercase(Locale.getDefault())
                                    val list = newStr.toCharArray()
                                    val strBuilder = StringBuilder()
                                    list.forEach { alpha ->
                                        if (!com.bumptech.glide.c_2.isFontKeySeparator(alpha))
                                            strBuilder.append(alpha)
                                    }
                                    newStr = strBuilder.toString()

                                    val normalizedFont = FontManager.typefaceCache[newStr] as CharSequence?
                                    if (normalizedFont == null || normalizedFont.length == 0) {
                                        try {
                                            // The missing-font dialog formats the original
                                            // fontName into its message and into its second
                                            // action, WidgetActionHandler mode 12. The third
                                            // action uses mode 13.
                                            val dialogBuilder = AlertDialogBuilder(
                                                    WidgetUtils.getAppString(2132017557),
                                                    String.format(WidgetUtils.getAppString(2132017556), mEditWidgetActivity.entity.fontName),
                                                    DialogStyle.IOS,
                                                    true
                                            )
                                            val buttonStyle = ButtonStyle.DEFAULT
                                            dialogBuilder.addAction(DialogAction(WidgetUtils.getAppString(2132017548), buttonStyle, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.i_2(25)))
                                            dialogBuilder.addAction(DialogAction(String.format(WidgetUtils.getAppString(2132017549), mEditWidgetActivity.entity.fontName), buttonStyle, WidgetActionHandler(mEditWidgetActivity, 12)))
                                            dialogBuilder.addAction(DialogAction(WidgetUtils.getAppString(2132017555), buttonStyle, WidgetActionHandler(mEditWidgetActivity, 13)))
                                            dialogBuilder.show(mEditWidgetActivity)
                                        } catch (e: Exception) {
                                            // An exception while building or showing the dialog is
                                            // logged and swallowed. The return after it still
                                            // skips the generic dialog.
                                            MLog.e()
                                        }
                                        return
                                    }
                                }
                            }
                            try{
                                // Reached when fontName is empty or a cache lookup found text.
                                // This dialog has no message, and its third action is
                                // WidgetActionHandler mode 10.
                                val dialogBuilder = AlertDialogBuilder(
                                        WidgetUtils.getAppString(2132017557),
                                        "",
                                        DialogStyle.IOS,
                                        true
                                )
                                val buttonStyle = ButtonStyle.DEFAULT
                                dialogBuilder.addAction(DialogAction(WidgetUtils.getAppString(2132017548), buttonStyle, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.i_2(23)))
                                dialogBuilder.addAction(DialogAction(WidgetUtils.getAppString(2132017550), buttonStyle, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.i_2(24)))
                                dialogBuilder.addAction(DialogAction(WidgetUtils.getAppString(2132017555), buttonStyle, WidgetActionHandler(mEditWidgetActivity, 10)))
                                dialogBuilder.show(mEditWidgetActivity)
                            }catch (e: Exception){
                                MLog.e()
                            }
                        }
                        intent.action == "openGifPicker" ->{
                            mEditWidgetActivity.launchGifPicker()
                        }
                        intent.action == "clearGifSelection" ->{
                            // Clears the GIF lists on the activity, on EditWidgetState and on its
                            // widgetEntity. It then sends ActionKey.reloadEditWidget's name as a
                            // local broadcast through the application context. The adapter is
                            // redrawn straight away, without waiting for that broadcast.
                            mEditWidgetActivity.mediaItems.clear()
                            EditWidgetState.styleGifImagesToDisplay= ArrayList()
                            EditWidgetState.gifImages= ArrayList()
                            EditWidgetState.widgetEntity.gifImages = ArrayList()
                            EditWidgetState.widgetEntity.gifSrc = ArrayList()
                            mEditWidgetActivity.entity.gifImages = ArrayList()
                            mEditWidgetActivity.entity.gifSrc = ArrayList()
                            EditWidgetState.styleGifSrc = null
                            EditWidgetState.widgetEntity.gifSrc = ArrayList()
                            mEditWidgetActivity.entity.gifSrc = ArrayList()
                            LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext()).sendBroadcast(Intent(ActionKey.reloadEditWidget.name))
                            iconAdapter.notifyDataSetChanged()
                        }
                        intent.action == "openVideoPicker" ->{
                            val bottomSheet = GifSearchFragment()
                            // The selected video comes back through WidgetActionHandler mode 8.
                            bottomSheet.onVideoSelected = WidgetActionHandler(mEditWidgetActivity, 8)
                            bottomSheet.show(mEditWidgetActivity.supportFragmentManager, "VideoSelectionBottomSheet")
                        }
                        intent.action == "openOwnVideoPicker" ->{
                            // Launches the own-video launcher with the same ClickEventFactory
                            // input as the battery slot video picker.
                            mEditWidgetActivity.importOwnVideoLauncher.launch(ClickEventFactory.create(ClickTargetSecond.DEFAULT))
                        }
                        intent.action == "openYoutubePicker" ->{
                            mEditWidgetActivity.launchYoutubePicker()
                        }
                        intent.action == "openFlipImagePicker" ->{
                            val currentWidgetType = mEditWidgetActivity.widgetDesign.designStyle
                            // flipCount is maxFlipImages for the current design style. Once
                            // flipImages already holds that many, a maximum_layer_count toast is
                            // shown instead of the picker.
                            val flipCount = if (currentWidgetType.isSlideStyle()) AppWidgetsHelper.maxFlipImages(currentWidgetType) else AppWidgetsHelper.maxFlipImages(currentWidgetType)
                            if (EditWidgetState.flipImages.size >= flipCount) {
                                val applicationContext = mEditWidgetActivity.applicationContext
                                kotlin.collections.c_2.showToast(applicationContext, "getApplicationContext(...)", R.string.maximum_layer_count, applicationContext)
                            } else {
                                mEditWidgetActivity.currentLayer = ImagePickerMode.FLIP
                                mEditWidgetActivity.launchMediaPicker()
                            }


                        }
                        intent.action == "editFlipImage" -> {
                            // Editing needs extra_flip_index (default -1) to fall inside
                            // flipImagePaths, the path to be non-blank and parseImageUri to return
                            // a Uri. If any check fails, nothing happens.
                            val flipIndex = intent.getIntExtra("extra_flip_index", -1)
                            if (flipIndex >= 0 && flipIndex < EditWidgetState.flipImagePaths.size) {
                                val imagePath = EditWidgetState.flipImagePaths[flipIndex]
                                if (!imagePath.isBlank()) {
                                    val sourceUri = EditWidgetActivity.parseImageUri(imagePath)
                                    if (sourceUri != null) {
                                        // The millisecond timestamp gives each crop output its own
                                        // name, for example flip_crop_2_ followed by the time, so
                                        // crops do not overwrite each other in the cache
                                        // directory.
                                        val destName = "flip_crop_${flipIndex}_${System.currentTimeMillis()}"
                                        val cacheDir = mEditWidgetActivity.cacheDir
                                        val temp = createCropDestination(cacheDir, destName)
                                        val destinationUri = temp.first as Uri
                                        val options = temp.second as CropOptions
                                        val widgetSize = mEditWidgetActivity.sizeProvider.previewSize()
                                        // The crop is square and capped at twice the larger
                                        // preview side. A 300 by 200 preview allows at most 600 by
                                        // 600.
                                        val maxDim = Math.max(widgetSize.width, widgetSize.height) * 2
                                        val builder = MultiTaskHandler.of(sourceUri, destinationUri)
                                        builder.withAspectRatio(1.0f, 1.0f)
                                        builder.withMaxResultSize(maxDim, maxDim)
                                        builder.withOptions(options)
                                        // This local intent is the crop intent and shadows the
                                        // broadcast intent for the rest of the block.
                                        val intent = builder.getIntent(mEditWidgetActivity)
                                        // pendingFlipIndex is stored before flipCropLauncher
                                        // starts the crop.
                                        mEditWidgetActivity.pendingFlipIndex = flipIndex
                                        mEditWidgetActivity.flipCropLauncher.launch(intent)
                                    }
                                }
                            }
                        }
                        intent.action == "updateFlipPhotoHeader" ->{
                            // Only redraws the adapter, for example after a flip photo header has
                            // changed.
                            iconAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            19 ->{
                // Kind 19 delegates to reportNetworkType with the same context and intent.
                reportNetworkType(context, intent)
            }
            20 ->{
                val targetObj = target as BaseReceiver
                // Kind 20 ignores the action and refreshes the BaseReceiver target on every
                // broadcast.
                targetObj.refresh()
            }
            21 ->{
                handleAction(context, intent)
            }
            22 ->{
                val mPreviewHolder = target as PreviewHolder
                // Posts ViewRunnable mode 19 to the holder's handler, so the work runs through
                // that handler rather than inside onReceive.
                mPreviewHolder.handler.post(ViewRunnable(mPreviewHolder, 19))
            }
            23 ->run{
                // Mirrors kind 14, but reads the connection from the registration context's
                // ConnectivityManager instead of isConnected(). A null manager or no connected
                // network leaves the receiver registered for the next change.
                val mPushRegistration = target as PushRegistration?
                if(mPushRegistration!=null){
                    val connectivityManager = mPushRegistration.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                    val networkInfo = connectivityManager?.activeNetworkInfo
                    if (networkInfo != null && networkInfo.isConnected) {
                        if (Log.isLoggable("FirebaseInstanceId", Log.DEBUG)) {
                            Log.d("FirebaseInstanceId", "Connectivity changed. Starting background sync.")
                        }
                        FirebaseInstanceId.d(target as PushRegistration, 0L)
                        (target as PushRegistration).getContext().unregisterReceiver(this)
                        target = null
                    }
                }
            }
            else ->{
                val receiverObj = target as UserPresenceReceiver
                val action = intent?.action
                // Only ACTION_USER_PRESENT is handled. Any other action, or a null one, does
                // nothing.
                if (action == Intent.ACTION_USER_PRESENT) {
                    val nowMs = System.currentTimeMillis()
                    // Trace: an unlock at 10,500 ms after one accepted at 10,000 ms gives 500 and
                    // is ignored. lastUnlockAt changes only on accepted unlocks, so a burst of
                    // unlocks is measured from the last accepted one.
                    val elapsedSinceLastUnlock = nowMs - receiverObj.lastUnlockAt

                    // Unlock events closer than one second apart are ignored
                    if (elapsedSinceLastUnlock < 1000L) {
                        MLog.i()
                        return
                    }
                    receiverObj.lastUnlockAt = nowMs
                    MLog.i()

                    val targetWidget = receiverObj.player
                    if(targetWidget!=null){
                        // Repeat mode is 2 for every widget kind except DIY, which gets 0. The
                        // player is then sought with seekTo(5, 0L), the receiver state is updated,
                        // and prepare runs before play.
                        targetWidget.setRepeatMode(if (receiverObj.getWidgetKind() != WidgetKind.DIY) 2 else 0)
                        targetWidget.seekTo(5, 0L)
                        receiverObj.updateState()
                        targetWidget.prepare()
                        targetWidget.play()
                    }
                }
            }
        }
    }
}
