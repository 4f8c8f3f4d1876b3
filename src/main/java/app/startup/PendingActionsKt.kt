/*
 * Extension functions on MainActivity that carry out work queued in shared flags on AppState and
 * helpers.AppFlags until the main screen can act on it. handlePendingActions registers the video
 * picker's result launcher and then calls handlePending. handlePending reads a stored push payload
 * and hands it to NavigationHelper.handleDynamicLink, runs the group, device info, fortune and
 * weather steps, and ends with handlePendingDynamicLink. Each pending step clears its flag or
 * stored value before acting, so calling it again does nothing for the same request. Firestore
 * lookups and invitation-code checks show a timed dialog first, and their results arrive in
 * callbacks attached to the returned tasks.
 */
package app.startup

import android.content.Intent
import androidx.fragment.app.W_2
import app.actions.TaskCompletionListener
import app.alert.AlertDialogBuilder
import app.core.MultiHolder
import startup.CallbackDispatcher as InviteCodeCompletion
import app.detail.TaskCallback
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.dispatch5.MultiTaskHandler
import functions.internal.ApiService
import com.google.android.gms.tasks.Task
import app.json.SuccessDispatcher
import app.launch.HostFragment as TaskCompletionHandler
import logging.Logger
import app.network.ApiRequest
import app.prefs.PrefsUtils
import app.strings.JsonWrapper
import app.strings.MessageDialogHelper
import text.StringUtils as StringUtils2
import app.ui.WidgetUtils
import app.widget.FortuneRepository
import app.widget.util2.ResponseUtils
import app.widget4.AppState
import app.widget4.FirestoreRepository as FirestoreHelper
import app.widget4.InviteKind
import app.widget4.NavigationHelper
import app.widget4.PaywallUtils
import app.widget4.UrlHandler
import app.widget4.WidgetHelper
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import com.sytenia.model.CreateType
import com.sytenia.model.DynamicHandleType
import com.sytenia.model.SearchType
import com.sytenia.model.VideoPickerModel
import com.sytenia.ui.home.ShopListActivity
import com.sytenia.ui.weather.WeatherBrowserActivity
import java.net.URLDecoder
import jsonutil.toStringOrEmpty

/**
 * Shows today's fortune at most once per request. The flag is cleared even when no fortune is
 * saved, so a missing fortune drops the request instead of keeping it queued. The dialog is titled
 * with the saved sign's title and has a single default-style button.
 */
fun MainActivity.showPendingDialog() {
    if (AppState.fortunePending) {
        AppState.fortunePending = false
        val todaysFortune = FortuneRepository.loadFortune()
        if (todaysFortune != null) {
            val dialogTitle = FortuneRepository.getSavedSign().title()
            val dialogMessage = todaysFortune.comment as String
            val builderCreate = AlertDialogBuilder(dialogTitle, dialogMessage, DialogStyle.DIALOG, true)
            builderCreate.addAction(DialogAction(WidgetUtils.getAppString(2132018077), ButtonStyle.DEFAULT, ActionEvent(14)))
            builderCreate.show(this)
        }
    }
}

/**
 * Opens a group whose id was saved under "openGroup". The pending flag is cleared first. A timed
 * dialog then stays up while the Firestore fetch of groups/<id> runs, and the result arrives
 * through the success or failure listener.
 */
fun MainActivity.openPendingGroup() {
    Logger.relayFourth()
    if (AppState.groupPending) {
        AppState.groupPending = false
        val stringPreference = com.bumptech.glide.c_2.z("openGroup")
        if (stringPreference != null) {
            "group fetched! " + stringPreference
            Logger.relayFourth()
            val appPreferences = com.bumptech.glide.c_2.M()
            if (appPreferences != null) {
                // commit() writes the removal synchronously, so the saved id is gone before the
                // fetch starts.
                appPreferences.edit().remove("openGroup").commit()
            }
            MessageDialogHelper.showTimedDialog(this)
            val task = FirestoreHelper.db.collection("groups").document(stringPreference).get()
            // The snapshot is asserted non-null with !! and handed to ActionHandler(this, 6).
            // Failures go to DismissDialogOnFailure(this, 0).
            task.addOnSuccessListener(TaskCallback(23) { ActionHandler(this, 6).invoke(it!!) })
            task.addOnFailureListener(DismissDialogOnFailure(this, 0))
        }
    }
}

/**
 * Closes the timed dialog and cancels its countdown before starting the group detail screen. Both
 * shared fields are reset to null, so no dialog or timer stays referenced. Any exception while
 * closing is only logged, so the detail screen still opens.
 */
