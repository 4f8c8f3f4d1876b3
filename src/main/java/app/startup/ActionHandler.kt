/*
 * Routes UI, Firestore and load-state callbacks to one of several actions on a MainActivity, with
 * the branch fixed by the actionId given at construction. Each branch first casts its argument to
 * the type that branch expects, so a mismatched argument throws ClassCastException. The Firestore
 * branches share one cleanup step: they dismiss the dialog held in MessageDialogHelper and cancel
 * its countdown timer. They then open the group, join it or show a not-found alert. The other
 * branches start creation flows, searches, settings screens, dialogs and startup work.
 */
package app.startup

import startup.CallbackDispatcher
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import callbacks.DismissCallback as ResultCallback

import app.alert.AlertDialogBuilder

import app.dialogs.HelpDialogFragment
import app.widget.VideoDialogFragment
import app.widget4.AdLoader
import app.widget4.AdLoadHelper
import app.widget4.ConsentManager
import app.widget4.DiySuccess
import app.widget4.ExtendedData
import app.widget4.ExtendedDataHolder
import app.widget4.FirestoreRepository
import app.widget4.GifSuccess
import app.widget4.IconsetStore
import app.widget4.LivePhotoSuccess
import app.widget4.BaseState as LoadState
import app.widget4.NavigationHelper
import app.widget4.UrlHandler
import app.widget4.WidgetHelper
import app.strings.JsonWrapper
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.LightDIYEntity
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.model.CreateType
import com.sytenia.model.RecordRefName
import com.sytenia.model.SearchType
import com.sytenia.ui.group.InitGroupActivity

import java.util.Date
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A single-argument callback usable wherever a (Any) -> Unit is expected; each instance is bound
 * to one activity and one actionId, so the same class serves many call sites with different
 * behaviour.
 */
