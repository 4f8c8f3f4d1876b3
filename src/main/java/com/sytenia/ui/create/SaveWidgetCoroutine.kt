/*
 * Saves the widget being edited, after a one-second pause. Photo-style designs stop early: the
 * busy flag is cleared, any timed dialog and its countdown are torn down, and a toast is shown.
 * Other designs go on only if battery photos validate and a user id is set. Then the current and
 * pending records are copied from WidgetStore into the activity, the record's flags are adjusted,
 * and a Firestore record is created or updated. After that the step advances and the images
 * upload. A record without an image ends the save with the busy flag cleared and all dialogs
 * dismissed.
 */
package com.sytenia.ui.create

import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.model.DisplayType
import com.sytenia.model.Visibility
import app.ui.WidgetUtils as AppUtils
import app.widget4.FirestoreRepository
import app.widget4.UrlHandler
import app.widget4.WidgetStore
import kotlinx.coroutines.delay
import app.logging.AppLogger
import app.strings.MessageDialogHelper
import java.util.Date

suspend fun saveWidgetCoroutine(activity: EditWidgetActivity) {
    delay(1000)

    if (activity.isPhotoStyle) {
        AppLogger.log.debug("choose photo -> ${activity.widgetDesign.designStyle}")
        activity.busy = false
        MessageDialogHelper.apply {
            try {
                // The dialog is dismissed only if it is still showing. The dialog and its timer
                // references are both nulled, and any exception during teardown is logged and
                // swallowed so the toast still appears.
                timedDialog?.let { dialog ->
                    if (dialog.isShowing)
                        dialog.dismiss()
                }
                timedDialog = null
                countDownTimer?.cancel()
                countDownTimer = null
                AppLogger.log.debug("timedDialog dismissed")
            } catch (e: Exception) {
                AppLogger.log.debug("timedDialog errored")
            }
        }
        AppUtils.showToastOnMainThread(activity, AppUtils.getAppString(R.string.new_notification_title))
    } else {
        // If validation fails, nothing else happens and busy is left as it was.
        if (activity.validateBatteryPhotos()) {
            // With an empty user id, only a login alert is shown and nothing is written.
            if (MyApp.userId.isEmpty()) {
                UrlHandler.showAlert(activity, AppUtils.getAppString(R.string.login_signup_link))
            } else {
                activity.apply {
                    currentRecord = WidgetStore.currentRecord
                    draftEntity = WidgetStore.pendingRecord
                    AppLogger.log.debug("onSave record")
                    busy = true
                    // This first dialog has no step count; it is replaced below once heightDp is
                    // known.
                    MessageDialogHelper.showTimedDialog(activity, AppUtils.getAppString(R.string.saving_widget), ".\n${AppUtils.getAppString(R.string.title_preparing_to_save_widget)}")
                    var recordEntity : RecordWidgetEntity? = null
                    val bitmap = currentRecord.image
                    if (bitmap != null) {
                        currentRecord.run {
                            displayType = DisplayType.widgets
                            // The draft flag mirrors hasPremium.
                            draft = hasPremium
                            // Invalid drafts force PRIVATE visibility, which then also clears
                            // editable, since editable is cleared for every non-public visibility.
                            if (!areDraftsValid())
                                visibility = Visibility.PRIVATE
                            if (visibility == Visibility.PUBLIC) { } else
                                editable = false
                            // A pending draft with a uid is saved as a new copy. Its uid, docId
                            // and code become the base fields, and the record's own docId and code
                            // are emptied, so the docId check below takes the create path.
                            if (draftEntity.uid.isNotEmpty()) {
                                baseUid = draftEntity.uid
                                baseDocId = draftEntity.docId
                                baseItemId = draftEntity.code
                                baseEditable = areDraftsValid()
                                uid = MyApp.userId ?: ""
                                docId = ""
                                code = ""
                            }
                            // Number of upload steps; an unsaved back image adds one
                            activity.heightDp = if (currentRecord.backImage != null && currentRecord.backSrc.isEmpty()) 3 else 2

                            AppLogger.log.debug("saveCoroutine:1")
                            // For example, with a back image that has no source, heightDp is 3 and
                            // the message starts with "0/3.".
                            MessageDialogHelper.showTimedDialog(activity, AppUtils.getAppString(R.string.saving_widget), "0/${activity.heightDp}.\n${AppUtils.getAppString(R.string.title_preparing_to_save_widget)}")
                            // An empty docId means the record does not exist yet and must be
                            // created; otherwise the existing document is updated.
                            if (currentRecord.docId.isEmpty()) {
                                val result = FirestoreRepository.createRecord(currentRecord.toFullMap(), currentRecord.draft, currentRecord.title, currentRecord.tags, currentRecord.color, currentRecord.visibility.rawValue, currentRecord.premium, currentRecord.displayType.rawValue)
                                // docId, code and recordEntity are set only on success. On failure
                                // recordEntity stays null, so the step is not advanced and no
                                // upload starts.
                                if (result.status) {
                                    currentRecord.run {
                                        docId = result.docId
                                        code = result.code
                                    }
                                    recordEntity = currentRecord
                                }

                                recordEntity?.let {entity ->
                                    currentRecord = entity
                                    activity.showStep(activity.currentStep + 1)
                                    activity.uploadRecordImages(bitmap, entity.docId)
                                }
                            } else {
                                val entity = currentRecord
                                // A missing createdAt falls back to the current time. The update's
                                // result is not checked before the step advances and the upload
                                // starts.
                                FirestoreRepository.updateRecord(entity.docId, entity.code, entity.toFullMap(), entity.draft, entity.title, entity.tags, entity.color, entity.visibility.rawValue, entity.premium, entity.displayType.rawValue, entity.createdAt ?: Date())
                                activity.showStep(activity.currentStep + 1)
                                activity.uploadRecordImages(bitmap, currentRecord.docId)
                            }
                        }
                    } else {
                        busy = false
                        MessageDialogHelper.dismissAll()
                    }
                }
            }
        }
    }
}