fun MainActivity.openFetchedGroup(group: GroupListEntity) {
    try {
        val timedDialog = MessageDialogHelper.timedDialog
        if (timedDialog != null && timedDialog.isShowing) {
            val shownDialog = MessageDialogHelper.timedDialog
            if (shownDialog != null) {
                shownDialog.dismiss()
            }
        }
        MessageDialogHelper.timedDialog = null
        val countDownTimer = MessageDialogHelper.countDownTimer
        if (countDownTimer != null) {
            countDownTimer.cancel()
        }
        MessageDialogHelper.countDownTimer = null
        Logger.relayFourth()
    } catch (unused: Exception) {
        Logger.relayFourth()
    }
    Logger.relayFourth()
    WidgetHelper.startGroupDetail(this, group)
}

// Consumes the stored dynamic link state and opens the screen it points at.
fun MainActivity.handlePendingDynamicLink() {
    // All three values are copied into locals and then reset before branching, so the stored link
    // is used once even when a branch returns early or throws. Below, handleCode is the code and
    // handleOption the extra option.
    val handleType = AppState.dynamicHandleType
    val handleCode = AppState.lastError
    val handleOption = AppState.lastMessage
    handleType.toString()
    Logger.relayFourth()
    AppState.dynamicHandleType = DynamicHandleType.unowned
    AppState.lastError = ""
    AppState.lastMessage = ""
    // Every branch returns. A type with no branch here, including unowned, only has its state
    // reset.
    when (handleType) {
        DynamicHandleType.create -> {
            // A code that matches no CreateType name, including an empty one, falls back to
            // unowned; e.g. code "foo" gives startCreate(CreateType.unowned, option).
            val createType = CreateType.values().firstOrNull { it.name == handleCode }
            startCreate(createType ?: CreateType.unowned, handleOption)
            return
        }
        DynamicHandleType.premium -> {
            NavigationHelper.openPayment(this)
            return
        }
        DynamicHandleType.record -> {
            Logger.relayFourth()
            // An empty code ends the branch before any dialog or lookup.
            if (handleCode.length == 0) {
                return
            }
            MessageDialogHelper.showTimedDialog(this)
            // Reads items/<code>. The snapshot goes to ActionHandler(this, 11) and failures to
            // DismissDialogOnFailure(this, 2).
            val task = FirestoreHelper.db.collection("items").document(handleCode).get()
            task.addOnSuccessListener(TaskCallback(5) { ActionHandler(this, 11).invoke(it!!) })
            task.addOnFailureListener(DismissDialogOnFailure(this, 2))
            return
        }
        DynamicHandleType.user -> {
            if (handleCode.length == 0) {
                return
            }
            MessageDialogHelper.showTimedDialog(this)
            // Same pattern as record, reading creators/<code> instead.
            val task2 = FirestoreHelper.db.collection("creators").document(handleCode).get()
            task2.addOnSuccessListener(TaskCallback(4) { ActionHandler(this, 10).invoke(it!!) })
            task2.addOnFailureListener(DismissDialogOnFailure(this, 1))
            return
        }
        DynamicHandleType.url -> {
            NavigationHelper.openUrlWithoutContext(handleCode)
            return
        }
        DynamicHandleType.shop -> {
            val shopIntent = Intent(this, ShopListActivity::class.java)
            shopIntent.setFlags(268435456)
            startActivity(shopIntent)
            return
        }
        DynamicHandleType.lockscreen -> {
            // lockscreen shows an information dialog only, with the same single button as the
            // fortune dialog.
            val dialogTitle = WidgetUtils.getAppString(2132018296)
            val dialogMessage = WidgetUtils.getAppString(2132017768)
            val builderCreate = AlertDialogBuilder(dialogTitle, dialogMessage, DialogStyle.DIALOG, true)
            builderCreate.addAction(DialogAction(WidgetUtils.getAppString(2132018077), ButtonStyle.DEFAULT, ActionEvent(14)))
            builderCreate.show(this)
            return
        }
        DynamicHandleType.template -> {
            // template, widget and iconset open the home detail for their type, titled with the
            // type's own title, with empty keyword and function.
            WidgetHelper.startHomeDetail(this, SearchType.templates, SearchType.templates.title, "", "")
            return
        }
        DynamicHandleType.widget -> {
            WidgetHelper.startHomeDetail(this, SearchType.widgets, SearchType.widgets.title, "", "")
            return
        }
        DynamicHandleType.iconset -> {
            WidgetHelper.startHomeDetail(this, SearchType.iconsets, SearchType.iconsets.title, "", "")
            return
        }
        DynamicHandleType.diy -> {
            // Without a code, the diy search list opens. With a code, the diy list JSON is
            // requested and the code is passed, along with this activity, to the response
            // callback.
            if (handleCode.length == 0) {
                WidgetHelper.openSearchPage(this, SearchType.diys)
                return
            }
            try {
                val map = HashMap<String, Any>()
                // The list name ends in the language code, or in an all-language variant when the
                // show_diy_all preference is true. For example, Japanese with show_diy_all true
                // gives all_ja, and English with it false gives en.
                val languageCode = if (MyApp.isJapanese) "ja" else "en"
                val appContext = android.support.v4.media.session.b_2.appContext()
                val appPreferences = appContext.getSharedPreferences("widgetclubapp", 0)
                val showAll = appPreferences?.getBoolean("show_diy_all", false) ?: false
                val listUrl = String.format(
                    "https://s.sampleapp.example/api/test-list/diys_v1_%s.json",
                    if (showAll) (if (MyApp.isJapanese) "all_ja" else "all_en") else languageCode
                )
                ApiRequest(null, map, listUrl, 1)
                    .send(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.b_2(9, handleCode, this))
            } catch (unused: Exception) {
                // If building or sending the request throws, the timed dialog and timer are closed
                // the same way as in openFetchedGroup, and an alert is shown.
                try {
                    val timedDialog = MessageDialogHelper.timedDialog
                    if (timedDialog != null && timedDialog.isShowing) {
                        val shownDialog = MessageDialogHelper.timedDialog
                        if (shownDialog != null) {
                            shownDialog.dismiss()
                        }
                    }
                    MessageDialogHelper.timedDialog = null
                    val countDownTimer = MessageDialogHelper.countDownTimer
                    if (countDownTimer != null) {
                        countDownTimer.cancel()
                    }
                    MessageDialogHelper.countDownTimer = null
                    Logger.relayFourth()
                } catch (unused2: Exception) {
                    Logger.relayFourth()
                }
                UrlHandler.showAlert(this, WidgetUtils.getAppString(2132018054))
            }
            return
        }
        DynamicHandleType.livephoto -> {
            WidgetHelper.openSearchPage(this, SearchType.livephotos)
            return
        }
        DynamicHandleType.wallpaper -> {
            WidgetHelper.openSearchPage(this, SearchType.wallpapers)
            return
        }
        DynamicHandleType.search_template,
        DynamicHandleType.search_widget,
        DynamicHandleType.search_iconset,
        DynamicHandleType.search_lockscreen,
        DynamicHandleType.search_wallpaper,
        DynamicHandleType.search_widget_func,
        DynamicHandleType.search_livephoto -> {
            // search_lockscreen has no case here and falls to else, so it searches templates.
            // search_widget_func searches widgets, as search_widget does.
            val searchType = when (handleType) {
                DynamicHandleType.search_template -> SearchType.templates
                DynamicHandleType.search_widget -> SearchType.widgets
                DynamicHandleType.search_iconset -> SearchType.iconsets
                DynamicHandleType.search_wallpaper -> SearchType.wallpapers
                DynamicHandleType.search_widget_func -> SearchType.widgets
                DynamicHandleType.search_livephoto -> SearchType.livephotos
                else -> SearchType.templates
            }
            // The capitalized code becomes the screen title. For example, search_widget with code
            // "clock" opens widgets titled capitalizeWord("clock"), with keyword "clock" and an
            // empty function.
            val capitalizedWord = WidgetUtils.capitalizeWord(handleCode)
            val funcName: String
            val keyword: String
            // A widget function search passes the code as the function, others as the keyword.
            if (handleType == DynamicHandleType.search_widget_func) {
                funcName = handleCode
                keyword = ""
            } else {
                funcName = ""
                keyword = handleCode
            }
            WidgetHelper.startHomeDetail(this, searchType, capitalizedWord, keyword, funcName)
            return
        }
        DynamicHandleType.invite_livephoto -> {
            // The code goes to MultiHolder.handleCode without an emptiness check, with
            // ActionHandler(this, 12) as its handler.
            MultiHolder(this).handleCode(ActionHandler(this, 12), handleCode)
            return
        }
        DynamicHandleType.invite_icon,
        DynamicHandleType.invite_wallpaper -> {
            // The InviteKind is found by matching raw values between the two enums. If no kind
            // shares the link type's raw value, nothing happens.
            val raw = handleType.rawValue
            val kind = InviteKind.values().firstOrNull { it.rawValue == raw }
            if (kind == null) {
                return
            }
            val kindValue = kind.rawValue
            // A non-empty option takes priority over the code. Either one is URL-decoded with
            // UTF-8 before the scheme check, or kept as it is when it is not validly encoded.
            val strDecode = try {
                URLDecoder.decode(if (handleOption.length == 0) handleCode else handleOption, "UTF-8")
            } catch (e: IllegalArgumentException) {
                if (handleOption.length == 0) handleCode else handleOption
            }
            if (!StringUtils2.startsWith(strDecode, "http://", false) && !StringUtils2.startsWith(strDecode, "https://", false)) {
                if (handleCode.length == 0) {
                    return
                }
                val multiHolder = MultiHolder(this)
                val completion = InviteCodeCompletion(15, this, handleCode)
                val params = mapOf(
                    Pair("invitationCode", WidgetHelper.removeWhitespace(handleCode)),
                    Pair("type", kindValue)
                )
                MessageDialogHelper.showTimedDialog(this)
                Logger.relayFourth()
                ((multiHolder.extra as ApiService).function("verifyLivephotoCode").call(params) as Task<Any?>)
                    .addOnCompleteListener(TaskCompletionListener(multiHolder, completion, kind, 5))
                return
            }
            // An http or https value is passed, in decoded form, to the invite dialog along with
            // the kind and the undecoded code. For example, an empty option and a percent-encoded
            // https URL as the code reach here as the plain URL.
            NavigationHelper.showInviteDialog(this, strDecode, kind, handleCode)
            return
        }
        DynamicHandleType.invite_giftolive -> {
            // Uses the same server function as the other invite branches, but sends no type, and
            // unlike invite_diy it does not stop on an empty code.
            val multiHolder = MultiHolder(this)
            val completion = ActionHandler(this, 13)
            val params = mapOf("invitationCode" to WidgetHelper.removeWhitespace(handleCode))
            MessageDialogHelper.showTimedDialog(this)
            "[checkGifToLiveCode] code => " + handleCode
            Logger.relayFourth()
            ((multiHolder.extra as ApiService).function("verifyLivephotoCode").call(params) as Task<Any?>)
                .addOnCompleteListener(TaskCompletionHandler(6, multiHolder, completion))
            return
        }
        DynamicHandleType.invite_diy -> {
            // An empty code ends the branch before any dialog or request.
            if (handleCode.length == 0) {
                return
            }
            val multiHolder2 = MultiHolder(this)
            val completion2 = ActionHandler(this, 14)
            val params2 = mapOf("invitationCode" to WidgetHelper.removeWhitespace(handleCode))
            MessageDialogHelper.showTimedDialog(this)
            "[checkDIYCode] code => " + handleCode
            Logger.relayFourth()
            ((multiHolder2.extra as ApiService).function("verifyLivephotoCode").call(params2) as Task<Any?>)
                .addOnCompleteListener(TaskCompletionHandler(8, multiHolder2, completion2))
            return
        }
        else -> return
    }
}

