/*
 * A dialog fragment that previews a record. The record comes either as a full RecordIconsetEntity
 * or as a lighter SearchEntity, and each lookup prefers the record's value over the search's
 * through firstNonEmpty. onCreateDialog fills the layout and then starts async fetches for view
 * stats, the owner and the base user; their ActionHandler callbacks write into binding, so binding
 * must be set first. Actions that need the full record go through withRecord, which fetches the
 * record when only the search is held. record and search are read during onCreateDialog, so they
 * must be assigned before the dialog is shown.
 */
package app.detail

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import databinding.BindingMapperHolder
import app.binding.PostCardCompactBinding as RecordPreviewBinding
import callbacks.ResultCallback
import app.constants.ScreenSize
import app.callbacks2.CallbackDispatcher as MultiCallbackDispatcher
import app.image.ImageLoader
import startup.CallbackDispatcher
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget4.AppState
import app.widget4.FirestoreRepository
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.SearchEntity

class RecordPreviewDialog : DialogFragment() {
    var binding: RecordPreviewBinding? = null
    var record: RecordIconsetEntity? = null
    var search: SearchEntity? = null
    var favorited = false
    var bookmarked = false

    /**
     * Document id used to fetch the record and its view stats.
     */
    fun getRecordKey(): String? = firstNonEmpty(record?.docId, search?.docId)

    // Record code, used for share links and as the favorite and collection key
    fun getRecordLink(): String? = firstNonEmpty(record?.code, search?.effectiveItemId)

    /**
     * Calls completion synchronously when record is set. Otherwise it fetches by owner and key,
     * and if either is missing it shows a message and never calls completion.
     */
    fun withRecord(completion: ResultCallback) {
        val localRecord = record
        if (localRecord != null) {
            completion.invoke(localRecord)
            return
        }
        MessageDialogHelper.showTimedDialog(requireContext());
        val key = getRecordKey()
        val owner = getOwnerId()
        if (key == null || owner == null) {
            MessageDialogHelper.showMessage(requireContext(), WidgetUtils.getAppString(2132018047), null)
            return
        }

        FirestoreRepository.fetchRecord(owner, key, CallbackDispatcher(9, this, completion))
    }

    /**
     * Treats empty strings like null. For example, ("", "a1") gives "a1", and (null, "") gives
     * null.
     */
    fun firstNonEmpty(first: String?, second: String?): String? {
        if (!first.isNullOrEmpty()) return first
        if (!second.isNullOrEmpty()) return second
        return null
    }

    fun getOwnerId(): String? = firstNonEmpty(record?.uid, search?.uid)

