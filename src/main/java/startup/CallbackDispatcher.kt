// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package startup

import app.ui.adapters.WidgetAdapter2 as BackgroundAdapter
import app.ui.adapters.ControlType
import homefeed.WallpaperOption as MessageType
import app.ui.adapters.OptionsAdapter
import app.ui.adapters.ShopPreviewAdapter
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.b_2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.c_2
import com.ironsource.Q_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.g_2
import com.sytenia.MainActivity
import com.sytenia.R
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.RecordBackgroundEntity
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.UserEntity
import com.sytenia.entity.WidgetOptionKey
import com.sytenia.model.ImageDownloader
import com.sytenia.ui.create.IconPickerFragment
import app.widget.Event
import app.widget.MoveApp
import app.constants.FirestoreCollections
import app.constants.PleaseNoteText
import detail.ImagePreviewFragment
import app.detail.RecordPreviewDialog
import app.detail.RecordWidgetDialog
import app.detail.WidgetDesignDialog
import app.detail.WidgetDetailDialogFragment
import app.strings.MessageDialogHelper
import app.detail.handlers.SwitchThunk
import app.image.loadImage as loadImageUrl
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLog
import app.prefs.PreferenceWriter.putString as saveString
import app.dialog2.DialogAction as RecordAction
import app.widget4.FirestoreRepository
import app.widget4.InviteImageSuccess
import app.widget4.BaseState as LoadState
import app.widget4.NavigationHelper
import app.widget4.StorageUtils
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import com.google.android.play.core.appupdate.AppUpdateInfo as UpdateInfo
import upload.UploadCallback
import app.ui.drawableResourceToBitmap
import app.receiver.CommonUtils.toFileName as fileNameFor
import app.ui.getAppString
import app.ui.showToastOnMainThread
import wallpaper.SetWallpaperTask as SetWallpaperJob
import wallpaper.WallpaperTarget

