/*
 * Shows a dialog that previews a search result's widget and lets the user apply it, favorite it,
 * or bookmark it into a collection. onCreateDialog builds the card from searchEntity, recordWidget
 * and canEdit, then starts Firestore fetches whose callbacks update the binding later. The set and
 * bookmark actions go through loadTemplate, then buildEntity, and end in useWidget (which fills
 * WidgetStore) or save (which copies or deletes in Firestore). Favorite and collection flags live
 * in the "widgetclubapp" shared preferences, and refreshStatus reads them back. Callers must set
 * searchEntity, and usually recordWidget, before the dialog is created.
 */
package app.detail

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sytenia.MyApp
import com.sytenia.entity.InsightItemEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.BaseDetailViewModel
import com.sytenia.model.Visibility

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import databinding.BindingMapperHolder
import app.constants.FirestoreCollections
import app.constants.PleaseNoteText
import app.widget4.AppState
import app.widget4.EventTracker
import app.widget4.FirestoreRepository
import common.AppRegion as Region
import app.widget4.RewardedAdManager
import app.widget4.UrlHandler
import app.widget4.WidgetStore
import app.binding.PostCardBinding
import app.strings.MessageDialogHelper
import graphics.DrawableUtils
import app.image.ImageLoader
import logging.LoggerHolder
import app.widget.WidgetStyle
import app.ui.WidgetUtils
import app.widget.util3.WidgetHelper

class RecordWidgetDialog : DialogFragment() {

    /**
     * Assigned in onCreateDialog. Every later use dereferences it with !!, so useWidget,
     * refreshStatus and refreshActionText must only run after the dialog has been created.
     */
    var binding: PostCardBinding? = null

    /**
     * Widget shown in the preview. The set and bookmark actions run only inside recordWidget?.let,
     * so they do nothing when this is null.
     */
    var recordWidget: RecordWidgetEntity? = null
    var searchEntity: SearchEntity? = null
    var user: UserEntity? = null
    /**
     * Cache filled by loadTemplate's fetch callback. Once it is set, later loads skip the network
     * entirely.
     */
    var template: RecordTemplateEntity? = null
    /**
     * Created on first access and needs an attached activity. It carries the isSetOk, isFavorite
     * and isBookmark flags that the click handlers and refreshStatus share.
     */
    val viewModel: BaseDetailViewModel by lazy { BaseDetailViewModel(requireActivity().application) }

    /** Ownership of the search entry, falling back to unowned. */
    fun getOwnership(): WidgetStyle =
        searchEntity?.widgetStyle?.takeIf { it != WidgetStyle.unowned }
            ?: WidgetStyle.unowned

    /**
     * Reads templateDocId, not docId. buildEntity uses it as the new entity's docId, and
     * onCreateDialog uses it as the key for the first stats fetch.
     */
    val widgetKey: String?
        get() = nonBlankOrNull(null, searchEntity?.templateDocId)

    /**
     * Reads the search entry's docId. It keys the second stats fetch, and onResume requires it
     * before applying the widget.
     */
    val templateKey: String?
        get() = nonBlankOrNull(null, searchEntity?.docId)

    /**
     * Compared with MyApp.userId to detect the user's own widgets. It also keys the stats and user
     * fetches.
     */
    val ownerUid: String?
        get() = nonBlankOrNull(null, searchEntity?.uid)

    /** Returns the value, or null when it is null or empty. */
    fun nonBlankOrNull(source: String?, value: String?): String? = value?.takeIf { it.isNotEmpty() }

    /** Hands the template to the completion, fetching it from Firestore when not loaded yet. */
    fun loadTemplate(completion: (RecordTemplateEntity) -> Unit) {
        // Reads parentDocId, unlike widgetKey. An empty parentDocId therefore blocks loading,
        // which matches the like button being hidden in that case.
        val templateDocId = nonBlankOrNull(null, searchEntity?.parentDocId)
        val templateUid = ownerUid
        // With a cached template the completion runs synchronously, and no dialog or fetch
        // happens.
        template?.let { completion(it); return }

        // Shown before the id check, so it also appears when the fetch is skipped and the message
        // below is shown instead.
        MessageDialogHelper.showTimedDialog(requireContext())
        // When either id is missing the completion is never called, so the pending use or save is
        // dropped.
        if (templateDocId == null || templateUid == null) {
            MessageDialogHelper.showMessage(requireContext(), WidgetUtils.getAppString(2132018047), null)
            return
        }

        // The callback stores the result in the template field before calling the completion, so
        // repeated taps reuse it.
        FirestoreRepository.fetchRecord(
            templateUid,
            templateDocId
        ) { record ->
            template = record as RecordTemplateEntity
            completion(record)
        }
    }

