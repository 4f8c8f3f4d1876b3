package com.sytenia.ui.create

import app.logging.AppLogger
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.model.DisplayType
import com.sytenia.model.Visibility
import app.widget4.FirestoreRepository
import app.widget4.UrlHandler
import app.strings.MessageDialogHelper
import app.format.StaticHelpers
import kotlinx.coroutines.delay
import app.logging2.CodecCallbacks
import strings.FilterOperatorUtils
import app.ui.WidgetUtils
import java.util.Date

/**
 * Async executor for backend sync on CreateIconset.
 * Saves the iconset record and starts the image upload.
 */
class ColorViewHolder(private val activity: CreateIconsetActivity) {

    /**
     * Waits one second before starting, then works entirely on the activity's state: checks
     * sign-in, saves the iconset record, then moves on a page and uploads images.
     */
    suspend fun execute() {
        delay(1000)

        activity.apply {
            val snapshot = draftIconset

            // 1. Validate user
            if (MyApp.userId.isEmpty()) {
                UrlHandler.showAlert(
                    this,
                    WidgetUtils.getAppString(R.string.user_not_signed_in)
                )
                // Returns before pending is set, so a signed-out user leaves no pending state
                // behind.
                return
            }
            AppLogger.tree.relayFourth()
            pending = true

            // 2. Start Pipeline
            MessageDialogHelper.showPageLoader(
                this,
                WidgetUtils.getAppString(R.string.initializing),
                StaticHelpers.concat(".\n", WidgetUtils.getAppString(2132018825))
            )

            // Without a preview bitmap nothing is saved or uploaded; the loader shown above is
            // closed and pending cleared, so the user can save again.
            val bitmap = previewBitmap ?: run {
                pending = false
                MessageDialogHelper.dismissAll()
                return
            }

            // 3. Prepare Data Objects
            originalIcons = iconset.contents.map { it.imgSrc }
            savedIconset.contents = iconset.contents
            savedIconset.summaryMap.toString()
            AppLogger.tree.relayFourth()

            // Set Metadata
            savedIconset.displayType = DisplayType.iconsets
            // New iconsets are saved as drafts; existing ones are not.
            savedIconset.isDraft = isNewIconset

            // Handle Visibility Logic
            snapshot.docId
            savedIconset.baseDocId
            savedIconset.isBaseEditable
            CodecCallbacks.relay()
            // If editing an existing record that isn't editable, force it to private
            if ((snapshot.docId.isNotEmpty() && !snapshot.isEditable) ||
                (savedIconset.baseDocId.isNotEmpty() && !savedIconset.isBaseEditable)) {
                // Forcing PRIVATE here means the check below also clears isEditable, so the order
                // of these two steps matters.
                savedIconset.visibility = Visibility.PRIVATE
            }

            if (savedIconset.visibility != Visibility.PUBLIC) {
                savedIconset.isEditable = false
            }
            savedIconset.docId
            savedIconset.uid
            CodecCallbacks.relay()
            CodecCallbacks.relay()

            savedIconset.contents = iconset.contents

            // Icons with no imgSrc, plus 2; e.g. 3 of 10 icons empty gives pageCount 5.
            pageCount = savedIconset.contents.filter { it.imgSrc.isEmpty() }.size + 2
            savedIconset.docId
            AppLogger.tree.relayFourth()
            CodecCallbacks.relay()


            val finalDoc: RecordIconsetEntity?

            MessageDialogHelper.showPageLoader(
                this,
                WidgetUtils.getAppString(R.string.initializing),
                FilterOperatorUtils.buildProgressMessage(pageCount, "0/", WidgetUtils.getAppString(2132018825))
            )

            // 4. Save to Firestore (Add or Update)
            if (savedIconset.docId.isEmpty()) {
                // Create new
                val entity = savedIconset
                val result = FirestoreRepository.createRecord(
                    entity.summaryMap.toMutableMap(),
                    entity.isDraft,
                    entity.title,
                    entity.tags,
                    entity.color,
                    entity.visibility.rawValue,
                    entity.isPremium,
                    entity.displayType.rawValue
                )

                // On failure finalDoc stays null, so the page does not advance and no upload
                // starts; onUploadFailed closes the loader, clears pending and tells the user.
                finalDoc = if (result.status) {
                    // Storing docId and code means a later save of the same entity takes the
                    // update branch.
                    entity.docId = result.docId
                    entity.code = result.code
                    entity
                } else {
                    onUploadFailed()
                    null
                }
            } else {
                // Update existing
                val entity = savedIconset
                FirestoreRepository.updateRecord(
                    entity.docId,
                    entity.code,
                    entity.summaryMap.toMutableMap(),
                    entity.isDraft,
                    entity.title,
                    entity.tags,
                    entity.color,
                    entity.visibility.rawValue,
                    entity.isPremium,
                    entity.displayType.rawValue,
                    entity.createdAt ?: Date()
                )

                // The update branch always goes on to the next page and upload.
                finalDoc = savedIconset
            }

            // 5. Next page and image upload
            if (finalDoc != null) {
                savedIconset = finalDoc
                goToPage(currentPage + 1)
                // Uses the docId set above, so a new record's images are stored under its fresh
                // id.
                uploadImages(bitmap, savedIconset.docId)
            }
        }
    }

   }
