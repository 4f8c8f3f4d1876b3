/*
 * Turns an integer kind into one concrete UI action behind a single callback shape, so callers can
 * pass any handler as a function from Any? to Any?. invoke switches on kind and casts its argument
 * to the type that branch expects: a record entity for kinds 6 and 7, a DialogAction for kinds 0
 * and 2 to 5, and a Boolean for kind 1 and every other value. The record branches first tear down
 * the shared timed dialog and countdown timer held in MessageDialogHelper, then open a detail
 * screen or a preview dialog. The other branches send local broadcasts, open settings or sign-in
 * screens, show setup dialogs, or launch the live wallpaper picker for the video wallpaper
 * service.
 */
package app.actions

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.detail.RecordPreviewDialog
import app.dialog2.DialogAction
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget.util3.WidgetHelper
import app.widget4.openDetail
import com.sytenia.R
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.libs.livewallpaper.VideoLiveWallpaperService
import com.sytenia.model.DisplayType
import com.sytenia.ui.login.GoogleSignInActivity

/**
 * kind is fixed at construction and picks the branch of invoke; every value outside 0 to 7 takes
 * the live wallpaper path.
 */
class ActionHandler(
    private val context: Context,
    private val kind: Int
) : (Any?) -> Any? {

    /**
     * Always builds a handler of kind 8, which lands in the else branch of invoke and so runs the
     * live wallpaper flow.
     */
    constructor(context: Context, name: String) : this(context, 8)

    /**
     * Every branch returns Unit. A wrong argument type for the chosen kind throws at the cast at
     * the start of that branch, and null also throws for the DialogAction and Boolean casts; only
     * kinds 6 and 7 accept null.
     */
    override fun invoke(details: Any?): Any? {
        when (kind) {
            6 -> {
                val record = details as RecordBaseEntity?

                try {
                    // Dismiss the shared timed dialog only if it is on screen, then drop both
                    // static references so the next caller starts from null; any exception here is
                    // only logged, so the record is still handled.
                    if (MessageDialogHelper.timedDialog != null &&
                        MessageDialogHelper.timedDialog!!.isShowing
                    ) {
                        MessageDialogHelper.timedDialog?.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null

                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    LoggerHolder.instance.relayFourth()
                } catch (e: Exception) {
                    LoggerHolder.instance.relayFourth()
                }

                if (record != null) {
                    // Only templates and iconsets records can be shown; any other display type
                    // gets the same generic error toast as a null record.
                    when (record.displayType) {
                        DisplayType.templates -> {
                            // Rebuilds a typed template from the raw data and docId, then opens
                            // its detail screen with the derived search entity.
                            val templateEntity =
                                RecordTemplateEntity(record.data, record.docId)
                            openDetail(
                                context,
                                templateEntity.toSearchEntity(),
                                templateEntity
                            )
                        }

                        DisplayType.iconsets -> {
                            val iconsetEntity =
                                RecordIconsetEntity(record.data, record.docId)
                            // Iconsets are previewed in a dialog instead of a detail screen, given
                            // the typed record and a search entity built from its summary map and
                            // docId.
                            val dialog = RecordPreviewDialog()
                            dialog.record = iconsetEntity
                            dialog.search = SearchEntity(
                                iconsetEntity.summaryMap,
                                iconsetEntity.docId
                            )
                            // Needs context to be a FragmentActivity for its fragment manager; any
                            // other context throws ClassCastException here.
                            dialog.show(
                                (context as FragmentActivity).supportFragmentManager,
                                null
                            )
                        }

                        else -> {
                            WidgetUtils.showToastOnMainThread(
                                context,
                                WidgetUtils.getAppString(R.string.common_error_message_desc)
                            )
                        }
                    }
                } else {
                    WidgetUtils.showToastOnMainThread(
                        context,
                        WidgetUtils.getAppString(R.string.common_error_message_desc)
                    )
                }
            }

            // Same dialog teardown as kind 6, but the record is always treated as a template,
            // whatever its displayType.
            7 -> {
                val record = details as RecordBaseEntity?

                try {
                    if (MessageDialogHelper.timedDialog != null &&
                        MessageDialogHelper.timedDialog!!.isShowing
                    ) {
                        MessageDialogHelper.timedDialog?.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null

                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    LoggerHolder.instance.relayFourth()
                } catch (e: Exception) {
                    LoggerHolder.instance.relayFourth()
                }

                if (record != null) {
                    val templateEntity =
                        RecordTemplateEntity(record.data, record.docId)
                    openDetail(
                        context,
                        templateEntity.toSearchEntity(),
                        templateEntity
                    )
                } else {
                    WidgetUtils.showToastOnMainThread(
                        context,
                        WidgetUtils.getAppString(R.string.common_error_message_desc)
                    )
                }
            }

            // Kinds 3 and 4 only send a local broadcast, which reaches receivers registered with
            // LocalBroadcastManager in this process; the DialogAction is cast but not read.
            3 -> {
                details as DialogAction
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("openVideoPicker"))
            }

            4 -> {
                details as DialogAction
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("openOwnVideoPicker"))
            }

            5 -> {
                details as DialogAction
                // NEW_TASK lets this start from a context that is not an activity.
                val intent = Intent(context, GoogleSignInActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }

            2 -> {
                details as DialogAction
                val intent = Intent(Settings.ACTION_HOME_SETTINGS).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            }

            // Unlike the other settings branches, this one sets no NEW_TASK flag and needs context
            // to be a FragmentActivity.
            0 -> {
                details as DialogAction
                val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                (context as FragmentActivity).startActivity(intent)
            }

            1 -> {
                // The Boolean is only type-checked; setup dialogs are shown for true and false
                // alike.
                details as Boolean
                WidgetHelper.showSetupDialogs(context)
            }

            else -> {
                // true continues to the wallpaper picker; false only shows the storage failure
                // toast.
                if (details as Boolean) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        // Clear the lock screen wallpaper below API 34
                        try {
                            val wallpaperManager = WallpaperManager.getInstance(context)
                            // A failure to clear is logged and does not stop the picker from
                            // opening.
                            wallpaperManager.clear(WallpaperManager.FLAG_LOCK)
                        } catch (e: Exception) {
                            LoggerHolder.instance.reportError()
                        }
                    }

                    // The extra names VideoLiveWallpaperService so the system picker opens on this
                    // app's video wallpaper rather than the general list.
                    val intent =
                        Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).apply {
                            putExtra(
                                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                ComponentName(context, VideoLiveWallpaperService::class.java)
                            )
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }

                    // Start activity
                    if (intent.resolveActivity(context.packageManager) != null) {
                        // Starting only after resolveActivity finds a handler avoids
                        // ActivityNotFoundException on devices without a live wallpaper picker.
                        context.startActivity(intent)
                        LoggerHolder.instance.relayFourth()
                    } else {
                        // No activity handles the live wallpaper picker
                        WidgetUtils.showToastOnMainThread(
                            context,
                            WidgetUtils.getAppString(R.string.video_set_fail_message)
                        )
                        LoggerHolder.instance.reportWarning()
                    }
                    // Runs after either outcome, so a successful start logs through relayFourth
                    // twice.
                    LoggerHolder.instance.relayFourth()
                } else {
                    WidgetUtils.showToastOnMainThread(
                        context,
                        WidgetUtils.getAppString(R.string.video_storage_fail_message)
                    )
                }
            }
        }
        // Unit is returned for every kind, so callers get no result value.
        return Unit
    }
}