/** Runs one of several callbacks, chosen by [arity], on the captured [receiver] and [p2]. */
class CallbackDispatcher(val arity: Int, val receiver: Any?, val p2: Any?) : (Any?) -> Any? {
    /**
     * Each arity expects fixed types for receiver, p2 and p1, and a mismatch throws
     * ClassCastException. Arity 16 returns a result; all others return Unit.
     */
    override fun invoke(p1: Any?): Any? {
        // Each branch casts receiver, p2 and p1 to the types its callback was built with. An arity
        // with no branch does nothing and falls through to return Unit.
        when (arity) {
            0 -> {
                val activity = receiver as MainActivity
                val context: Context = p2 as MainActivity
                val updateInfo = p1 as UpdateInfo
                // Only an availability value of 2 runs the version checks; every other value just
                // logs.
                if (updateInfo.updateAvailability() == 2) {
                    val version = updateInfo.availableVersionCode()
                    // The forced minimum comes from PleaseNoteText. If reading or converting it
                    // throws, Long.MIN_VALUE makes the forced test below fail, because no
                    // installed version is smaller.
                    val versionCode = try {
                        PleaseNoteText.androidForceVersionCode.number.toLong()
                    } catch (e: Exception) {
                        AppLog.logError()
                        Long.MIN_VALUE
                    }
                    // Starts at Long.MAX_VALUE so that, when the package lookup fails, neither
                    // version test can pass and no dialog is shown.
                    var installedVersion = Long.MAX_VALUE
                    try {
                        installedVersion = context.packageManager.getPackageInfo(
                            context.packageName, 0
                        ).longVersionCode
                    } catch (e: PackageManager.NameNotFoundException) {
                        // keeps Long.MAX_VALUE when the package cannot be found
                    }

                    AppLog.log()

                    // isActive is read once and cleared before either dialog opens, so each true
                    // value of the flag yields at most one update dialog.
                    val active = activity.isActive
                    if (active) {
                        val availableVersion = version.toLong()
                        // Forced case: with forced 120, available 130 and installed 100, all three
                        // tests pass and the forced dialog appears. With installed 125 the third
                        // test fails, and the optional check below runs instead.
                        if (availableVersion >= versionCode && availableVersion > installedVersion && versionCode > installedVersion) {
                            activity.isActive = false
                            MainActivity.showAlertDialog(context, true)
                            // Returning here skips the optional check, which would otherwise also
                            // match because the available version is above the installed one.
                            return Unit
                        }
                    }
                    // Optional update: any available version above the installed one, such as 130
                    // over 100, shows the non-forced dialog.
                    if (active && version > installedVersion) {
                        activity.isActive = false
                        MainActivity.showAlertDialog(context, false)
                    }
                } else {
                    AppLog.log()
                }
            }

            1 -> {
                val activity = receiver as MainActivity
                val entity = p2 as GroupListEntity
                // p1 is the success flag. On true, open dialogs are closed first so the completion
                // message is the only one on screen.
                if (p1 as Boolean) {
                    MessageDialogHelper.dismissAll()
                    // The 2.0f delay and a SwitchThunk carrying the activity and entity go to
                    // showMessageWithDelay. On false only the failure text is shown, with no
                    // follow-up.
                    MessageDialogHelper.showMessageWithDelay(
                        activity,
                        getAppString(R.string.process_complete),
                        2.0f,
                        SwitchThunk(11, activity, entity)
                    )
                } else MessageDialogHelper.showMessage(
                    activity, getAppString(R.string.process_uncomplete), null
                )
            }
            2 -> {
                val uid = receiver as String
                val onDone = p2 as () -> Unit
                val user = p1 as UserEntity?
                if (user != null) {
                    // A null user or an empty code both go to c_2.createUserDoc. Only the variant passed to
                    // g_2 differs, so onDone is not called here in either case.
                    if (user.code.isEmpty()) {
                        c_2.createUserDoc(uid, g_2(4, onDone))
                    } else {
                        // The uid is stored under "uid" in the "widgetclubapp" preferences before
                        // onDone runs, so code reached from onDone can read it; a null preferences
                        // object just skips the write.
                        val context = b_2.appContext()
                        val sharedPreferences: SharedPreferences? =
                            context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                        if (sharedPreferences != null) {
                            saveString(sharedPreferences, "uid", uid)
                        }
                        onDone()
                    }
                } else {
                    c_2.createUserDoc(uid, g_2(5, onDone))
                }
            }
            3 -> {
                val adapter = receiver as BackgroundAdapter
                val entity = p2 as RecordBackgroundEntity
                p1 as RecordAction
                // The save handler is nullable; with none set, the entity goes nowhere.
                adapter.onBackgroundSaveClicked?.invoke(entity)
            }
            4 -> {
                val optionsAdapter = receiver as OptionsAdapter
                val context = p2 as Context
                var speed = 1.0f
                // p1 is the chosen speed index: 0 gives 0.5, 2 gives 2.0, and any other index,
                // such as 1, keeps 1.0, which is stored as the string "1.0".
                when (p1 as Int) {
                    0 -> {
                        speed = 0.5f
                    }
                    2 -> {
                        speed = 2.0f
                    }
                }
                // The speed goes to the rotate key or the animate key depending on the adapter's
                // control type; other types store nothing.
                when (optionsAdapter.options) {
                    ControlType.rotation -> {
                        WidgetStore.options.setRawOption(
                            speed.toString(),
                            WidgetOptionKey.ANIMATE_ROTATE_SPEED
                        )
                    }
                    ControlType.animation -> {
                        WidgetStore.options.setRawOption(speed.toString(), WidgetOptionKey.ANIMATE_SPEED)
                    }
                    else -> {
                    }
                }
                // The reload broadcast is sent for every control type, so the editor refreshes
                // even when no option was written.
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("reloadEditWidget"))
            }
            5 -> {
                val adapter = receiver as ShopPreviewAdapter
                val entity = p2 as RecordWallpaperEntity
                p1 as RecordAction
                // loader is nullable; when it is unset the selected wallpaper entity is not
                // loaded.
                adapter.loader?.invoke(entity)
            }
            6 -> {
                val type = receiver as MessageType
                val context = p2 as Context
                val bitmap = p1 as Bitmap?
                try {
                    // Any timed progress dialog and its countdown are torn down first. Failures
                    // there are only logged, so the wallpaper step still runs.
                    val dialog = MessageDialogHelper.timedDialog
                    if (dialog != null && dialog.isShowing) {
                        MessageDialogHelper.timedDialog?.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    AppLog.log()
                } catch (e: Exception) {
                    AppLog.log()
                }
                if (bitmap != null) {
                    // The option's ordinal chooses the target: 0 home, 1 lock, 2 both, and any
                    // other ordinal starts nothing. Each job runs in a new scope on the main
                    // dispatcher.
                    when (type.ordinal) {
                        0 -> CoroutineScope(Dispatchers.Main).launch(
                            block = SetWallpaperJob(context, null, true, bitmap, WallpaperTarget.HOME, null) as suspend CoroutineScope.() -> Unit
                        )

                        1 -> CoroutineScope(Dispatchers.Main).launch(
                            block = SetWallpaperJob(context, null, true, bitmap, WallpaperTarget.LOCK, null) as suspend CoroutineScope.() -> Unit
                        )

                        2 -> CoroutineScope(Dispatchers.Main).launch(
                            block = SetWallpaperJob(context, null, true, bitmap, WallpaperTarget.BOTH, null) as suspend CoroutineScope.() -> Unit
                        )
                    }
                } else {
                    // With no bitmap no job starts, and only a failure toast is shown.
                    showToastOnMainThread(context, getAppString(R.string.failed_set_wallpaper))
                }
            }
            7 -> {
                // The Ref holder itself is passed on rather than its element, so UploadCallback
                // works on the same holder the caller shares.
                val widgetRef = receiver as Ref.ObjectRef<RecordWidgetEntity>
                val adapter = p2 as ShopPreviewAdapter
                val bitmap = p1 as Bitmap?
                val path = widgetRef.element.backSrc
                // backSrc of the current widget is the storage path handed to updateShopData.
                StorageUtils.updateShopData(UploadCallback(widgetRef, bitmap, adapter, 23), path)
            }
            8 -> {
                val fragment = receiver as ImagePreviewFragment
                val name = p2 as String
                val bitmap = p1 as Bitmap?
                MessageDialogHelper.showTimedDialog(fragment.requireContext(), "0/1")
                // Progress shows "0/1" before saving and always moves to "1/1 complete", even when
                // the bitmap was null and nothing was saved.
                if (bitmap != null) {
                    // fileNameFor derives the saved file's name from the given name.
                    ImageDownloader().saveImage(fragment.requireContext(), bitmap, fileNameFor(name))
                    AppLog.log()
                }
                MessageDialogHelper.updateProgress(fragment.requireContext(), "1/1 complete")
            }
            9 -> {
                val dialog = receiver as RecordPreviewDialog
                val callback = p2 as (RecordIconsetEntity) -> Unit
                val entity = p1 as RecordBaseEntity?
                MessageDialogHelper.dismissAll()
                // Loading dialogs are dismissed first. A null record shows a load failure, and the
                // callback is not called.
                if (entity == null) {
                    MessageDialogHelper.showMessage(
                        dialog.requireContext(),
                        getAppString(R.string.failed_load_data),
                        null
                    )
                } else {
                    // The record is stored on the dialog before the callback runs, so the callback
                    // and later dialog code share one instance; the !! reads the value just
                    // assigned.
                    dialog.record = RecordIconsetEntity(
                        entity.data,
                        entity.docId
                    )

                    callback.invoke(dialog.record!!)
                }
            }
            10 -> {
                val entity = receiver as RecordIconsetEntity
                val dialog = p2 as RecordPreviewDialog
                p1 as RecordAction
                // The document id is removed from both the records and completes collections, then
                // the delayed run keyed by the entity's code is issued. The dialog closes only
                // after all three calls.
                FirestoreRepository.deleteDocByField(
                    entity.docId,
                    FirestoreCollections.records
                )
                FirestoreRepository.deleteDocByField(
                    entity.docId,
                    FirestoreCollections.completes
                )
                FirestoreRepository.runDelayed(entity.code)
                dialog.dismiss()
            }
            11 -> {
                val dialog = receiver as RecordWidgetDialog
                val callback = p2 as (RecordTemplateEntity) -> Unit
                val entity = p1 as RecordBaseEntity?
                MessageDialogHelper.dismissAll()
                if (entity == null) {
                    MessageDialogHelper.showMessage(
                        dialog.requireContext(),
                        getAppString(R.string.failed_load_data),
                        null
                    )
                } else {
                    // Same pattern as the iconset branch: the template is set on the dialog, then
                    // passed to the callback.
                    dialog.template = RecordTemplateEntity(
                        entity.data,
                        entity.docId
                    )
                    callback.invoke(dialog.template!!)
                }
            }
            12 -> {
                val dialog = receiver as WidgetDetailDialogFragment
                val callback = p2 as (RecordWidgetEntity) -> Unit
                val entity = p1 as RecordBaseEntity?
                if (entity == null) {
                    MessageDialogHelper.showMessage(
                        dialog.requireContext(),
                        getAppString(R.string.failed_load_widget),
                        null
                    )
                } else {
                    // Unlike the two record branches, this one does not call dismissAll. On
                    // success it only tears down the timed dialog and its countdown, logging any
                    // failure, before storing the widget.
                    try {
                        val timedDialog = MessageDialogHelper.timedDialog
                        if (timedDialog != null && timedDialog.isShowing) {
                            MessageDialogHelper.timedDialog?.dismiss()
                        }
                        MessageDialogHelper.timedDialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null
                        AppLog.log()
                    } catch (e: Exception) {
                        AppLog.log()
                    }
                    dialog.widget = RecordWidgetEntity(
                        entity.data,
                        entity.docId
                    )
                    callback.invoke(dialog.widget!!)
                }
            }
            13 -> {
                val dialog = receiver as WidgetDesignDialog
                val context = p2 as Context
                val status = p1 as Event
                // Posting to a main-looper Handler runs the Q_2 runnable on the main thread,
                // whatever thread delivered the event.
                Handler(Looper.getMainLooper()).post(Q_2(status, dialog, context, 22))
            }
            14 -> {
                val dialog = receiver as WidgetDesignDialog
                val picker = p2 as IconPickerFragment
                val item = p1 as GooglePlayItemEntity
                // With no design in WidgetStore no move settings change, but the preview icon and
                // title below still update.
                WidgetStore.design?.let {
                    when {
                        // "link" and "no_action" keep the item's trackViewUrl and remote imageUrl.
                        // Any other bundle id becomes the move value itself, with the local image
                        // as preview.
                        item.bundleID == "link" -> {
                            it.moveApp = MoveApp.url
                            it.moveName = item.name
                            it.moveValue = item.trackViewUrl
                            it.movePreview = item.imageUrl
                        }
                        item.bundleID == "no_action" -> {
                            it.moveApp = MoveApp.noAction
                            it.moveName = item.name
                            it.moveValue = item.trackViewUrl
                            it.movePreview = item.imageUrl
                        }
                        else -> {
                            it.moveApp = MoveApp.bundleId
                            it.moveName = item.name
                            it.moveValue = item.bundleID
                            it.movePreview = item.imageLocal
                        }
                    }
                }
                val cxt = dialog.requireContext()
                // A null imageUrl counts as empty. In that case the item's drawable is used, or
                // the icon_image resource as a bitmap when there is none.
                val imageUrl = item.imageUrl ?: ""
                if (imageUrl.isEmpty()) {
                    if (item.drawable != null) {
                        dialog.binding!!.avatarHolder.icon.setImageDrawable(item.drawable)
                    } else {
                        val bitmap = R.drawable.icon_image.drawableResourceToBitmap(cxt)
                        dialog.binding!!.avatarHolder.icon.setImageBitmap(bitmap)
                    }
                } else {
                    // binding is asserted non-null here and below, so this branch expects the
                    // dialog's view to exist when it runs.
                    loadImageUrl(dialog.binding!!.avatarHolder.icon, cxt, imageUrl)
                }

                dialog.binding!!.avatarHolder.title.text = item.name
                // The picker is dismissed only after the icon and title are set.
                picker.dismiss()
            }
            15 -> {
                val activity = receiver as MainActivity
                val text = p2 as String
                val state = p1 as LoadState
                // Only an InviteImageSuccess state opens the invite dialog, with its url and kind
                // plus the text; all other states are ignored.
                if (state is InviteImageSuccess) {
                    NavigationHelper.showInviteDialog(
                        activity,
                        state.url,
                        state.kind,
                        text
                    )
                }
            }
            16 -> {
                val size = receiver as WidgetSize
                val set = p2 as LinkedHashSet<Any?>
                val pair = p1 as Pair<*, *>
                // True only when the pair's first is the very same WidgetSize object (identity,
                // not equals) and its second is in the set. For example, (size, "a") with "a" in
                // the set gives true, while an equal but distinct size object gives false.
                return pair.first === size && set.contains(pair.second)
            }
            // The receiver callback is optional and runs first. p2 is required and always runs
            // with the same p1. Both results are discarded, and Unit is returned.
            17 -> {
                (receiver as ((Any?) -> Any?)?)?.invoke(p1)
                (p2 as (Any?) -> Any?).invoke(p1)
            }
        }
        // Every arity except 16 ends here, including arities with no branch.
        return Unit
    }
}
