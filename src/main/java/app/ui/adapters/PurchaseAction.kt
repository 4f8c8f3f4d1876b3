/*
 * Handles a fetched DocumentSnapshot for the shop preview adapter, with the constructor used
 * fixing kind to 0 or 1. Kind 0 looks for a reference in the snapshot and passes it to
 * host.downloadItem. Kind 1 rewrites the snapshot's data with shop values and builds a
 * RecordBaseEntity. If that entity is neither rejected nor of an unhandled visibility, kind 1
 * opens the flow for its display type. Every failure path first dismisses and clears the static
 * timed dialog and countdown timer in MessageDialogHelper, then shows an alert on host.activity.
 */
package app.ui.adapters

import android.net.Uri
import app.alert.AlertDialogBuilder
import app.core.MultiHolder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import logging.Logger
import startup.CallbackDispatcher
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils as AppStrings
import app.widget4.NavigationHelper
import app.widget4.UrlHandler
import app.widget4.WidgetHelper
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.RecordLivePhotoEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.model.DisplayType
import com.sytenia.model.RecordRefName
import com.sytenia.model.Visibility
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

class PurchaseAction private constructor(
    val kind: Int, val host: ShopPreviewAdapter,
) : Ld.l {

    constructor(host: ShopPreviewAdapter) : this(0, host)

    constructor(host: ShopPreviewAdapter, ref: e9.g_2) : this(1, host)

    /**
     * Kind 0 downloads the first reference found in the data, or else closes the timed dialog and
     * alerts. Kind 1 builds a RecordBaseEntity and dispatches by display type. Every path returns
     * Unit.
     */
    override fun invoke(value: Any?): Any? {
        if (kind == 0) {
            // The cast throws ClassCastException if value is not a DocumentSnapshot; a snapshot of
            // a missing document gives null data here.
            val data = (value as com.google.firebase.firestore.DocumentSnapshot).data
            // Checks refId, then partnerRefId, then rewardRefId, and downloads only the first that
            // holds an e9.g_2; a field that is absent or of another type yields null from as? and
            // the next one is tried.
            if (data != null) {
                (data[RecordRefName.refId.rawValue] as? e9.g_2)?.let { refId: e9.g_2 ->
                    host.downloadItem(refId)
                    // Non-local return out of invoke through the inline let, so the dialog cleanup
                    // and alert below are skipped once downloadItem has been called.
                    return Unit
                }
                (data[RecordRefName.partnerRefId.rawValue] as? e9.g_2)?.let { partnerRefId: e9.g_2 ->
                    host.downloadItem(partnerRefId)
                    return Unit
                }
                (data[RecordRefName.rewardRefId.rawValue] as? e9.g_2)?.let { rewardRefId: e9.g_2 ->
                    host.downloadItem(rewardRefId)
                    return Unit
                }
            }
            // Reached when data is null or none of the three fields holds an e9.g_2.
            try {
                val dialog = MessageDialogHelper.timedDialog
                if (dialog != null && dialog.isShowing) {
                    MessageDialogHelper.timedDialog?.dismiss()
                }
                MessageDialogHelper.timedDialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
                Logger.log()
            } catch (e: Exception) {
                Logger.log()
            }
            UrlHandler.showAlert(
                host.activity, AppStrings.getAppString(2132018051)
            )
        } else {
            val activity = host.activity
            val documentSnapshot = value as com.google.firebase.firestore.DocumentSnapshot
            val singleton = MessageDialogHelper.instance
            val data2 = documentSnapshot.data
            // Null data skips entity building and goes to the alert at the end of this branch.
            if (data2 != null) {
                (data2["visibility"] as? String).let { visibility ->
                    if (visibility != null && visibility == Visibility.partner.rawValue) {
                        (data2["fixed"] as? Boolean) ?: run {
                            // Partner documents keep a Boolean fixed value they already have; only
                            // a missing or non-Boolean value becomes true, so partner with fixed
                            // false stays false.
                            data2["fixed"] = true
                        }
                    } else {
                        // Every other visibility, including a missing one, forces fixed to true,
                        // so public with fixed false becomes true.
                        data2["fixed"] = true
                    }
                }
                // Set after the fixed decision, so that decision read the document's own
                // visibility, while the entity built next sees the shop's code and visibility and
                // premium false.
                data2["code"] = host.shopEntity.code
                data2["visibility"] = host.shopEntity.visibility.rawValue
                data2["premium"] = false
                val entity = RecordBaseEntity(data2, documentSnapshot.id)
                entity.visibility.toString()
                entity.displayType.toString()
                Logger.log()
                // A rejected entity only gets the cleanup and an alert; no display flow is opened.
                if (entity.isReject) {
                    try {
                        val dialog = MessageDialogHelper.timedDialog
                        if (dialog != null && dialog.isShowing) {
                            MessageDialogHelper.timedDialog?.dismiss()
                        }
                        MessageDialogHelper.timedDialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null
                        Logger.log()
                    } catch (e: Exception) {
                        Logger.log()
                    }
                    UrlHandler.showAlert(activity, AppStrings.getAppString(2132018043))
                } else if (entity.visibility === Visibility.PUBLIC || entity.visibility === Visibility.invitation || entity.visibility === Visibility.partner) {
                    // Maps the display type to its list position plus one: templates 1, widgets 2,
                    // iconsets 3, wallpapers 4, livephotos 5. A type not in the list gives -1 + 1
                    // = 0, which matches no branch, so nothing opens but the cleanup after the
                    // when still runs.
                    when (listOf(DisplayType.templates, DisplayType.widgets, DisplayType.iconsets, DisplayType.wallpapers, DisplayType.livephotos).indexOf(entity.displayType) + 1) {
                        1 -> WidgetHelper.showDownloadTemplateDialog(
                            activity, RecordTemplateEntity(data2, documentSnapshot.id)
                        )

                        2 -> {
                            val wid = RecordWidgetEntity(data2, documentSnapshot.id)
                            // shared holder, the coroutine reads and replaces the entity
                            val widgetRef = kotlin.jvm.internal.O_2()
                            widgetRef.a = wid
                            // The timed dialog is opened before the coroutine is handed off with
                            // GlobalScope and Dispatchers.IO; LoadWidgetCoroutine receives the
                            // holder rather than wid.
                            singleton.showTimedDialog(activity)
                            Wd.F_2.launch(
                                kotlinx.coroutines.GlobalScope, kotlinx.coroutines.Dispatchers.IO, LoadWidgetCoroutine(widgetRef, host, null), 2
                            )
                        }

                        3 -> NavigationHelper.openIconset(
                            activity,
                            RecordIconsetEntity(data2, documentSnapshot.id), 0
                        )

                        4 -> {
                            val wall = RecordWallpaperEntity(data2, documentSnapshot.id)
                            // Opens the timed dialog before building the choice dialog with a
                            // title string, an empty message, DialogStyle.DIALOG and true.
                            singleton.showTimedDialog(activity)
                            AlertDialogBuilder(
                                AppStrings.getAppString(2132018269), "", DialogStyle.DIALOG, true
                            ).apply {
                                // The first three actions share wall and differ only in the last
                                // WallpaperActionListener argument, 0, 1 or 2; the fourth passes
                                // 5, host and wall to CallbackDispatcher instead.
                                addAction(
                                    DialogAction(
                                        AppStrings.getAppString(2132018261),
                                        ButtonStyle.DEFAULT,
                                        WallpaperActionListener(host, activity, wall, 0)
                                    )
                                )
                                addAction(
                                    DialogAction(
                                        AppStrings.getAppString(2132018262),
                                        ButtonStyle.DEFAULT,
                                        WallpaperActionListener(host, activity, wall, 1)
                                    )
                                )
                                addAction(
                                    DialogAction(
                                        AppStrings.getAppString(2132018259),
                                        ButtonStyle.DEFAULT,
                                        WallpaperActionListener(host, activity, wall, 2)
                                    )
                                )
                                addAction(
                                    DialogAction(
                                        AppStrings.getAppString(2132018260),
                                        ButtonStyle.DEFAULT,
                                        CallbackDispatcher(5, host, wall)
                                    )
                                )
                            }.show(activity)
                        }

                        // Live photos copy a file into the activity's cache directory under the
                        // same name and report the result through MultiHolder, built with 2 and
                        // the activity twice.
                        5 -> {
                            val livePhoto = RecordLivePhotoEntity(data2, documentSnapshot.id)
                            MessageDialogHelper.instance.showTimedDialog(host.activity)
                            val activity = host.activity
                            Logger.log()
                            singleton.showTimedDialog(activity)
                            singleton.showTimedDialog(
                                activity, AppStrings.getAppString(2132018063)
                            )
                            val multiHolder = MultiHolder(
                                2, activity, activity
                            )
                            val file = java.io.File("path_to_your_video_file")
                            if (!file.exists()) {
                                multiHolder.showErrorOnUi(IOException("Source file does not exist."))
                            } else {
                                val cacheDir = activity.cacheDir
                                val name = file.getName()
                                var inputStream: FileInputStream? = null
                                var outputStream: FileOutputStream? = null
                                var inputChannel: FileChannel? = null
                                var outputChannel: FileChannel? = null
                                try {
                                    // Opening the output stream creates or truncates the cache
                                    // copy, so an earlier copy with the same name is replaced.
                                    val file2 = java.io.File(cacheDir, name)
                                    inputStream = java.io.FileInputStream(file)
                                    outputStream = java.io.FileOutputStream(file2)
                                    val size: Long = file.length()
                                    inputChannel = inputStream.channel
                                    outputChannel = outputStream.channel
                                    var position: Long = 0
                                    while (true) {
                                        // transferTo moves up to size bytes starting at position
                                        // and returns how many it moved; the call repeats with the
                                        // advancing position until it returns 0 at the end of the
                                        // file, so a file moved in one call needs a second call to
                                        // stop.
                                        val transferred = inputChannel.transferTo(position, size, outputChannel)
                                        // For an empty file the first call returns 0 and the loop
                                        // ends here, before the percentage divides by size 0.
                                        if (transferred <= 0L) {
                                            break
                                        }
                                        position += transferred
                                        // copy progress in percent, not reported anywhere
                                        val progress = 100 * position / size
                                    }
                                    // Reports the URI of the cache copy, not of the source file.
                                    multiHolder.showSuccessTextOnUi(Uri.fromFile(file2))
                                } catch (e: IOException) {
                                    // Only IOException is caught; FileNotFoundException from
                                    // opening either stream is a subclass and lands here too,
                                    // while other exceptions propagate after the finally block.
                                    e.printStackTrace()
                                    multiHolder.showErrorOnUi(e)
                                } finally {
                                    // Runs on success and failure; streams and channels stay null
                                    // if their constructors threw before assignment, hence the
                                    // null checks.
                                    inputStream?.close()
                                    outputStream?.close()
                                    inputChannel?.close()
                                    outputChannel?.close()
                                }
                            }
                        }
                    }
                    // Runs after whichever when branch ran, including none, closing the shared
                    // timed dialog and timer without showing an alert.
                    try {
                        val dialog = MessageDialogHelper.timedDialog
                        if (dialog != null && dialog.isShowing) {
                            MessageDialogHelper.timedDialog?.dismiss()
                        }
                        MessageDialogHelper.timedDialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null
                        Logger.log()
                    } catch (e: Exception) {
                        Logger.log()
                    }
                } else {
                    try {
                        val dialog = MessageDialogHelper.timedDialog
                        if (dialog != null && dialog.isShowing) {
                            MessageDialogHelper.timedDialog?.dismiss()
                        }
                        MessageDialogHelper.timedDialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null
                        Logger.log()
                    } catch (e: Exception) {
                        Logger.log()
                    }
                    UrlHandler.showAlert(activity, AppStrings.getAppString(2132018054))
                }
            } else {
                try {
                    val dialog = MessageDialogHelper.timedDialog
                    if (dialog != null && dialog.isShowing) {
                        MessageDialogHelper.timedDialog?.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    Logger.log()
                } catch (e: Exception) {
                    Logger.log()
                }
                // Missing data in kind 1: cleanup, then an alert with a string id separate from
                // the reject and visibility cases.
                UrlHandler.showAlert(activity, AppStrings.getAppString(2132018053))
            }
        }
        // Kind 1 always ends here; kind 0 ends here only when no reference was downloaded.
        return Unit
    }
}
