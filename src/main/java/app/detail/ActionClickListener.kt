/*
 * Handles taps in the record preview dialog according to the integer action the listener was built
 * with. Codes 0, 2, 5 and 6 pass an ActionHandler to owner.withRecord instead of acting directly.
 * Code 1 flips owner.favorited and writes the new flag to shared preferences. It then mirrors the
 * change to Firestore through the search result or, failing that, the icon set. Code 4 builds an
 * action sheet whose entries depend on ownership. Any code above 6 copies the record into
 * IconsetStore and opens the icon-set editor.
 */
package app.detail

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecordIconsetEntity
import app.widget4.EventTracker
import app.widget4.FirestoreRepository
import app.widget4.WidgetHelper
import app.widget4.IconsetStore
import app.alert.AlertDialogBuilder
import app.constants.FirestoreCollections
import logging.AppLog
import app.ui.WidgetUtils

/**
 * The action code is fixed at construction, and the owner's state is read and changed in place, so
 * each button carries its own listener instance.
 */
class ActionClickListener(val owner: RecordPreviewDialog, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> owner.withRecord(ActionHandler(owner, 3))
            1 -> {
                // Toggle favorite
                val link = owner.getRecordLink() ?: return
                // A null key leaves everything unchanged: not the preference, not Firestore, and
                // not owner.favorited.
                val key = owner.getRecordKey()
                if (key != null) {
                    // The old value picks the Firestore branch and the negated value is stored;
                    // e.g. wasFavorited false gives newFavorited true, a save, an increment and an
                    // add event.
                    val wasFavorited = owner.favorited
                    val iconset = owner.record
                    val search = owner.search
                    val newFavorited = !wasFavorited

                    // One preference entry per link, e.g. link abc gives key favorite_abc; it is
                    // written whether or not a search result or icon set exists to sync.
                    val prefsKey = String.format("favorite_%s", link)
                    val context = android.support.v4.media.session.b_2.appContext()
                    val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                    com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, prefsKey, newFavorited)

                    // Sync to Firebase
                    if (search != null) {
                        // Adding stores the item map under key, bumps the counter for uid/docId
                        // and logs an event, while removing deletes the entry and decrements the
                        // same counter without logging.
                        if (!wasFavorited) {
                            // Save favorite
                            FirestoreRepository.saveFavorite(key, search.toDataMap())
                            FirestoreRepository.incrementFavorite(search.uid, search.docId)
                            EventTracker.sendAddFavoriteEvent(search.itemId, search.uid, search.type.name)
                        } else {
                            // Remove favorite
                            FirestoreRepository.deleteFavorite(key, FirestoreCollections.favorites)
                            FirestoreRepository.decrementFavorite(search.uid, search.docId)
                        }
                    } else if (iconset != null) {
                        // Same writes for an icon set, with code and displayType.rawValue feeding
                        // the event in place of itemId and the type name.
                        if (!wasFavorited) {
                            // Save favorite
                            FirestoreRepository.saveFavorite(key, iconset.getItemMap())
                            FirestoreRepository.incrementFavorite(iconset.uid, iconset.docId)
                            EventTracker.sendAddFavoriteEvent(iconset.code, iconset.uid, iconset.displayType.rawValue)
                        } else {
                            // Remove favorite
                            FirestoreRepository.deleteFavorite(key, FirestoreCollections.favorites)
                            FirestoreRepository.decrementFavorite(iconset.uid, iconset.docId)
                        }
                    }

                    // The flag is changed before updateIcons so the redraw sees the new value.
                    owner.favorited = newFavorited
                    owner.updateIcons()
                }
            }
            2 -> owner.withRecord(ActionHandler(owner, 4))
            3 -> owner.dismiss()
            4 -> {
                // Action sheet: delete for the owner, open author / report for others
                try {
                    val builder = AlertDialogBuilder(
                        title = "",
                        message = WidgetUtils.getAppString(R.string.please_select_action),
                        style = DialogStyle.IOS,
                        cancelable = true
                    )
                    // Ownership is compared against MyApp.userId: owners get a single delete
                    // entry, everyone else gets open-author and report.
                    if (MyApp.userId == owner.getOwnerId()) {
                        builder.addAction(DialogAction(
                            title = WidgetUtils.getAppString(R.string.setting_delete_record),
                            style = ButtonStyle.CANCEL,
                            action = ActionHandler(owner, 0)
                        ))
                    } else {
                        builder.addAction(DialogAction(
                            title = WidgetUtils.getAppString(R.string.setting_open_author),
                            style = ButtonStyle.DEFAULT,
                            action = ActionHandler(owner, 1)
                        ))
                        builder.addAction(DialogAction(
                            title = WidgetUtils.getAppString(R.string.report_this_theme),
                            style = ButtonStyle.CANCEL,
                            action = ActionHandler(owner, 2)
                        ))
                    }
                    // The cast requires the dialog's context to be an AppCompatActivity; an
                    // exception from it, the string lookups or show is logged and no sheet
                    // appears.
                    builder.show(owner.context as AppCompatActivity)
                } catch (e: Exception) {
                    AppLog.error()
                }
            }
            // Codes 5 and 6 map to the same handler code.
            5 -> owner.withRecord(ActionHandler(owner, 8))
            6 -> owner.withRecord(ActionHandler(owner, 8))
            else -> {
                // Without a record the tap does nothing and the dialog stays open.
                val rec = owner.record ?: return
                val context = owner.requireContext()
                // Keep the source record and start a fresh edited copy before opening it
                IconsetStore.primaryIconset = rec
                IconsetStore.secondaryIconset = RecordIconsetEntity()
                AppLog.debug()
                // Both stores are filled before the editor is started, and the preview is
                // dismissed only after the start call returns.
                WidgetHelper.startCreateIconset(context, rec)
                owner.dismiss()
            }
        }
    }
}
