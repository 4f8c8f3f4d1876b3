/*
 * Runs settings-screen actions through one callable class. Each SettingActionHandler is built with
 * a fragment and an integer action code, and invoke runs the branch for that code. Code 26 passes
 * its argument, a SettingType, to handleItemClick, which branches on the enum's ordinal. Many item
 * branches build action sheets whose buttons are new SettingActionHandler instances with other
 * codes, so a tap often goes through handleItemClick first and invoke later. Branches share state
 * held in Prefs, the "widgetclubapp" SharedPreferences file, AppState and MyApp statics, and
 * fragment fields such as entries, retryCount and tapCount.
 */
package app.dispatch3

import clickhandlers.ClickHandlers as DialogCallback
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import billing2.BillingManager
import callbacks.AdShowCallback
import app.json.PurchasesQueryCallback as PurchaseQueryCallback
import app.json.SuccessDispatcher
import com.android.billingclient.api.QueryPurchasesParams
import com.bumptech.glide.Glide
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.location.LocationServices
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.SetOptions
import com.sytenia.MyApp
import com.sytenia.model.WidgetSetManager
import com.sytenia.ui.login.GoogleSignInActivity
import com.sytenia.ui.setting.SettingFragment
import app.keys.PrefKeys
import app.widget4.UrlHandler as AlertHelper
import app.startup.AppOpenAdManager
import app.widget4.AppState
import app.widget4.FirestoreRepository
import app.widget4.Language
import app.widget4.NavigationHelper
import app.widget4.WidgetStore
import app.detail.BirthdayDialogFragment as CustomDatePickerDialog
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.detail.handlers.LambdaDispatcher as UploadCallback
import kotlin.jvm.internal.M_2
import app.strings.MessageDialogHelper as LoadingDialog
import logging.DebugLog
import prefs.Prefs
import app.alert.AlertDialogBuilder as ActionSheet
import tasks.CacheClearTask
import app.actions.ContactsImageStorage as StorageUploader
import upload.UploadEntry
import upload.UploadSuccessListener
import app.receiver.CommonUtils
import java.io.File
import java.util.Date
import java.util.UUID
import app.dispatch3.LocationCityCallback as SettingLocationCallback
import app.dispatch3.SettingType as SettingItem

/**
 * Implements the function type (Any?) -> Any?, so an instance can be handed anywhere a callback is
 * expected, for example to DialogAction or a success listener. actionType is fixed at construction
 * and picks the branch in invoke. Building one handler per code keeps no state in the handler
 * itself: all effects land on the fragment or on global stores.
 */