    fun updateIcons() {
        // Without a link, neither button is redrawn and favorited and bookmarked keep their
        // previous values.
        val effectiveId = getRecordLink() ?: return

        val key = kotlin.collections.c_2.format(arrayOf<Any>(effectiveId), 1, "favorite_%s", "format(...)", "key")
        val context = android.support.v4.media.session.b_2.appContext()
        var prefs = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        // The favorite flag is stored per record link in the widgetclubapp preferences and
        // defaults to false when missing.
        favorited = prefs?.getBoolean(key, false) ?: false
        if (favorited) {
            WidgetUtils.setImageTintFromColorRes(binding!!.favBtn, 2131100621)
            binding!!.favBtn.setImageResource(2131231208)
        } else {
            WidgetUtils.setImageTintFromColorRes(binding!!.favBtn, 2131099765)
            binding!!.favBtn.setImageResource(2131231207)
        }

        val key2 = kotlin.collections.c_2.format(arrayOf<Any>(effectiveId), 1, "collection_%s", "format(...)", "key")
        prefs = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
        // Overwrites bookmarked with the stored collection flag, so preferences, not earlier
        // in-memory toggles, decide what the button shows.
        bookmarked = prefs?.getBoolean(key2, false) ?: false
        if (bookmarked) {
            WidgetUtils.setImageTintFromColorRes(binding!!.bookmarkBtn, 2131099871)
            binding!!.bookmarkBtn.setImageResource(2131230985)
        } else {
            WidgetUtils.setImageTintFromColorRes(binding!!.bookmarkBtn, 2131099765)
            binding!!.bookmarkBtn.setImageResource(2131230984)
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog built by super is thrown away and a plain Dialog is used instead, so the
        // window can be given no title and a transparent background before content is set.
        super.onCreateDialog(savedInstanceState)
        val dialog = Dialog(requireContext())
        dialog.window?.let { win: Window ->
            win.requestFeature(Window.FEATURE_NO_TITLE)
            win.setBackgroundDrawable(ColorDrawable(0))
        }
        setCancelable(true)
        dialog.setContentView(2131558827)
        val container = dialog.findViewById<View>(R.id.main_layout)
        binding = BindingMapperHolder.mapper.b(2131558827, container) as RecordPreviewBinding

        val b = binding!!
        b.connectedNameText.text = ""
        b.primaryStatText.text = ""
        b.secondaryStatText.text = ""
        b.baseUserNameText.text = ""
        b.baseUserView.visibility = View.GONE
        // The parent row depends only on the search's parentDocId, because null is passed for the
        // record side.
        b.parentView.visibility = if (firstNonEmpty(null, search?.parentDocId) == null) View.GONE else View.VISIBLE
        // Overrides the GONE set just above. The row can still be hidden further down when the
        // base user is the owner.
        b.baseUserView.visibility = if (firstNonEmpty(record?.baseUid, search?.baseUid) == null) View.GONE else View.VISIBLE

        // Either source being premium is enough. Both branches center the text, and only the
        // premium one adds 15dp of left padding to make room for the badge.
        val premium = search?.isPremium ?: false || (record?.isPremium ?: false)
        if (!premium) {
            b.premiumBadge.visibility = View.GONE
            b.mainButton.textAlignment = View.TEXT_ALIGNMENT_CENTER
        } else {
            b.premiumBadge.visibility = View.VISIBLE
            b.mainButton.textAlignment = View.TEXT_ALIGNMENT_CENTER
            b.mainButton.setPadding(WidgetUtils.dpToPx(15), 0, 0, 0)
        }

        val ownerId = getOwnerId()
        // Viewing one's own record disables favoriting, hides bookmarking and visitor-only views,
        // and shows the owner button.
        if (ownerId == MyApp.userId) {
            b.favBtn.isEnabled = false
            b.bookmarkBtn.visibility = View.GONE
            b.visitorOnlyView.visibility = View.GONE
            b.ownerButton.visibility = View.VISIBLE
        }

        // ScreenSize values are treated as dp and converted to pixels before they size the
        // preview.
        b.previewContainer.getLayoutParams().height = WidgetUtils.dpToPx(ScreenSize.size.height)
        b.previewContainer.getLayoutParams().width = WidgetUtils.dpToPx(ScreenSize.size.width)

        if (record != null) {
            ImageLoader.loadImage(b.previewImageView, b.previewImageView.context, record!!.imgSrc)
        } else if (search != null) {
            ImageLoader.loadImage(b.previewImageView, b.previewImageView.context, search!!.imgSrc)
        }
        updateIcons()

        val owner2 = getOwnerId()
        val key = getRecordKey()
        if (owner2 != null && key != null) {
            if (owner2 == MyApp.userId) {
                // INVISIBLE hides the stats but keeps their layout space, and no view fetch is
                // made for one's own record.
                b.primaryStatText.visibility = View.INVISIBLE
                b.primaryStatIcon.visibility = View.INVISIBLE
                b.secondaryStatText.visibility = View.INVISIBLE
                b.secondaryStatIcon.visibility = View.INVISIBLE
            } else {
                FirestoreRepository.fetchView(owner2, key, MultiCallbackDispatcher(this, owner2, key, 25))
            }
        }


        val owner3 = getOwnerId()
        if (owner3 != null) {
            // Kind 10 falls into ActionHandler's else branch, which fills in the owner's name and
            // image.
            FirestoreRepository.fetchUser(ActionHandler(this, 10), owner3)
        }
        val base = firstNonEmpty(record?.baseUid, search?.baseUid)
        if (base != null) {
            val owner4 = getOwnerId()
            if (owner4 != null) {
                // The base user row is shown only when the base user differs from the owner.
                // Otherwise kind 9 fetches the base user's name.
                if (base == owner4) b.baseUserView.visibility = View.GONE
                else FirestoreRepository.fetchUser(ActionHandler(this, 9), base)
            }
        }

        // Each clickable view gets a listener with its own kind number, which tells the listener
        // which action to run.
        val l1 = b.actionRow.firstItem as LinearLayout
        l1.setOnClickListener(ActionClickListener(this,  3))
        val l2 = b.actionRow.secondItem as LinearLayout
        l2.setOnClickListener(ActionClickListener(this,  4))
        b.mainButton.setOnClickListener(ActionClickListener( this,  5))
        b.premiumBadge.setOnClickListener(ActionClickListener(this,  6))
        b.ownerButton.setOnClickListener(ActionClickListener(this, 7))
        b.optionsButton.setOnClickListener(ActionClickListener(this,  0))
        b.favBtn.setOnClickListener(ActionClickListener( this, 1))
        b.bookmarkBtn.setOnClickListener(ActionClickListener( this, 2))

        if(com.bumptech.glide.c_2.E()) {
            b.bookmarkBtn.visibility = View.INVISIBLE
        }

        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before withRecord runs, so each time it is set the record is
        // reopened only once, even if the fetch fails.
        if (AppState.shouldReopenItem) {
            AppState.shouldReopenItem = false;
            withRecord(ActionHandler(this, 8))
        }

    }
}