    /**
     * Returns null when widgetKey or itemId is empty. Both callers then return without doing
     * anything.
     */
    fun buildEntity(
        widget: RecordWidgetEntity,
        template: RecordTemplateEntity
    ): RecordWidgetEntity? {
        val docId = widgetKey
        val code = nonBlankOrNull(null, searchEntity?.itemId)
        if (docId == null || code == null) return null

        // Works on a copy, so the passed widget keeps its fields. The copy's identity then points
        // at the search entry, and its base fields point at the template.
        return widget.copy().apply {
            // Identity & type
            this.docId = docId
            this.code = code
            this.isEditable = false
            this.backImage = widget.backImage
            this.uid = template.uid
            // Reads this.uid, which the line above has just set, so baseUid equals template.uid.
            this.baseUid = this.uid
            this.baseDocId = template.docId
            this.baseItemId = template.code
            this.isBaseEditable = false
            this.isPremium = template.isPremium
            // Visibility
            this.visibility = if (template.isEditable) Visibility.PRIVATE else Visibility.unlisted
            // Only change an explicit partner visibility
            if (template.visibility == Visibility.partner)
                // An editable template gives PRIVATE and a non-editable one gives unlisted. A
                // template marked partner overrides either of these and yields partner.
                this.visibility = Visibility.partner
        }
    }

    fun useWidget(
        widget: RecordWidgetEntity,
        template: RecordTemplateEntity
    ) {
        val saveData = buildEntity(widget, template) ?: return
        saveData.widgetStyle
        WidgetStore.apply {
            // Converts whatever the preview currently shows. If the image has not finished
            // loading, the stored bitmap is null.
            widgetBitmap = binding!!.previewImageView.drawable?.let { DrawableUtils.toBitmap(it) }
            defaultType = saveData.widgetType
            label = template.uid
            dataLoaded = template.isPremium
            currentRecord = saveData
            design = saveData.toDesigns()
            // The same designs are assigned to the field and then passed to loadDesign, each from
            // its own toDesigns() call.
            loadDesign(saveData.toDesigns())
        }
        // Runs only after WidgetStore has been fully populated.
        WidgetHelper.checkWidgetSetup(requireContext())
    }