// Opens the wallpaper list queued by a tap on a wallpaper widget.
fun MainActivity.openWallpaperWidget() {
    if (!helpers.AppFlags.openWallpaperWidget) {
        return
    }
    // The flag is cleared before opening, so one queued tap opens the list once.
    helpers.AppFlags.openWallpaperWidget = false
    WidgetHelper.openSearchPage(this, SearchType.wallpapers)
}

// Opens the queued selection: the wallpaper list when openWallpaper is set, else the create chooser.
fun MainActivity.openSelect() {
    if (!helpers.AppFlags.openSelect) {
        return
    }
    // openWallpaper is read before both flags are cleared, so its value survives the reset and
    // cannot carry over to the next selection.
    val wallpaper = helpers.AppFlags.openWallpaper
    helpers.AppFlags.openSelect = false
    helpers.AppFlags.openWallpaper = false
    if (wallpaper) {
        WidgetHelper.openSearchPage(this, SearchType.wallpapers)
    } else {
        startCreate(CreateType.unowned, null)
    }
}

/**
 * Opens the weather browser once per request and passes whether the daily view was asked for as
 * extra_is_daily. Both flags are cleared first, so weatherDaily starts as false for the next
 * request.
 */
fun MainActivity.openPendingWeather() {
    if (!AppState.weatherPending) {
        return
    }
    val isDaily = AppState.weatherDaily
    AppState.weatherPending = false
    AppState.weatherDaily = false
    val weatherIntent = Intent(this, WeatherBrowserActivity::class.java)
    weatherIntent.putExtra("extra_is_daily", isDaily)
    startActivity(weatherIntent)
}