class SettingActionHandler(
    val fragment: SettingFragment,
    val actionType: Int
) : (Any?) -> Any? {

    /**
     * Every path returns Unit, either directly or through handleItemClick. The meaning of arg
     * depends on the code: a Location or null for 18 and 25, a SettingType for 26, an Error or
     * null for codes with no branch of their own, and it is ignored elsewhere. A wrong runtime
     * type makes the cast throw ClassCastException.
     */
    override fun invoke(arg: Any?): Any? {
        when (actionType) {
            0 -> {
                // Sets a process-wide flag in AppState. It is not persisted, so it lasts only
                // while the process lives.
                AppState.forceOwnFiller = true
                AlertHelper.showAlert(fragment.requireActivity(), message = "失敗時の自社フィラー表示を強制に変更にさせました")
            }
            1 -> {
                val firstAdLoad = Date()
                // The return value of addDays is ignored and the timestamp is read from the same
                // Date object. Any eight-day shift therefore has to happen in place on
                // firstAdLoad.
                CommonUtils.addDays(-8, firstAdLoad)
                val timestamp = firstAdLoad.time
                val preferences = android.support.v4.media.session.b_2.appContext()
                    .getSharedPreferences("widgetclubapp", 0)
                // The write is skipped if the preferences lookup yields null. commit writes
                // synchronously before the alert is shown.
                if (preferences != null) {
                    val editor = preferences.edit()
                    editor.putLong("firstAdLoadDate", timestamp)
                    editor.commit()
                }
                AlertHelper.showAlert(fragment.requireActivity(), message = "広告閲覧8日目に変更しました")
            }
            2 -> {
                // Same write as code 1, but with the current time, so firstAdLoadDate becomes now.
                val firstAdLoad = Date()
                val timestamp = firstAdLoad.time
                val preferences = android.support.v4.media.session.b_2.appContext()
                    .getSharedPreferences("widgetclubapp", 0)
                if (preferences != null) {
                    val editor = preferences.edit()
                    editor.putLong("firstAdLoadDate", timestamp)
                    editor.commit()
                }
                AlertHelper.showAlert(fragment.requireActivity(), message = "広告閲覧1日目に変更しました")
            }
            3 -> {
                // Flips between exactly two values. Any code other than "jp", for example "gb",
                // becomes "jp", and "jp" becomes "us".
                if (MyApp.countryCode == "jp") {
                    MyApp.countryCode = "us"
                } else {
                    MyApp.countryCode = "jp"
                }
                // Runs after the country change, so the ads tier is recomputed from the new
                // countryCode.
                NavigationHelper.updateAdsTier()
                AlertHelper.showAlert(fragment.requireActivity(), message = MyApp.countryCode + "に変更しました")
            }
            4 -> {
                // Toggles by presence. Turning the option off removes the key instead of storing
                // false, so getBoolean then reads whatever default Prefs uses for a missing key.
                if (Prefs.getBoolean("show_diy_all")) {
                    Prefs.remove("show_diy_all")
                    AlertHelper.showAlert(fragment.requireActivity(), title = "DIY壁紙通常表示に変更しました")
                } else {
                    Prefs.putBoolean("show_diy_all", true)
                    AlertHelper.showAlert(fragment.requireActivity(), title = "DIY壁紙全表示に変更しました")
                }
                return Unit
            }
            5 -> {
                // The alert text is chosen from the old value before the flag flips. The app open
                // ad manager is then asked to show an ad regardless of which way it flipped.
                if (!Prefs.getBoolean("testOpenAdDay")) {
                    AlertHelper.showAlert(fragment.requireActivity(), message = "初回起動から1日後にしました")
                    Prefs.putBoolean("testOpenAdDay", true)
                } else {
                    AlertHelper.showAlert(fragment.requireActivity(), message = "初回起動を元に戻しました")
                    Prefs.putBoolean("testOpenAdDay", false)
                }
                AppOpenAdManager.getInstance(fragment.requireContext())
                    .show(fragment.requireActivity(), AdShowCallback(22))
            }
            6 -> {
                // Starts a fresh upload queue for this run. Entries from an earlier run are
                // dropped, not merged.
                fragment.entries = ArrayList()
                LoadingDialog.show(fragment.requireContext(), "initialize...", "0/60")
                val firestore = FirestoreRepository.firestore
                val userId = MyApp.userId
                // The snapshot document is written only when Firestore is available and the user
                // id is non-null and non-empty. The widget loop below runs either way.
                if (firestore != null && userId != null && userId.length != 0) {
                    val storedCity = Prefs.getString(PrefKeys.WEATHER_CITY)
                    // An empty stored city is sent as "none", so the document never holds an empty
                    // city string.
                    val city = if (storedCity.length == 0) "none" else storedCity
                    val defaultTemp = if (MyApp.isCelsius) "°C" else "°F"
                    val unitKey = PrefKeys.TEMPERATURE_UNIT
                    // Stored unit 1 gives "°C" and any other stored value gives "°F". With no
                    // stored key, MyApp.isCelsius decides, so a missing key and a stored 0 can
                    // give different results.
                    val temp = if (Prefs.contains(unitKey)) {
                        if (Prefs.getInt(unitKey) == 1) "°C" else "°F"
                    } else {
                        defaultTemp
                    }
                    // With no stored update date, the current time is sent in its place.
                    val weatherUpdateDate = Prefs.getDate(PrefKeys.WEATHER_UPDATE_DATE) ?: Date()
                    val latitude = Prefs.getString(PrefKeys.LATITUDE)
                    val longitude = Prefs.getString(PrefKeys.LONGITUDE)
                    val weatherJson = Prefs.getString(PrefKeys.WEATHER_JSON)
                    val data = mapOf(
                        "platform" to "android",
                        "isVip" to com.bumptech.glide.c_2.F(),
                        "city" to city,
                        "weatherTemp" to temp,
                        "latitude" to latitude,
                        "longitude" to longitude,
                        "json" to weatherJson,
                        "updateDate" to weatherUpdateDate,
                        "createdAt" to Date()
                    )
                    // SetOptions.merge updates only these fields on an existing document and keeps
                    // its other fields. The returned task is not observed, so a failed write goes
                    // unreported here.
                    firestore.collection("debugContacts").document(userId)
                        .set(data, SetOptions.merge())
                }
                val sizeKeys = listOf("small", "medium", "large")
                var progressCount = 0
                // Covers widget ids 1 through 20 with three sizes each, up to 60 presets.
                // progressCount rises once per widget id, so the loading text moves through 1/60
                // to 20/60.
                for (widgetId in 1 until 21) {
                    progressCount++
                    LoadingDialog.show(fragment.requireContext(), "initialize...", "$progressCount/60")
                    for (sizeKey in sizeKeys) {
                        val presetKey = WidgetSetManager.buildWidgetKey(widgetId, sizeKey)
                        // A failing preset is skipped and the next one is tried
                        try {
                            val widgetItem = WidgetSetManager.createWidget(fragment.requireContext(), presetKey)
                            if (widgetItem != null) {
                                var backImage: String? = widgetItem.backImage
                                // A null avatar becomes "", while backImage keeps a null from the
                                // widget item.
                                var avatarImage: String? = widgetItem.avatarImage ?: ""
                                DebugLog.debug()
                                // Group designs take their back and avatar images from Prefs keyed
                                // by group id. An empty or null group id keeps the widget's own
                                // images.
                                if (widgetItem.designStyle.endsWith("_group")) {
                                    val groupId = widgetItem.groupId ?: ""
                                    if (groupId.length != 0) {
                                        backImage = Prefs.getString(PrefKeys.GROUP_BACK_IMAGE + widgetItem.groupId)
                                        avatarImage = Prefs.getString(PrefKeys.GROUP_AVATAR_IMAGE + widgetItem.groupId)
                                    }
                                }
                                val partnerDocId = widgetItem.partnerDocId
                                if (partnerDocId != null) {
                                    val partnerItemId = widgetItem.partnerItemId
                                    // A partner image applies only when both partner ids are
                                    // non-empty. It overrides any group image chosen above, and a
                                    // missing stored value becomes "".
                                    if (partnerItemId != null && partnerDocId.length > 0 && partnerItemId.length > 0) {
                                        val prefKey = PrefKeys.PARTNER_BACK_IMAGE + "_" + partnerItemId + "_" + partnerDocId
                                        val preferences = android.support.v4.media.session.b_2.appContext()
                                            .getSharedPreferences("widgetclubapp", 0)
                                        backImage = preferences?.getString(prefKey, null) ?: ""
                                    }
                                }
                                val previewMap = mapOf(
                                    "designStyle" to widgetItem.designStyle,
                                    "imageName" to widgetItem.imageName,
                                    "backImage" to backImage,
                                    "backColor" to widgetItem.backColor,
                                    "themeColor" to widgetItem.themeColor,
                                    "fontName" to widgetItem.fontName,
                                    "text" to widgetItem.text,
                                    "text1" to widgetItem.text1,
                                    "text2" to widgetItem.text2,
                                    "text3" to widgetItem.text3,
                                    "size" to widgetItem.size,
                                    "date" to widgetItem.date,
                                    "avatarImage" to avatarImage,
                                    "groupId" to (widgetItem.groupId ?: ""),
                                    "fixed" to widgetItem.fixed,
                                    "partnerItemId" to (widgetItem.partnerItemId ?: ""),
                                    "partnerUid" to (widgetItem.partnerUid ?: ""),
                                    "partnerRecordId" to (widgetItem.partnerRecordId ?: ""),
                                    "partnerDocId" to (widgetItem.partnerDocId ?: ""),
                                    "partner" to (widgetItem.partner ?: ""),
                                    "premium" to (widgetItem.premium ?: ""),
                                    "moveApp" to (widgetItem.moveApp ?: ""),
                                    "moveName" to (widgetItem.moveApp ?: ""),
                                    "moveValue" to (widgetItem.moveApp ?: ""),
                                    "movePreview" to (widgetItem.moveApp ?: "")
                                )
                                // Saves the preview map under the preset key. A null document id
                                // means nothing is queued for upload.
                                val docId = FirestoreRepository.saveDebugWidget(presetKey, previewMap)
                                // Only entries with a document id and a non-empty local back image
                                // path are queued. A null backImage throws here and is swallowed
                                // by the catch, which skips that preset.
                                if (docId != null && backImage!!.length != 0) {
                                    val uri = Uri.fromFile(File(backImage))
                                    val entry = UploadEntry()
                                    entry.docId = docId
                                    entry.url = uri
                                    fragment.entries.add(entry)
                                }
                            }
                            DebugLog.debug()
                        } catch (exception: Exception) {
                            continue
                        }
                    }
                }

                // Code 17 shows the "send complete" result. It runs at once when nothing was
                // queued, and otherwise it is handed to each upload's callback.
                val completionCallback = SettingActionHandler(fragment, 17)
                if (fragment.entries.size == 0) {
                    completionCallback.invoke(null)
                } else {
                    // retryCount is seeded with the number of queued uploads before any upload
                    // starts, for use by the per-upload callbacks.
                    fragment.retryCount = fragment.entries.size
                    LoadingDialog.show(fragment.requireContext(), "running...", "1/" + fragment.entries.size)
                    for (entry in fragment.entries) {
                        val uri = entry.url
                        val docId = entry.docId
                        // Each file gets a random UUID name with a .png suffix, so uploads in the
                        // same folder do not overwrite each other.
                        val fileName = String.format("%s.png", UUID.randomUUID())
                        val uploader = StorageUploader
                        val uploadCallback = UploadCallback(16, fragment, completionCallback)
                        val fileRef = uploader.folderRef.child(fileName)
                        val metadata = uploader.metadata
                        // These checks throw IllegalArgumentException before putFile is called if
                        // the uri or the shared upload metadata is null.
                        Preconditions.checkArgument(uri != null, "uri cannot be null")
                        Preconditions.checkArgument(metadata != null, "metadata cannot be null")
                        val uploadTask = fileRef.putFile(uri!!, metadata)
                        val successListener = UploadSuccessListener(fileRef, uploadCallback, docId, 0)
                        Preconditions.checkNotNull(successListener)
                        // Only a success listener is attached. A failed upload triggers nothing
                        // from this code.
                        uploadTask.addOnSuccessListener(successListener)
                    }
                }
                return Unit
            }
            7 -> {
                val context = fragment.requireContext()
                // Shows the loading dialog before the clear starts. The disk work runs on a new
                // thread with the fragment passed in, and Glide's memory cache is cleared on the
                // calling thread, which Glide requires to be the main thread.
                LoadingDialog.show(context, CommonUtils.getString(2132017308))
                Thread(CacheClearTask(20, context, fragment)).start()
                Glide.get(context).clearMemory()
            }
            8 -> {
                val context = fragment.requireContext()
                val optimize = Prefs.getBoolean("imageOptim")
                // The alert text is chosen from the value before the toggle, and then imageOptim
                // is flipped.
                if (!optimize) {
                    AlertHelper.showAlert(context as Activity, title = CommonUtils.getString(2132017787))
                } else {
                    AlertHelper.showAlert(context as Activity, title = CommonUtils.getString(2132018040))
                }
                Prefs.putBoolean("imageOptim", !optimize)
            }
            9 -> {
                // Codes 9, 10 and 11 store 90, 180 and 365 in SERIAL_CODE_DAYS, and code 12
                // removes the key. Each then refreshes all widgets so they read the new value.
                val key = PrefKeys.SERIAL_CODE_DAYS
                val preferences = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0,
                    "widgetclubapp", "getSharedPreferences(...)")
                if (preferences != null) {
                    val editor = preferences.edit()
                    editor.putInt(key, 90)
                    editor.commit()
                }
                WidgetStore.updateAllWidgets(fragment.requireContext())
            }
            10 -> {
                val key = PrefKeys.SERIAL_CODE_DAYS
                val preferences = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0,
                    "widgetclubapp", "getSharedPreferences(...)")
                if (preferences != null) {
                    val editor = preferences.edit()
                    editor.putInt(key, 180)
                    editor.commit()
                }
                WidgetStore.updateAllWidgets(fragment.requireContext())
            }
            11 -> {
                val key = PrefKeys.SERIAL_CODE_DAYS
                val preferences = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0,
                    "widgetclubapp", "getSharedPreferences(...)")
                if (preferences != null) {
                    val editor = preferences.edit()
                    editor.putInt(key, 365)
                    editor.commit()
                }
                WidgetStore.updateAllWidgets(fragment.requireContext())
            }
            12 -> {
                val key = PrefKeys.SERIAL_CODE_DAYS
                val preferences = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0,
                    "widgetclubapp", "getSharedPreferences(...)")
                if (preferences != null) {
                    preferences.edit().remove(key).commit()
                }
                WidgetStore.updateAllWidgets(fragment.requireContext())
            }
            13 -> {
                // Sets a process-wide flag in AppState, not persisted, like code 0.
                AppState.failFirstAdLoad = true
                AlertHelper.showAlert(fragment.requireActivity(), message = "1度目の広告ロードを失敗させました")
            }
            14 -> {
                fragment.showDeleteAccountDialog()
            }
            15 -> {
                val key = PrefKeys.TEMPERATURE_UNIT
                // A missing key is read as 10, which matches neither unit. For example, with no
                // stored unit, 10 != 1, so the first °C choice always writes. If 1 is already
                // stored, nothing changes and no refresh runs.
                if ((if (Prefs.contains(key)) Prefs.getInt(key) else 10) != 1) {
                    Prefs.putInt(1, key)
                    // The stored weather update date is removed along with the unit change, before
                    // the fragment refreshes its data and scroll state.
                    Prefs.remove(PrefKeys.WEATHER_UPDATE_DATE)
                    fragment.refreshData()
                    fragment.refreshScrollState()
                }
                return Unit
            }
            16 -> {
                val key = PrefKeys.TEMPERATURE_UNIT
                // The °F counterpart of code 15. A missing key reads as 10, so 0 is written and
                // the refresh runs.
                if ((if (Prefs.contains(key)) Prefs.getInt(key) else 10) != 0) {
                    Prefs.putInt(0, key)
                    Prefs.remove(PrefKeys.WEATHER_UPDATE_DATE)
                    fragment.refreshData()
                    fragment.refreshScrollState()
                }
                return Unit
            }
            17 -> {
                LoadingDialog.showResult(fragment.requireContext(), "send complete")
            }
            18 -> {
                // A null location, for example when no last location is known, does nothing.
                // Otherwise reverse geocoding gets a callback built with mode 1. Code 25 does the
                // same with mode 0.
                val location = arg as Location?
                if (location != null) {
                    fragment.reverseGeocode(location.latitude, location.longitude,
                        SettingLocationCallback(fragment, location, 1))
                }
                return Unit
            }
            19 -> {
                val context = fragment.requireContext()
                // Opens the system home-app settings screen by action string, launched from the
                // fragment's context with a flag set on the intent.
                val intent = Intent("android.settings.HOME_SETTINGS")
                intent.setFlags(268435456)
                context.startActivity(intent)
            }
            20 -> {
                // Two counter objects are built here and shared, together with the fragment, by
                // one listener. Both the in-app and the subscription queries report to that same
                // listener instance.
                val inAppCount = M_2(0)
                val subsCount = M_2(0)
                val purchasesListener = PurchaseQueryCallback(inAppCount, subsCount, fragment, 3)
                val inAppParams = QueryPurchasesParams.newBuilder()
                    .setProductType("inapp").build()
                val subsParams = QueryPurchasesParams.newBuilder()
                    .setProductType("subs").build()
                val billingViewModel = fragment.viewModel
                (billingViewModel as BillingManager).queryPurchases(inAppParams, purchasesListener)
                (billingViewModel as BillingManager).queryPurchases(subsParams, purchasesListener)
            }
            21 -> {
                fragment.toggleLogin()
            }
            22 -> {
                // A missing user counts as anonymous and opens the Google sign-in screen. A
                // signed-in non-anonymous user only refreshes the scroll state.
                val isAnonymous = FirebaseAuth.getInstance().currentUser?.isAnonymous ?: true
                if (isAnonymous) {
                    val intent = Intent(fragment.requireContext(), GoogleSignInActivity::class.java)
                    intent.setFlags(268435456)
                    fragment.requireActivity().startActivity(intent)
                } else {
                    fragment.refreshScrollState()
                }
                return Unit
            }
            23 -> {
                fragment.toggleLogin()
                val language = MyApp.language
                // English uses the help path with no language segment. Other languages insert
                // language.code() as the first path segment.
                val url = if (language == Language.en) {
                    "https://app-help.example/help/upgrade-android"
                } else {
                    String.format("https://app-help.example/%s/help/upgrade-android", language.code())
                }
                NavigationHelper.openUrlWithoutContext(url)
            }
            24 -> {
                val intent = Intent()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                // Opens the system app details screen for the hard-coded package name, not for the
                // running context's package.
                intent.data = Uri.fromParts("package", "com.sytenia", null)
                fragment.startActivity(intent)
            }
            25 -> {
                val location = arg as Location?
                if (location != null) {
                    fragment.reverseGeocode(location.latitude, location.longitude,
                        SettingLocationCallback(fragment, location, 0))
                }
                return Unit
            }
            // arg must be a SettingType here. handleItemClick casts it without a check.
            26 -> return handleItemClick(arg)
            else -> {
                // Reached for any code without its own branch. arg is cast to Error?, so a
                // non-Error argument throws.
                val error = arg as Error?
                try {
                    // Tears down the shared LoadingDialog state: the dialog is dismissed only if
                    // showing, but the dialog and timer references are always cleared. The try
                    // keeps a failure here from blocking the widget refresh below.
                    val dialog = LoadingDialog.dialog
                    if (dialog != null && dialog.isShowing) {
                        LoadingDialog.dialog?.dismiss()
                    }
                    LoadingDialog.dialog = null
                    LoadingDialog.timer?.cancel()
                    LoadingDialog.timer = null
                    DebugLog.debug()
                } catch (exception: Exception) {
                    DebugLog.debug()
                }
                // The widgets are refreshed only when no error was passed.
                if (error != null) {
                    DebugLog.debug()
                } else {
                    DebugLog.debug()
                    WidgetStore.updateAllWidgets(fragment.requireContext())
                }
                return Unit
            }
        }
        return Unit
    }

    /**
     * Branches on the SettingType's ordinal, so reordering the enum changes which branch runs.
     * Ordinals with no case do nothing, and the method always returns Unit.
     */
    private fun handleItemClick(arg: Any?): Any? {
        val item = arg as SettingItem
        when (item.ordinal) {
            13 -> {
                // Debug switch between premium and free mode
                if (!MyApp.isDebugMode) {
                    return Unit
                }
                // The branch is chosen by c_2.F(). When it returns false, the three flags are set
                // true, and when it returns true, all three are set false. The widgets are
                // refreshed in both cases.
                if (!com.bumptech.glide.c_2.F()) {
                    Prefs.putBoolean("userModeChangePremium", true)
                    AppState.isVip = true
                    Prefs.putBoolean("isVip", true)
                    AlertHelper.showAlert(fragment.requireActivity(), title = "プレミアムになりました")
                } else {
                    Prefs.putBoolean("userModeChangePremium", false)
                    AppState.isVip = false
                    Prefs.putBoolean("isVip", false)
                    AlertHelper.showAlert(fragment.requireActivity(), title = "フリーになりました")
                }
                // Throws if the fragment's binding is null, for example once its view has been
                // destroyed.
                val binding = fragment.binding!!
                WidgetStore.updateAllWidgets(binding.root.context)
            }
            28 -> {
                // Uses a prefix increment and a strict comparison, so the first 10 taps only count
                // and the 11th and later taps refresh the scroll state.
                if (++fragment.tapCount > 10) {
                    fragment.refreshScrollState()
                }
            }
            26 -> {
                val language = MyApp.language
                val url = if (language == Language.en) {
                    "https://app-help.example/help/android-widget-update-realtime"
                } else {
                    String.format("https://app-help.example/%s/help/android-widget-update-realtime", language.code())
                }
                NavigationHelper.openUrlWithoutContext(url)
            }
            30 -> {
                // Builds one sheet whose buttons are handlers for codes 6, 7 and 8. The extra
                // codes 9 to 13 and 0 to 5 are added only in debug mode, and a closing button with
                // its own callback always comes last.
                val sheet = ActionSheet("", "", DialogStyle.DIALOG, true)
                val style = ButtonStyle.DEFAULT
                sheet.addAction(DialogAction("Current Widget Log", style, SettingActionHandler(fragment, 6)))
                sheet.addAction(DialogAction("Cache Clear", style, SettingActionHandler(fragment, 7)))
                sheet.addAction(DialogAction("Image Optimize", style, SettingActionHandler(fragment, 8)))
                if (MyApp.isDebugMode) {
                    sheet.addAction(DialogAction("シリアルコードから90d後の状態再現", style,
                        SettingActionHandler(fragment, 9)))
                    sheet.addAction(DialogAction("シリアルコードから180d後の状態再現", style,
                        SettingActionHandler(fragment, 10)))
                    sheet.addAction(DialogAction("シリアルコードから365d後の状態再現", style,
                        SettingActionHandler(fragment, 11)))
                    sheet.addAction(DialogAction("シリアルコード日時状態再現リセット", style,
                        SettingActionHandler(fragment, 12)))
                    sheet.addAction(DialogAction("リワード失敗に変更", style,
                        SettingActionHandler(fragment, 13)))
                    sheet.addAction(DialogAction("失敗時の自社フィラー表示を強制に変更", style,
                        SettingActionHandler(fragment, 0)))
                    sheet.addAction(DialogAction("広告閲覧8日目に変更", style,
                        SettingActionHandler(fragment, 1)))
                    sheet.addAction(DialogAction("広告閲覧1日目に変更", style,
                        SettingActionHandler(fragment, 2)))
                    sheet.addAction(DialogAction("countryCodeをjpまたはusに変更", style,
                        SettingActionHandler(fragment, 3)))
                    sheet.addAction(DialogAction("DIY壁紙全表示用", style,
                        SettingActionHandler(fragment, 4)))
                    sheet.addAction(DialogAction("App Open Ad 初日制限テスト切替", style,
                        SettingActionHandler(fragment, 5)))
                }
                sheet.addAction(DialogAction(CommonUtils.getString(2132017288), style, DialogCallback(27)))
                sheet.show(fragment.activity as AppCompatActivity)
            }
            31 -> {
                WidgetStore.updateAllWidgets(fragment.requireContext())
                AlertHelper.showAlert(fragment.requireActivity(), message = CommonUtils.getString(2132018821))
            }
            4 -> {
                // Same sign-in decision as action code 22.
                val isAnonymous = FirebaseAuth.getInstance().currentUser?.isAnonymous ?: true
                if (isAnonymous) {
                    val intent = Intent(fragment.requireContext(), GoogleSignInActivity::class.java)
                    intent.setFlags(268435456)
                    fragment.requireActivity().startActivity(intent)
                } else {
                    fragment.refreshScrollState()
                }
            }
            5 -> {
                val defaultMessage = CommonUtils.getString(2132017338)
                val isAnonymous = FirebaseAuth.getInstance().currentUser?.isAnonymous ?: true
                // The message text depends on whether the current user is anonymous, or missing,
                // which counts as anonymous.
                val message = if (isAnonymous) CommonUtils.getString(2132017339) else defaultMessage
                val builder = AlertDialog.Builder(fragment.requireContext())
                builder.setMessage(message)
                builder.setPositiveButton(CommonUtils.getString(2132018077), null)
                builder.setNegativeButton(CommonUtils.getString(2132017288), null)
                builder.setCancelable(false)
                // The positive button keeps the dialog open until the listener decides
                builder.show().getButton(-1).setOnClickListener(SettingClickListener(fragment, 0))
            }
            6 -> {
                // When c_2.F() is true, an iOS-style sheet offers a button with its own callback
                // and a button for code 14, which opens the delete-account dialog. Otherwise that
                // dialog opens directly.
                if (com.bumptech.glide.c_2.F()) {
                    val sheet = ActionSheet("", CommonUtils.getString(2132017461), DialogStyle.IOS, true)
                    sheet.cancelText = CommonUtils.getString(2132017288)
                    val style = ButtonStyle.DEFAULT
                    sheet.addAction(DialogAction(CommonUtils.getString(2132018241), style, DialogCallback(28)))
                    sheet.addAction(DialogAction(CommonUtils.getString(2132018027), style,
                        SettingActionHandler(fragment, 14)))
                    sheet.show(fragment.requireActivity() as AppCompatActivity)
                } else {
                    fragment.showDeleteAccountDialog()
                }
            }
            7 -> {
                val locationClient = LocationServices.getFusedLocationProviderClient(fragment.requireActivity())
                // The last-location request and the permission request start together. The
                // permission launch does not wait for the location result. A found location goes
                // through the code-18 handler, which reverse-geocodes it with mode 1.
                val lastLocation = locationClient.lastLocation
                lastLocation.addOnSuccessListener(SuccessDispatcher(SettingActionHandler(fragment, 18), 7))
                fragment.locationPermissionLauncher.launch(arrayOf(
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"))
            }
            8 -> {
                // The cast of fragment.activity can fail, for example when it is null. Such a
                // failure is caught and logged instead of crashing.
                try {
                    val sheet = ActionSheet("", "", DialogStyle.DIALOG, true)
                    val style = ButtonStyle.DEFAULT
                    // Each unit choice is a code-15 or code-16 handler, which writes only when the
                    // stored unit differs.
                    sheet.addAction(DialogAction("°C", style, SettingActionHandler(fragment, 15)))
                    sheet.addAction(DialogAction("°F", style, SettingActionHandler(fragment, 16)))
                    sheet.show(fragment.activity as AppCompatActivity)
                } catch (exception: Exception) {
                    DebugLog.error()
                }
            }
            9 -> {
                val sheet = ActionSheet(CommonUtils.getString(2132018195), "", DialogStyle.DIALOG, true)
                val style = ButtonStyle.DEFAULT
                sheet.addAction(DialogAction(CommonUtils.getString(2132018199), style,
                    SettingActionHandler(fragment, 20)))
                sheet.addAction(DialogAction(CommonUtils.getString(2132018196), style,
                    SettingActionHandler(fragment, 21)))
                sheet.show(fragment.activity as AppCompatActivity)
            }
            18 -> {
                DebugLog.debug()
                // A permission check result of 0 shows a toast, and any other result launches the
                // calendar permission request.
                if (ContextCompat.checkSelfPermission(fragment.requireContext(),
                        "android.permission.READ_CALENDAR") == 0) {
                    val context = fragment.requireContext()
                    kotlin.collections.c_2.showToast(context, "requireContext(...)", 2132018098, context)
                    DebugLog.debug()
                } else {
                    DebugLog.debug()
                    fragment.calendarPermissionLauncher.launch(arrayOf("android.permission.READ_CALENDAR"))
                }
            }
            19 -> {
                // The date picker is shown through the activity's fragment manager with the tag
                // "customDatePicker".
                CustomDatePickerDialog()
                    .show(fragment.requireActivity().supportFragmentManager, "customDatePicker")
            }
            20, 25 -> {
                // When the app is the default home app, the runnable is posted to the main looper
                // after a 500 ms delay. Otherwise the fragment shows its default-home dialog.
                if (fragment.isDefaultHomeApp()) {
                    Handler(Looper.getMainLooper()).postDelayed(SettingRunnable(fragment, 0), 500L)
                } else {
                    fragment.showDefaultHomeDialog()
                }
            }
        }
        return Unit
    }
}
