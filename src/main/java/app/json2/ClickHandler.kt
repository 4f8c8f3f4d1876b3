/*
 * Turns the result of a lookup into navigation or an alert. All handlers built over one Ref holder
 * share it: a mode-0 handler must run first to put the Activity there, because modes 1 and 2 cast
 * holder.element to Activity, Context or FragmentActivity for every screen start and alert. Mode 1
 * reads the result as a user snapshot. Mode 2 reads it as a record snapshot and checks rejection
 * and visibility before it picks a screen by display type. Every mode-1 and mode-2 path also
 * closes the timed dialog and cancels the countdown timer that MessageDialogHelper keeps in static
 * fields.
 */
package app.json2

import callbacks.ResultCallback
import logging.LoggerHolder
import com.google.firebase.firestore.DocumentReference as DocumentRef
import com.google.firebase.firestore.DocumentSnapshot
import app.widget4.NavigationHelper
import app.widget4.WidgetHelper
import app.widget4.UrlHandler
import app.strings.MessageDialogHelper
import app.detail.RecordPreviewDialog
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.sytenia.R
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.RecordLivePhotoEntity
import com.sytenia.entity.RecordShopEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.DisplayType
import com.sytenia.model.Visibility
import java.util.Objects
import kotlin.jvm.internal.Ref
import android.app.Activity as b_2
import app.ui.getAppString

/**
 * Callback that dispatches on [mode]: stores the received element in [holder],
 * opens a user page, or opens a record page.
 */

private const val KIND_STORE_ELEMENT = 0
private const val KIND_OPEN_USER = 1
private const val KIND_OPEN_RECORD = 2

/**
 * The holder is mutable and shared, so whatever one handler stores in element is read by the
 * others. Any mode value other than 0 or 1 takes the record path.
 */