    /**
     * The checks run in order: no search entry gives false, premium on either entity gives true,
     * and otherwise the ownership payment rule decides.
     */
    fun canEdit(): Boolean {
        if (searchEntity == null) return false

        val isSubscribe = searchEntity?.isPremium == true || recordWidget?.isPremium == true
        if (isSubscribe) return true

        val ownership = getOwnership()
        // For example, recordWidget.isPaid == false makes the item free regardless of
        // searchEntity.isFree. A null recordWidget, or one with isPaid true, falls back to
        // searchEntity.isFree == true.
        val isFree = if (recordWidget?.isPaid == false) true else searchEntity?.isFree == true
        if (!ownership.needsPayment(isFree)) return true
        return false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The superclass dialog is discarded, and a plain Dialog is built and returned instead.
        super.onCreateDialog(savedInstanceState)

        LoggerHolder.logger.debug("${searchEntity?.widgetStyle}")
        val dialog = Dialog(requireContext())
        dialog.window?.run {
            // On Android, requestFeature must come before setContentView, which is called below.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        this.isCancelable = true

        dialog.setContentView(2131558828)
        val contentView = dialog.findViewById<View>(2131362549)
        // Binds the inflated content view. From here on, binding is non-null for the other
        // methods.
        binding = BindingMapperHolder.mapper.b(2131558828, contentView) as PostCardBinding

        // The receiver here is the SearchEntity, so bare names such as parentDocId, baseDocId,
        // widgetType and imgSrc are its properties. The whole block is skipped when searchEntity
        // is null.
        searchEntity?.run {

            // Reset text rows before binding
            listOf(
                binding!!.commentText, binding!!.dateText, binding!!.countText,
                binding!!.titleText
            ).forEach { it.text = "" }
            binding!!.likeButton.visibility = if (parentDocId.isEmpty()) View.GONE else View.VISIBLE

            // When both uids are null they compare equal, so the footer is hidden. The baseUid
            // check further down can hide it again after the async user fetch.
            binding!!.footerLayout.visibility = if (baseDocId.isEmpty() || ownerUid == nonBlankOrNull(null, searchEntity?.baseUid)) View.GONE else View.VISIBLE
            if (!canEdit()) {
                binding!!.followButton.visibility = View.GONE
                binding!!.setBtn.textAlignment = View.TEXT_ALIGNMENT_CENTER
            } else {
                binding!!.followButton.visibility = View.VISIBLE
                binding!!.setBtn.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                binding!!.setBtn.setPadding(WidgetUtils.dpToPx(15), 0, 0, 0)
            }
            // Viewing one's own widget disables favoriting and hides the bookmark button and the
            // header.
            if (ownerUid == MyApp.userId) {
                binding!!.favBtn.isEnabled = false
                binding!!.bookmarkBtn.visibility = View.GONE
                binding!!.headerLayout.visibility = View.GONE

            } else {
                binding!!.commentButton.text =
                    WidgetUtils.getAppString(2132017420)
                widgetKey
                binding!!.commentButton.text = WidgetUtils.getAppString(2132017420)
            }
            // The card size and image come from recordWidget when it is present, and from the
            // search entry otherwise.
            if (recordWidget != null) {
                binding!!.cardView.layoutParams.height = recordWidget!!.widgetType.size.height
                binding!!.cardView.layoutParams.width = recordWidget!!.widgetType.size.width
                ImageLoader.loadImage(binding!!.previewImageView, binding!!.previewImageView.context, recordWidget!!.imgSrc)
            } else {
                binding!!.cardView.layoutParams.height = widgetType.size.height
                binding!!.cardView.layoutParams.width = widgetType.size.width
                ImageLoader.loadImage(binding!!.previewImageView, binding!!.previewImageView.context, imgSrc)
            }
            binding!!.cardView.layoutParams.height = widgetType.size.height
            // A locked ownership hides the comment button and centers the set button text without
            // padding.
            if (getOwnership().isLocked()) {
                binding!!.commentButton.visibility = View.GONE
                binding!!.setBtn.textAlignment = View.TEXT_ALIGNMENT_CENTER
                binding!!.setBtn.setPadding(0, 0, 0, 0)
            }
            // True when either c_2.F() or canEdit() is true; otherwise the saved counter below
            // decides.
            viewModel.isSetOk = com.bumptech.glide.c_2.F() || canEdit()


            if (!viewModel.isSetOk) {

                // A configured frequency of 0 is replaced by 3, which keeps the modulo below from
                // dividing by zero.
                var adFrequency = if (MyApp.region == Region.jp) PleaseNoteText.showAdWidgetFreq.number else PleaseNoteText.showAdWidgetFreqGlobal.number
                if (adFrequency == 0) adFrequency = 3
                // With adFrequency 3, counters 0 to 5 give true, false, true and so on: counters
                // 0, 1 and 2 are free; 3 gives 3 % 3 = 0, so it stays false; 4 and 5 give true; 6
                // gives false again. This class only reads the counter and never writes it.
                val counter = android.support.v4.media.session.b_2.appContext()
                    .getSharedPreferences("widgetclubapp", 0)?.getInt("widgetSetCounter", 0) ?: 0
                // The first sets are free, afterwards every adFrequency-th set needs an unlock
                if (counter <= 2) {
                    viewModel.isSetOk = true
                } else if (counter % adFrequency != 0) {
                    viewModel.isSetOk = true
                }

                LoggerHolder.logger.debug("${viewModel.isSetOk}")

            }

            // Uses the same two strings as refreshActionText, so the label always reflects
            // isSetOk.
            val buttonTextResId = if (viewModel.isSetOk) 2132018254 else 2132018240
            binding!!.setBtn.text = WidgetUtils.getAppString(buttonTextResId)
        }

        // Called here because it needs binding; it sets the favorite and bookmark icons from
        // preferences.
        refreshStatus()

        // Load view counters
        val ownerId = ownerUid
        val docKey = widgetKey
        if (ownerId != null && docKey != null) {
            // Own widgets hide the counters instead of fetching them.
            if (ownerId == MyApp.userId) {
                binding!!.dateText.visibility = View.INVISIBLE
                binding!!.iconImage.visibility = View.INVISIBLE
                binding!!.countText.visibility = View.INVISIBLE
                binding!!.thumbImage.visibility = View.INVISIBLE
            } else {
                // The views count for widgetKey goes into countText. A null result hides the text
                // but keeps its space.
                FirestoreRepository.fetchStats(
                    ownerId, docKey
                ) {
                    if (it != null) binding!!.countText.text = (it as InsightItemEntity).views.toString()
                    binding!!.countText.visibility = if (it == null) View.INVISIBLE else View.VISIBLE
                }

                // The views count for templateKey is shown in commentText, and is skipped when
                // docId is empty.
                templateKey?.let { key ->
                    FirestoreRepository.fetchStats(
                        ownerId, key
                    ) {
                        if (it != null) binding!!.commentText.text = (it as InsightItemEntity).views.toString()
                        binding!!.commentText.visibility = if (it == null) View.INVISIBLE else View.VISIBLE
                    }
                }
            }
        }

        // Owner info
        ownerUid?.let { uid ->
            FirestoreRepository.fetchUser({
                // Filled asynchronously, so user stays null until the fetch returns.
                user = it as UserEntity?
            }, uid)
        }

        // Footer — show only if copied from a different user
        val baseUid = nonBlankOrNull(null, searchEntity?.baseUid)
        if (baseUid != null && ownerId != null) {
            // Same uid means the widget was not copied from someone else. A different uid keeps
            // the footer only if that user can be fetched.
            if (baseUid == ownerId) {
                binding!!.footerLayout.visibility = View.GONE
            } else {
                FirestoreRepository.fetchUser({
                    if (it == null) binding!!.footerLayout.visibility = View.GONE
                }, baseUid)
            }
        }
        (binding!!.includedLayout.firstOption as LinearLayout).setOnClickListener {
            dismiss()
        }

        (binding!!.includedLayout.secondOption as LinearLayout).setOnClickListener {
            dismiss()
        }
        // Registered through setClickActionOnce. The tap loads the template and then applies the
        // widget through useWidget.
        WidgetUtils.setClickActionOnce({
            loadTemplate { loaded -> recordWidget?.let { useWidget(it, loaded) } }
        }, binding!!.setBtn)
        binding!!.followButton.setOnClickListener { dismiss() }

        binding!!.commentButton.setOnClickListener {
            // The toggled flag decides the branch in save: true copies into the collection, false
            // deletes.
            viewModel.isBookmark = !viewModel.isBookmark
            loadTemplate { loaded -> recordWidget?.let { save(it, loaded) } }
        }
        binding!!.actionLayout.setOnClickListener { dismiss() }
        binding!!.likeButton.setOnClickListener { dismiss() }
        binding!!.favBtn.setOnClickListener {
            // Writes the negation of the current flag under "favorite_<itemId>". refreshStatus
            // then re-reads it, so the view model and the icon follow the stored value.
            val itemId = nonBlankOrNull(null, searchEntity?.itemId) ?: return@setOnClickListener
            val sharedPreferences = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
            if (sharedPreferences != null) {
                com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, "favorite_$itemId", !viewModel.isFavorite)
            }
            refreshStatus()
        }
        binding!!.bookmarkBtn.setOnClickListener {
            // Same flow as the comment button: toggle the flag, load the template, then save.
            viewModel.isBookmark = !viewModel.isBookmark
            loadTemplate { loaded -> recordWidget?.let { save(it, loaded) } }
        }

        if (com.bumptech.glide.c_2.E()) binding!!.bookmarkBtn.visibility = View.INVISIBLE

        // Without a search entry, or when c_2.F() is true, the dialog is returned as is.
        if (searchEntity == null || com.bumptech.glide.c_2.F()) {
            return dialog
        }
        com.bumptech.glide.c_2.B()
        getOwnership()

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Tells in-process receivers registered for "closeItemView" that the item view has closed.
        com.mbridge.msdk.video.signal.communication.b_2.sendBroadcast(
            "closeItemView",
            LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
        )
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before acting on it, so a second resume does not repeat the unlock.
        if (AppState.pendingUnlock) {
            AppState.pendingUnlock = false
            if (com.bumptech.glide.c_2.F()) refreshActionText()

            if (searchEntity != null) {
                getOwnership()
                if (!viewModel.isSetOk) {
                    val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // Null capabilities, or no active network at all, lead to the alert instead of
                    // loading an ad.
                    val net = cm.getNetworkCapabilities(cm.activeNetwork)
                    if (net == null) {
                        LoggerHolder.logger.debug("isSet failed")
                        UrlHandler.showAlert(
                            requireActivity(),
                            WidgetUtils.getAppString(2132018026)
                        )
                    } else {
                        if (com.bumptech.glide.c_2.F()) {
                            refreshActionText()
                        } else {
                            // The ad callback calls refreshActionText, which marks the set action
                            // as allowed and updates the button label.
                            val adManager = RewardedAdManager(RewardAction { refreshActionText() }, requireContext(), 0)
                            CoroutineScope(Dispatchers.Main).launch { adManager.load() }
                        }
                    }
                } else {
                    if (searchEntity != null && templateKey != null) {
                        // Already unlocked, so the widget is applied directly once the template is
                        // loaded.
                        loadTemplate { loaded -> recordWidget?.let { useWidget(it, loaded) } }
                    }
                }
            }
        }
    }