// Runs the actions that were queued before the main screen was ready.
fun MainActivity.handlePendingActions() {
    val videoPickerModel = VideoPickerModel(this)
    this.videoPickerModel = videoPickerModel
    // registerForActivityResult is only allowed before the activity reaches the STARTED state, so
    // this must run during creation. The launcher is then stored on the picker model that was just
    // attached to the activity.
    val onActivityResult = registerForActivityResult(W_2(5), MultiTaskHandler(this, 7))
    val pickerModel = this.videoPickerModel
    Logger.relayFourth()
    pickerModel.startForResult = onActivityResult
    // Paywall images are fetched before any pending step runs.
    PaywallUtils.fetchPaywallImages()
    handlePending()
}

// Reads the queued push payload and runs the other pending actions. onNewIntent calls only this
// part: the result launcher above is registered once, in onCreate.
fun MainActivity.handlePending() {
    // The payload is removed from preferences right after it is read, so a parse failure still
    // discards it. Any exception in parsing or dispatch is caught and only logged.
    if (AppState.pushDataPending) {
        AppState.pushDataPending = false
        if (!PrefsUtils.hasPref("pushDataKey")) {
            Logger.relayFourth()
        } else {
            Logger.relayFourth()
            try {
                val stringPref = PrefsUtils.readStringPref("pushDataKey")
                PrefsUtils.removePref("pushDataKey")
                val jsonWrapper = JsonWrapper(ResponseUtils.parseJson(stringPref))
                jsonWrapper.toString()
                Logger.relayFourth()
                val stringOrEmpty = toStringOrEmpty(jsonWrapper.getChild("type"))
                Logger.relayFourth()
                // An unknown or empty type gives null, and the payload is ignored without
                // dispatching.
                val type = DynamicHandleType.fromRawValue(stringOrEmpty)
                if (type != null) {
                    when (type) {
                        DynamicHandleType.record -> {
                            // record sends the code with an empty option. user sends displayType
                            // as the option. Every other type sends only the code.
                            NavigationHelper.handleDynamicLink(type, toStringOrEmpty(jsonWrapper.getChild("code")), "")
                        }
                        DynamicHandleType.user -> {
                            val displayType = toStringOrEmpty(jsonWrapper.getChild("displayType"))
                            NavigationHelper.handleDynamicLink(type, toStringOrEmpty(jsonWrapper.getChild("code")), displayType)
                        }
                        DynamicHandleType.url -> {
                            val linkUrl = toStringOrEmpty(jsonWrapper.getChild("url"))
                            // URLs on the link host, in either http or https form, are rewritten
                            // to the go host before dispatch. The https form is replaced first,
                            // then the http form.
                            NavigationHelper.handleDynamicLink(
                                type,
                                StringUtils2.replace(
                                    StringUtils2.replace(linkUrl, "https://link.sampleapp.example", "https://go.sampleapp.example", false),
                                    "http://link.sampleapp.example",
                                    "https://go.sampleapp.example",
                                    false
                                ),
                                ""
                            )
                        }
                        else -> {
                            NavigationHelper.handleDynamicLink(type, toStringOrEmpty(jsonWrapper.getChild("code")), "")
                        }
                    }
                    type.toString()
                    Logger.relayFourth()
                }
            } catch (unused: Exception) {
                Logger.relayEmpty()
            }
        }
    }
    // Each follow-up runs only when its flag is set, and each called function clears that flag
    // itself before acting.
    if (AppState.groupPending) {
        openPendingGroup()
    }
    if (AppState.deviceInfoPending) {
        if (AppState.deviceInfoPending) {
            // The flag is cleared before reporting, so the device info is sent once per request.
            AppState.deviceInfoPending = false
            Logger.relayFourth()
            WidgetHelper.reportDeviceInfo()
        }
    }
    if (AppState.fortunePending) {
        showPendingDialog()
    }
    if (AppState.weatherPending) {
        openPendingWeather()
    }
    // Runs last and unconditionally, so a link dispatched from the push payload above is handled
    // in the same pass.
    handlePendingDynamicLink()
}