class ClickHandler(
    val holder: Ref.ObjectRef<Any?>,
    val mode: Int,
) : ResultCallback {

    /**
     * The document reference is ignored. This form always builds a record-path handler (mode 2)
     * over the given holder.
     */
    constructor(
        @Suppress("UNUSED_PARAMETER") ref: DocumentRef,
        holder: Ref.ObjectRef<Any?>
    ) : this(holder, KIND_OPEN_RECORD)

    override fun invoke(it: Any?) {
        when (mode) {
            KIND_STORE_ELEMENT -> {
                // The cast throws if the argument is not an Activity, and the holder then stays
                // unchanged.
                val document = (it as b_2)
                holder.element = document
            }

            KIND_OPEN_USER -> {
                val document = (it as DocumentSnapshot)
                // A snapshot without data leads to the someoneElsePage alert instead of the user
                // screen.
                val data = document.data
                if (data != null) {
                    val data2 = document.id
                    val record = UserEntity(data, data2)
                    // If holder.element is not an Activity, this cast throws before the user
                    // screen starts or the dialog closes.
                    val activity = holder.element as Activity

                    // On this path the user screen starts before the timed dialog closes, while
                    // the other mode-1 path closes the dialog first.
                    WidgetHelper.startUserActivity(activity, record)

                    // Dismisses the timed dialog only if it is showing, then clears both static
                    // references so a later call does not reuse them. Any exception is caught and
                    // logged, so the navigation or alert around this block still runs.
                    try {
                        val d = MessageDialogHelper.timedDialog
                        if (d != null && d.isShowing) {
                            MessageDialogHelper.timedDialog?.dismiss()
                        }

                        MessageDialogHelper.timedDialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null

                        LoggerHolder.logger.log()
                    } catch (e: Exception) {
                        LoggerHolder.logger.log()
                    }
                } else {
                    try {
                        val d = MessageDialogHelper.timedDialog
                        if (d != null && d.isShowing) {
                            MessageDialogHelper.timedDialog?.dismiss()
                        }

                        MessageDialogHelper.timedDialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null

                        LoggerHolder.logger.log()
                    } catch (e: Exception) {
                        LoggerHolder.logger.log()
                    }

                    // Needs holder.element to be an Activity. Otherwise the cast throws after the
                    // dialog has already been closed.
                    UrlHandler.showAlert(
                        activity = holder.element as Activity,
                        message = getAppString(R.string.someoneElsePage)
                    )


                }
            }

            else -> {  // KIND_OPEN_RECORD
                // Any argument that is not a DocumentSnapshot makes this cast throw.
                val document = (it as DocumentSnapshot)
                val data = document.data
                if (data != null) {
                    // The base entity is parsed only to read the flags that choose a branch. Once
                    // the branch is known, the type-specific entity is built again from the same
                    // data and id.
                    val record = RecordBaseEntity(data, document.id)
                    val visibility = record.visibility
                    val type = record.displayType
                    Objects.toString(visibility)
                    Objects.toString(type)
                    LoggerHolder.logger.log()
                    // Rejection is checked before visibility, so a rejected record gets the
                    // rejectError alert even when it is public.
                    if (record.isReject) {
                        try {
                            val d = MessageDialogHelper.timedDialog
                            if (d != null && d.isShowing) {
                                MessageDialogHelper.timedDialog?.dismiss()
                            }

                            MessageDialogHelper.timedDialog = null
                            MessageDialogHelper.countDownTimer?.cancel()
                            MessageDialogHelper.countDownTimer = null

                            LoggerHolder.logger.log()
                        } catch (e: Exception) {
                            LoggerHolder.logger.log()
                        }

                        val activity = holder.element as Activity
                        UrlHandler.showAlert(
                            activity = activity,
                            message = getAppString(R.string.rejectError)
                        )
                    } else if (record.visibility != Visibility.PUBLIC && record.visibility != Visibility.invitation) {
                        // Reached for any visibility other than PUBLIC and invitation. Only
                        // partner records may still open, and only when released, not limited and
                        // of type templates or shop. For example, a released, unlimited partner
                        // shop record opens the shop detail, while the same record with isLimited
                        // true gets the contentRestricted alert.
                        if (record.visibility == Visibility.partner) {
                            try {
                                val d = MessageDialogHelper.timedDialog
                                if (d != null && d.isShowing) {
                                    MessageDialogHelper.timedDialog?.dismiss()
                                }

                                MessageDialogHelper.timedDialog = null
                                MessageDialogHelper.countDownTimer?.cancel()
                                MessageDialogHelper.countDownTimer = null

                                LoggerHolder.logger.log()
                            } catch (e: Exception) {
                                LoggerHolder.logger.log()
                            }

                            if (record.isReleased && !record.isLimited && record.displayType == DisplayType.templates) {
                                val record1 = RecordTemplateEntity(data, document.id)
                                val activity = holder.element as Activity
                                NavigationHelper.openTemplate(activity, record1)
                            } else if (record.isReleased && !record.isLimited && record.displayType == DisplayType.shop) {
                                val record1 = RecordShopEntity(data, document.id)

                                val activity = holder.element as Activity
                                // The shop detail gets a SearchEntity built from a LinkedHashMap
                                // copy of the record's map, along with the record itself.
                                WidgetHelper.startShopDetail(
                                    activity,
                                    SearchEntity(
                                        LinkedHashMap(record1.toMap()),
                                        record1.docId
                                    ),
                                    record1
                                )
                            } else {
                                // Covers partner records that are unreleased or limited, or whose
                                // display type is neither templates nor shop.
                                UrlHandler.showAlert(
                                    activity = holder.element as Activity,
                                    message = getAppString(R.string.contentRestricted)
                                )
                            }
                        } else {
                            // Any restricted visibility other than partner ends here with the
                            // someoneElseNotice alert.
                            try {
                                val d = MessageDialogHelper.timedDialog
                                if (d != null && d.isShowing) {
                                    MessageDialogHelper.timedDialog?.dismiss()
                                }

                                MessageDialogHelper.timedDialog = null
                                MessageDialogHelper.countDownTimer?.cancel()
                                MessageDialogHelper.countDownTimer = null

                                LoggerHolder.logger.log()
                            } catch (e: Exception) {
                                LoggerHolder.logger.log()
                            }

                            UrlHandler.showAlert(
                                activity = holder.element as Activity,
                                message = getAppString(R.string.someoneElseNotice)
                            )
                        }
                    } else {
                        // Public and invitation records open by display type, and each branch
                        // rebuilds the matching entity type from the snapshot.
                        val dispType = record.displayType

                        // Kept untyped here; each branch casts it to Activity or Context only
                        // where it needs to.
                        val activity = holder.element
                        when (dispType) {
                            DisplayType.templates -> {
                                val record1 = RecordTemplateEntity(data, document.id)
                                NavigationHelper.openTemplate(activity as Activity, record1)
                            }

                            DisplayType.iconsets -> {
                                val record1 = RecordIconsetEntity(data, document.id)
                                val context = activity as Activity
                                // The preview dialog needs a FragmentActivity for its fragment
                                // manager. A failed cast or show is caught and logged, so the
                                // cleanup below still runs.
                                try {
                                    val dialog = RecordPreviewDialog()
                                    dialog.record = record1
                                    dialog.search =
                                        SearchEntity(
                                            record1.getItemMap(),
                                            record1.docId
                                        )
                                    val fm = (context as FragmentActivity).supportFragmentManager
                                    dialog.show(fm, null)
                                } catch (e: Exception) {
                                    LoggerHolder.logger.logError()
                                }
                            }

                            DisplayType.widgets -> {
                                val record1 = RecordWidgetEntity(data, document.id)
                                NavigationHelper.showWidgetDialog(
                                    activity as Activity,
                                    record1
                                )
                            }

                            // Wallpapers and live photos both become a SearchEntity and go through
                            // handleSearchEntity, which takes a Context, not an Activity.
                            DisplayType.wallpapers -> {
                                val record1 = RecordWallpaperEntity(data, document.id)
                                NavigationHelper.handleSearchEntity(
                                    activity as Context,
                                    record1.toSearchEntity()
                                )
                            }

                            DisplayType.livephotos -> {
                                val record1 = RecordLivePhotoEntity(data, document.id)
                                NavigationHelper.handleSearchEntity(
                                    activity as Context,
                                    record1.toSearchEntity()
                                )
                            }

                            else -> Unit
                        }

                        // On this path the dialog closes after navigation. It also closes for
                        // display types with no handler, which do nothing else.
                        try {
                            val d = MessageDialogHelper.timedDialog
                            if (d != null && d.isShowing) {
                                MessageDialogHelper.timedDialog?.dismiss()
                            }

                            MessageDialogHelper.timedDialog = null
                            MessageDialogHelper.countDownTimer?.cancel()
                            MessageDialogHelper.countDownTimer = null

                            LoggerHolder.logger.log()
                        } catch (e: Exception) {
                            LoggerHolder.logger.log()
                        }
                    }
                } else {
                    // A record snapshot without data gets the same cleanup and someoneElsePage
                    // alert as a missing user in mode 1.
                    try {
                        val d = MessageDialogHelper.timedDialog
                        if (d != null && d.isShowing) {
                            MessageDialogHelper.timedDialog?.dismiss()
                        }

                        MessageDialogHelper.timedDialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null

                        LoggerHolder.logger.log()
                    } catch (e: Exception) {
                        LoggerHolder.logger.log()
                    }

                    UrlHandler.showAlert(
                        activity = holder.element as Activity,
                        message = getAppString(R.string.someoneElsePage)
                    )
                }
            }
        }
    }
}