class ActionHandler(
    val activity: MainActivity, val actionId: Int,
) : Function1<Any, Unit> {

    /**
     * Any actionId other than 0 to 13, including negative ones, falls to the else branch, which
     * expects a LoadState.
     */
    override fun invoke(action: Any) {
        when (actionId) {

            0 -> {
                val action = action as DialogAction
                NavigationHelper.createWidget(activity, null)
            }

            1 -> {
                val action = action as DialogAction

                // Both shared iconset slots are replaced with new empty entities before creation
                // starts, so the flow begins from fresh entities rather than whatever was stored
                // earlier.
                IconsetStore.primaryIconset = RecordIconsetEntity()
                IconsetStore.secondaryIconset = RecordIconsetEntity()
                WidgetHelper.startCreateIconset(activity, RecordIconsetEntity())
            }

            2 -> {
                val action = action as DialogAction
                WidgetHelper.openSearchPage(activity, SearchType.diys)
            }

            3 -> {
                val action = action as View
                activity.startCreate(CreateType.unowned, null)
            }

            4 -> {
                val action = action as Boolean
                if (action) {
                    activity.isWidgetSetupDone.set(true)
                    if (!activity.isWidgetSetupDone.get()) {
                        L7.e_2.debug()
                        return
                    }

                    val consentManager = ConsentManager.getInstance(activity.applicationContext)
                    // Ads are only requested when the consent information reports that ad requests
                    // are allowed.
                    if (!consentManager.consentInformation.canRequestAds()) {
                        L7.e_2.debug()
                        return
                    }

                    // The compareAndSet lets only the first true invocation on this activity call
                    // loadAd; a second call finds the flag already true and skips it.
                    if (activity.isNotificationsRequested.compareAndSet(false, true)) {
                        AdLoader.loadAd(activity.applicationContext)
                    }
                } else {
                    // A false argument causes no state change.
                    L7.e_2.verbose()
                }
            }

            5 -> {
                val action = action as DialogAction
                val intent = Intent()
                // An implicit intent carrying only the action opens the system screen for the
                // exact-alarm permission.
                intent.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                activity.startActivity(intent)
            }

            6 -> {
                action as com.google.firebase.firestore.DocumentSnapshot
                // Close the loading dialog and stop its timer
                try {
                    if (MessageDialogHelper.dialog?.isShowing == true) {
                        MessageDialogHelper.dialog?.dismiss()
                    }
                    MessageDialogHelper.dialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    L7.e_2.debug()
                } catch (_: Exception) {
                    L7.e_2.debug()
                }
                // When the snapshot has no data, only the dialog cleanup above runs.
                action.data?.let {
                    val refId = action.id
                    // The entity is built from the document's field map together with the
                    // snapshot's document id.
                    val groupListEntity = GroupListEntity(it, refId)
                    L7.e_2.debug()
                    // An empty docId is treated as a missing group and ends in the not-found
                    // alert.
                    if (groupListEntity.docId.isEmpty()) {
                        UrlHandler.showAlert(
                            activity, WidgetUtils.getAppString(R.string.noGroupFound),
                        )
                    } else if (groupListEntity.members.contains(MyApp.userId)) {
                        // A user already listed in members is taken straight to the group without
                        // joining again.
                        activity.openFetchedGroup(groupListEntity)
                    } else {
                        L7.e_2.debug()
                        val userId = MyApp.userId
                        // Close the loading dialog and stop its timer
                        try {
                            if (MessageDialogHelper.dialog?.isShowing == true) {
                                MessageDialogHelper.dialog?.dismiss()
                            }
                            MessageDialogHelper.dialog = null
                            MessageDialogHelper.countDownTimer?.cancel()
                            MessageDialogHelper.countDownTimer = null
                            L7.e_2.debug()
                        } catch (_: Exception) {
                            L7.e_2.debug()
                        }
                        // Reads the "firstGroup" flag from the private "widgetclubapp"
                        // preferences; a missing key counts as false and leads to the
                        // InitGroupActivity path.
                        val firstGroup = android.support.v4.media.session.b_2.appContext()
                            .getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                            .getBoolean("firstGroup", false)
                        if (firstGroup) {
                            // When the flag is set, the user is added directly and the completion
                            // value is forwarded to a CallbackDispatcher with id 1, the activity
                            // and the same group.
                            FirestoreRepository.addMemberToGroup(
                                userId, groupListEntity,
                                { CallbackDispatcher(
                                    1,
                                    activity,
                                    groupListEntity
                                ).invoke(it) },
                            )
                        } else {
                            // A random UUID plus a timestamp gives a key that will not collide
                            // with earlier entries; the group entity is parked under it in
                            // ExtendedDataHolder and only the key travels in the Intent.
                            val moveKey: String =
                                UUID.randomUUID().toString() + WidgetHelper.formatFileTimestamp(
                                    Date(),
                                )
                            ExtendedDataHolder.instance.putExtra(
                                moveKey,
                                ExtendedData(hashMapOf("INIT_GROUP_GROUP_ENTITY" to groupListEntity)),
                            )
                            val intent = Intent(activity, InitGroupActivity::class.java)
                            // InitGroupActivity receives just this key under "MOVE_KEY" and must
                            // look the entity up in ExtendedDataHolder with it.
                            intent.putExtra("MOVE_KEY", moveKey)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            activity.startActivity(intent)
                        }
                    }
                }
            }

            7 -> {
                action as Boolean

                L7.e_2.debug()

                // The listener is assigned before initialize() so it is already in place when
                // initialization begins.
                activity.viewModel.listener = BillingListener(activity)
                activity.viewModel.initialize()

                // The startup task and the consent request run in two separate coroutines on the
                // main dispatcher; neither waits for the other, and the scopes are new ones not
                // tied to the activity's lifecycle.
                CoroutineScope(Dispatchers.Main).launch {
                    runStartupTask(activity)
                }
                CoroutineScope(Dispatchers.Main).launch {
                    launchConsentRequest(activity)
                }
            }

            8 -> {
                action as DialogAction
                val title = WidgetUtils.getAppString(R.string.leavePageDialog)
                val builder = AlertDialogBuilder("", title, DialogStyle.DIALOG, true)

                val okText = WidgetUtils.getAppString(R.string.ok)
                // The OK and close buttons each get their own ResultCallback, told apart only by
                // the argument passed to it.
                val okAction = DialogAction(
                    okText, ButtonStyle.DEFAULT,
                    ResultCallback(1),
                )
                builder.addAction(okAction)

                val cancelText = WidgetUtils.getAppString(R.string.help_close)
                val cancelAction = DialogAction(cancelText, ButtonStyle.DEFAULT, ResultCallback(2))
                builder.addAction(cancelAction)

                // The dialog uses the activity both to display it and as its host.
                builder.show(activity)
            }

            9 -> {
                action as DialogAction
                // Without mode A set, the video dialog is shown; otherwise the help dialog is
                // shown. Both use the activity class name as the fragment tag.
                if (!WidgetHelper.isWidgetSetWithModeA(activity)) {
                    val videoMissing = VideoDialogFragment()
                    videoMissing.show(activity.supportFragmentManager, MainActivity::class.java.name)

                } else { // Show Anleitung
                    val helpDialog = HelpDialogFragment()
                    val bundle = Bundle()
                    // The help dialog is told which entry to show through the "targetKey"
                    // argument.
                    bundle.putString("targetKey", "widgetInfoSampleView1")
                    helpDialog.arguments = bundle
                    helpDialog.show(activity.supportFragmentManager, MainActivity::class.java.name)
                }

            }

            10 -> {
                val docSnapshot = action as com.google.firebase.firestore.DocumentSnapshot
                val daten = docSnapshot.data.toString()
                val wrapper = JsonWrapper(daten)
                val refId = wrapper.getChild("refId")

                // Close the loading dialog and stop its timer
                try {
                    if (MessageDialogHelper.dialog?.isShowing == true) {
                        MessageDialogHelper.dialog?.dismiss()
                    }
                    MessageDialogHelper.dialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    L7.e_2.debug()
                } catch (_: Exception) {
                    L7.e_2.debug()
                }
                // This branch always ends in the not-found alert, whatever the document contains.
                UrlHandler.showAlert(
                    activity, WidgetUtils.getAppString(R.string.noGroupFound),
                )
            }

            11 -> {
                val action = action as com.google.firebase.firestore.DocumentSnapshot
                L7.e_2.debug()
                action.data?.let {
                    // Tries refId, then partnerRefId, then rewardRefId, using the first value that
                    // casts to e9.g_2; a value of any other type counts as absent. For example,
                    // with refId missing and partnerRefId present, the ad is loaded with
                    // partnerRefId.
                    val refId = it[RecordRefName.refId.rawValue] as? e9.g_2

                    if (refId != null) {
                        AdLoadHelper.loadAdWithFallback(activity, refId)
                        // Returning here leaves invoke, so the dialog cleanup and alert below are
                        // skipped once a ref is found.
                        return
                    } else { // PartnerRef
                        val partnerRefId =
                            it[RecordRefName.partnerRefId.rawValue] as? e9.g_2
                        if (partnerRefId != null) {
                            AdLoadHelper.loadAdWithFallback(activity, partnerRefId)
                            return
                        } else {
                            val rewardRefId =
                                it[RecordRefName.rewardRefId.rawValue] as? e9.g_2
                            if (rewardRefId != null) {
                                AdLoadHelper.loadAdWithFallback(activity, rewardRefId)
                                return
                            }
                        }
                    }

                }

                // Close the loading dialog and stop its timer
                try {
                    if (MessageDialogHelper.dialog?.isShowing == true) {
                        MessageDialogHelper.dialog?.dismiss()
                    }
                    MessageDialogHelper.dialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    L7.e_2.debug()
                } catch (_: Exception) {
                    L7.e_2.debug()
                }

                // Reached only when the data is null or none of the three keys holds a usable
                // value.
                UrlHandler.showAlert(
                    activity, WidgetUtils.getAppString(R.string.noGroupFound),
                )
            }

            12 -> {
                val state = action as LoadState
                // Any state other than LivePhotoSuccess is ignored.
                if (state is LivePhotoSuccess) {
                    WidgetHelper.startCreateLivePhoto(state.url, null, activity)
                }
            }

            13 -> {
                val state = action as LoadState
                // A GIF result goes through the same live-photo creation call, using its url.
                if (state is GifSuccess) {
                    WidgetHelper.startCreateLivePhoto(state.url, null, activity)
                }
            }
            else -> {
                val state = action as LoadState
                // Only DiySuccess starts the DIY web view; its video and source URLs are copied
                // into a new LightDIYEntity.
                if (state is DiySuccess) {
                    WidgetHelper.startDiyWebView(
                        activity,
                        LightDIYEntity(videoURL = state.videoURL, sourceURL = state.sourceURL),
                    )
                }

            }
        }
    }
}