    fun refreshActionText() {
        // Forces the flag to true, so the conditional below always picks the allowed label.
        viewModel.isSetOk = true
        binding!!.setBtn.text = WidgetUtils.getAppString(if (viewModel.isSetOk) 2132018254 else 2132018240)
    }

    fun refreshStatus() {
        // An empty itemId leaves the icons and flags unchanged.
        val itemId = nonBlankOrNull(null, searchEntity?.itemId) ?: return

        val favoriteKey = "favorite_$itemId"
        viewModel.isFavorite = android.support.v4.media.session.b_2.appContext()
            .getSharedPreferences("widgetclubapp", 0)?.getBoolean(favoriteKey, false) ?: false
        WidgetUtils.setImageTintFromColorRes(
            binding!!.favBtn,
            if (viewModel.isFavorite) 2131100621 else 2131099765
        )
        binding!!.favBtn.setImageResource(
            if (viewModel.isFavorite) 2131231208 else 2131231207
        )

        // Matches the key that save writes, because buildEntity sets code from the same itemId.
        val bookmarkKey = "collection_$itemId"
        viewModel.isBookmark = android.support.v4.media.session.b_2.appContext()
            .getSharedPreferences("widgetclubapp", 0)?.getBoolean(bookmarkKey, false) ?: false
        WidgetUtils.setImageTintFromColorRes(
            binding!!.bookmarkBtn,
            if (viewModel.isBookmark) 2131099871 else 2131099765
        )

        binding!!.bookmarkBtn.setImageResource(
            if (viewModel.isBookmark) 2131230985 else 2131230984
        )
    }


    /**
     * Depends on viewModel.isBookmark having been toggled just before. When buildEntity returns
     * null, nothing is written.
     */
    fun save(
        widget: RecordWidgetEntity,
        template: RecordTemplateEntity
    ) {
        val saveData = buildEntity(widget, template) ?: return

        if (viewModel.isBookmark) {
            // Copies using the template's identity and visibility and the derived entity's map. A
            // missing createdAt falls back to the current time.
            FirestoreRepository.copyRecord(
                template.uid,
                template.docId,
                template.code,
                false,
                template.visibility,
                template.createdAt ?: Date(),
                saveData.toMap(), true
            )
            val key = "collection_${saveData.code}"
            val sharedPreferences = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
            if (sharedPreferences != null) {
                com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, key, true)
            }
            EventTracker.sendAddCollectionEvent(template.code, template.uid, template.displayType.rawValue)
            return
        }
        // The remove path deletes the document by the derived docId from the records collection
        // and marks the code dirty.
        FirestoreRepository.deleteFromCollection(saveData.docId, FirestoreCollections.records)
        FirestoreRepository.markItemDirty(saveData.code)
    }

}
