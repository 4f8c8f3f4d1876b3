/*
 * Shows one widget record as a compact card dialog, filled from either a RecordWidgetEntity or a
 * SearchEntity, whichever the caller has set. onCreateDialog builds the view, decides if the set
 * button is allowed now, and starts the fetches for view data and profiles. The id getters read
 * the widget's field first and fall back to the search's field. onResume reacts only when the
 * shared AppState flag is pending: it either loads a rewarded ad to unlock setting or loads the
 * record. copyWidget then hands the record and its preview bitmap to the shared widget store.
 */
package app.detail

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.binding.PostCardCompactBinding
import app.callbacks2.CallbackDispatcher
import app.constants.PleaseNoteText
import androidx.core.graphics.drawable.toBitmap
import app.image.loadImage
import app.loading.RecordLoadCallback
import logging.Logger
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.ui.adapters.DispatchAction
import app.widget.WidgetStyle
import app.widget.util3.WidgetHelper
import app.widget4.AppState
import app.widget4.WidgetStore as CurrentWidgetState
import app.widget4.FirestoreRepository
import common.AppRegion as Region
import app.widget4.RewardedAdManager
import app.widget4.UrlHandler
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.BaseDetailViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WidgetDetailDialogFragment : DialogFragment() {

    /**
     * Created on first access by invoking DispatchAction with code 5 and casting the result, so a
     * result of any other type throws ClassCastException here.
     */
    val viewModel: BaseDetailViewModel by lazy { DispatchAction(this, 5)() as BaseDetailViewModel }
    val viewModelInstance: BaseDetailViewModel
        get() = viewModel
    /**
     * Stays null until onCreateDialog binds it, so any method below that uses binding!! throws if
     * it runs before the dialog is created.
     */
    var binding: PostCardCompactBinding? = null

    /**
     * The caller is expected to set widget or search before the dialog is created; the id getters
     * prefer widget, but getOwnership prefers search.
     */
    var widget: RecordWidgetEntity? = null
    var search: SearchEntity? = null
    var user: UserEntity? = null

    /**
     * The result of super.onCreateDialog is dropped; a plain Dialog is built instead so the window
     * can be set up before content is added.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        LoggerHolder.logger.debug()

        val dialog = Dialog(requireContext())
        val window = dialog.getWindow()
        // requestFeature must run before setContentView, or Android throws; the transparent
        // background lets the card layout draw its own shape.
        window?.let {
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCancelable(true)
        dialog.setContentView(R.layout.post_card_compact)
        // The binding is attached to the clickableImage view inside the content, not to the
        // dialog's root view.
        val view = dialog.findViewById<View>(R.id.clickableImage)
        binding = PostCardCompactBinding.bind(view)
        binding?.apply {
            this.commentText.setText("")
            this.dateText.setText("")
            this.countText.setText("")
            this.titleText.setText("")
            binding!!.subscribeContainer.setVisibility(View.GONE)
            binding!!.cloneButton.setVisibility(View.GONE)
            binding!!.subscribeContainer.setVisibility(
                if (collectionId != null && (ownerId != collectionId)) View.VISIBLE
                else View.GONE
            )
            // Editable records show the save icon, so the set button text moves to the start with
            // 15dp left padding to make room for it.
            if (!isEditable()) {
                binding!!.saveIcon.setVisibility(View.GONE)
                binding!!.setBtn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
            } else {
                binding!!.saveIcon.setVisibility(View.VISIBLE)
                binding!!.setBtn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START)
                binding!!.setBtn.setPadding(WidgetUtils.dpToPx(15), 0, 0, 0)
            }
            // On the user's own record, favoriting is disabled and the bookmark button and the
            // views meant only for other users are hidden.
            if (ownerId == MyApp.userId) {
                binding!!.favBtn.setEnabled(false)
                binding!!.bookmarkBtn.setVisibility(View.GONE)
                binding!!.othersOnlyView.setVisibility(View.GONE)
            } else {
                binding!!.optionButton.setText(WidgetUtils.getAppString(R.string.title_portrait))
            }
            // Card size and preview come from the widget type; the widget branch wins when both
            // widget and search are set.
            if (widget != null) {
                binding!!.postCard.layoutParams.height = widget!!.widgetType.size.height
                binding!!.postCard.layoutParams.width = widget!!.widgetType.size.width
                binding!!.previewImageView.loadImage(
                    binding!!.previewImageView.context,
                    widget!!.imgSrc
                )
            } else if (search != null) {
                binding!!.postCard.layoutParams.height = search!!.widgetType.size.height
                binding!!.postCard.layoutParams.width = search!!.widgetType.size.width
                binding!!.previewImageView.loadImage(
                    binding!!.previewImageView.context,
                    search!!.imgSrc
                )
            }
            // A locked ownership hides the option button and undoes the left padding and start
            // alignment the editable branch may have applied.
            if (getOwnership().isLocked()) {
                binding!!.optionButton.setVisibility(View.GONE)
                binding!!.setBtn.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
                binding!!.setBtn.setPadding(0, 0, 0, 0)
            }
            // Setting starts allowed when either condition holds; otherwise the saved counter
            // below can still allow it.
            viewModel.setSetOk(com.bumptech.glide.c_2.F() || isEditable())
            if (!viewModel.isSetOk()) {
                val value =
                    if (MyApp.region == Region.jp) (PleaseNoteText.showAdWidgetFreq.getNumber()) else (PleaseNoteText.showAdWidgetFreqGlobal.getNumber())
                // A stored frequency of 0 falls back to 3, which also keeps the modulo below from
                // dividing by zero.
                val maxCount = if (value == 0) 3 else value
                val context = com.mbridge.msdk.video.signal.communication.b_2.appContext(
                    "widgetSetCounter", "forKey",
                    "widgetSetCounter", "key"
                )
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                val counter = sharedPreferences?.getInt("widgetSetCounter", 0) ?: 0
                // Setting stays free for the first uses and between ad intervals
                if (counter <= 2) {
                    viewModel.setSetOk(true)
                } else if (counter % maxCount != 0) {
                    viewModel.setSetOk(true)
                }
                viewModel.isSetOk()
                Logger.trace()
            }
            // The button text is chosen after the counter check, so it shows which state won.
            binding!!.setBtn.setText(WidgetUtils.getAppString(if (viewModel.isSetOk()) R.string.text_reset_to_default else R.string.footer_buy_gems))
            updateFavoriteButtons()
            val fetchId = ownerId
            val documentId = getDocumentId()
            // View data is fetched only for other users' records; on the user's own record the
            // date and count rows become INVISIBLE, keeping their space.
            if (fetchId != null && documentId != null) {
                if (fetchId == MyApp.userId) {
                    binding!!.dateText.setVisibility(View.INVISIBLE)
                    binding!!.dateIcon.setVisibility(View.INVISIBLE)
                    binding!!.countText.setVisibility(View.INVISIBLE)
                    binding!!.countIcon.setVisibility(View.INVISIBLE)
                } else {
                    FirestoreRepository.fetchView(
                        fetchId, documentId,
                        CallbackDispatcher(
                            this@WidgetDetailDialogFragment,
                            fetchId,
                            documentId,
                            26
                        )
                    )
                }
            }
            // Owner profile goes through action 0; the collection owner goes through action 1, and
            // only when it differs from the owner.
            ownerId?.let {
                FirestoreRepository.fetchUser(
                    RecordDetailAction(
                        this@WidgetDetailDialogFragment,
                        0
                    ),
                    it
                )
            }
            collectionId?.let { cid ->
                ownerId?.let { uid ->
                    if (cid == uid) {
                        binding!!.subscribeContainer.setVisibility(View.GONE)
                        // This returns only from the inner let, skipping the second profile fetch
                        // when the collection owner is the owner.
                        return@let
                    }
                    FirestoreRepository.fetchUser(
                        RecordDetailAction(
                            this@WidgetDetailDialogFragment,
                            1
                        ), cid
                    )
                }
            }
            (binding!!.profileRow.ownerLayout as LinearLayout).setOnClickListener(
                ProfileDialogClickListener(
                    this@WidgetDetailDialogFragment, 0
                )
            )
            (binding!!.profileRow.baseOwnerLayout as LinearLayout).setOnClickListener(
                ProfileDialogClickListener(
                    this@WidgetDetailDialogFragment, 1
                )
            )
            // The set button uses setClickActionOnce with action 12, unlike the other buttons,
            // which get plain click listeners.
            WidgetUtils.setClickActionOnce(RecordDetailAction(this@WidgetDetailDialogFragment, 12), binding!!.setBtn)
            binding!!.saveIcon.setOnClickListener(
                ProfileDialogClickListener(
                    this@WidgetDetailDialogFragment, 2
                )
            )
            binding!!.optionButton.setOnClickListener(
                ProfileDialogClickListener(
                    this@WidgetDetailDialogFragment, 3
                )
            )
            binding!!.widgetFrame.setOnClickListener(
                ProfileDialogClickListener(
                    this@WidgetDetailDialogFragment, 4
                )
            )
            binding!!.favBtn.setOnClickListener(
                ProfileDialogClickListener(
                    this@WidgetDetailDialogFragment, 5
                )
            )
            binding!!.bookmarkBtn.setOnClickListener(
                ProfileDialogClickListener(
                    this@WidgetDetailDialogFragment, 6
                )
            )
            // When this holds, the bookmark button is hidden but keeps its layout space.
            if (com.bumptech.glide.c_2.E()) {
                binding!!.bookmarkBtn.setVisibility(View.INVISIBLE)
            }
        }
        if (com.bumptech.glide.c_2.F()) {
            return dialog
        }
        com.bumptech.glide.c_2.B()
        getOwnership()
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Hands the closeItemView action name to a local broadcast manager bound to the
        // application context.
        com.mbridge.msdk.video.signal.communication.b_2.sendBroadcast(
            "closeItemView",
            LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
        )
    }

    /**
     * Returns early when the record has no favorite id; otherwise it reads two boolean flags from
     * the widgetclubapp preferences, where a missing key counts as false.
     */
    fun updateFavoriteButtons() {
        val fetchId = this.favoriteId ?: return
        val favorite = this.viewModel
        // Example: id "w1" gives the key "favorite_w1"; the bookmark flag below uses
        // "collection_w1".
        val format = "favorite_%s".format(fetchId)
        val appContext = android.support.v4.media.session.b_2.appContext()
        val preferences = appContext.getSharedPreferences("widgetclubapp", 0)
        favorite.setFavorite(
            preferences?.getBoolean(
                format,
                false
            ) ?: false
        )
        // The tint and the icon change together, so each state has one matching color and
        // drawable.
        if (viewModel.isFavorite()) {
            WidgetUtils.setImageTintFromColorRes(
                binding!!.favBtn,
                R.color.favorite_active
            )
            binding!!.favBtn.setImageResource(R.drawable.activity_highlighted)
        } else {
            WidgetUtils.setImageTintFromColorRes(binding!!.favBtn, R.color.icon_inactive)
            binding!!.favBtn.setImageResource(R.drawable.activity_2)
        }
        this.viewModel
            .setBookmark(
                com.mbridge.msdk.video.signal.communication.b_2.openPrefs(
                    0, "widgetclubapp",
                    "getSharedPreferences(...)"
                )?.getBoolean(
                    "collection_%s".format(fetchId),
                    false
                ) ?: false
            )
        if (viewModel.isBookmark()) {
            WidgetUtils.setImageTintFromColorRes(binding!!.bookmarkBtn, R.color.bookmark_active)
            binding!!.bookmarkBtn.setImageResource(R.drawable.favorite_highlighted)
        } else {
            WidgetUtils.setImageTintFromColorRes(binding!!.bookmarkBtn, R.color.icon_inactive)
            binding!!.bookmarkBtn.setImageResource(R.drawable.favorite)
        }
    }

    /**
     * Uses the widget's code, or else the search's effectiveItemId; it is null when both are null
     * or empty.
     */
    val favoriteId: String?
        get() {
            return firstNonEmpty(widget?.code, search?.effectiveItemId)
        }

    fun getDocumentId(): String? {
        return firstNonEmpty(widget?.docId, search?.docId)
    }

    val ownerId: String?
        get() {
            return firstNonEmpty(widget?.uid, search?.uid)
        }

    val collectionId: String?
        get() {
            return firstNonEmpty(widget?.baseUid, search?.baseUid)
        }

    /**
     * Empty strings count as missing, e.g. ("", "abc") gives "abc" and ("", null) gives null.
     */
    fun firstNonEmpty(value: String?, value2: String?): String? {
        return if (!value.isNullOrEmpty()) value else if (!value2.isNullOrEmpty()) value2 else null
    }

    /**
     * Acts only once per pending flag; clearing it before doing any work keeps later resumes from
     * repeating the ad or load.
     */
    override fun onResume() {
        super.onResume()
        if (!AppState.resumePending) return
        AppState.resumePending = false
        if (com.bumptech.glide.c_2.F()) {
            refreshSetButton()
        }
        getOwnership()
        // When setting is not yet allowed, an active network with known capabilities leads to a
        // rewarded ad whose reward callback unlocks the button; no network shows an alert instead.
        if (!viewModel.isSetOk()) {
            val ctx = requireContext()
            val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val active = cm.activeNetwork
            val caps = cm.getNetworkCapabilities(active)
            if (caps != null) {
                if (com.bumptech.glide.c_2.F()) {
                    refreshSetButton()
                    return
                }
                val rewardedAdManager = RewardedAdManager(RewardAction { refreshSetButton() }, requireContext(), 0)
                // The ad load starts on the main dispatcher in a new scope not tied to this
                // fragment's lifecycle.
                CoroutineScope(Dispatchers.Main).launch {
                    rewardedAdManager.load()
                }
            } else {
                LoggerHolder.logger.debug()
                val activity: FragmentActivity = requireActivity()
                UrlHandler.showAlert(
                    activity,
                    WidgetUtils.getAppString(R.string.btn_buy)
                )
            }
        } else {
            LoggerHolder.logger.debug()
            // When setting is already allowed, the record is loaded and handed to action 7.
            loadWidget(RecordDetailAction(this, 7))
        }
    }

    /**
     * The search's style is checked first, and unowned counts as no value, so a search style of
     * unowned falls through to the widget's style.
     */
    fun getOwnership(): WidgetStyle {
        val style = search?.widgetStyle
        if (style != null && style != WidgetStyle.unowned) {
            return style
        }
        val value = if (widget != null) widget!!.widgetStyle else null
        if (value != null && value != WidgetStyle.unowned) {
            return value
        }
        return WidgetStyle.unowned
    }

    /**
     * A record is editable when either entity is premium or when its ownership does not need
     * premium for its shadow setting; e.g. a non-premium record whose style does not need premium
     * returns true.
     */
    fun isEditable(): Boolean {
        var premium = search?.isPremium ?: false
        if (!premium) {
            premium = widget?.isPremium ?: false
        }
        if (!premium) {
            val ownership = getOwnership()
            // The shadow flag counts as present if either the widget or the search reports it.
            val hasDrawer =
                (widget != null && widget!!.hasShadow()) || (search?.isWidgetOptionShadow == true)
            if (!ownership.requiresPremium(hasDrawer)) {
                return true
            }
        }
        return premium
    }

    /**
     * An in-memory widget goes to completion at once with no progress; otherwise the record is
     * fetched by owner and document id.
     */
    fun loadWidget(completion: (RecordWidgetEntity) -> Unit) {
        val createInitialModel = widget
        if (createInitialModel != null) {
            completion.invoke(createInitialModel)
            return
        }
        MessageDialogHelper.showProgress(requireContext())
        val documentId = getDocumentId()
        val byId = ownerId
        // Both ids are needed for the fetch; if either is missing, the progress is shown and a
        // failed-to-load message follows.
        if (documentId != null && byId != null) {
            FirestoreRepository.fetchRecord(
                byId, documentId,
                RecordLoadCallback(12, this, completion)
            )
            return
        }
        val message = WidgetUtils.getAppString(R.string.failed_to_load)
        MessageDialogHelper.showMessage(requireContext(), message, null)
    }

    /**
     * Called by the rewarded ad callback and from onResume; it marks setting allowed and then
     * redraws the button text.
     */
    fun refreshSetButton() {
        viewModel.setSetOk(true)
        binding!!.setBtn.text =
            WidgetUtils.getAppString(if (viewModel.isSetOk()) R.string.text_reset_to_default else R.string.footer_buy_gems)
    }

    fun copyWidget(copyData: RecordWidgetEntity) {
        getOwnership()
        // The bitmap is taken from whatever the preview shows now, so it is null if no image has
        // loaded yet.
        CurrentWidgetState.widgetBitmap =
            binding!!.previewImageView.drawable?.toBitmap()
        CurrentWidgetState.defaultType = copyData.widgetType
        CurrentWidgetState.label = copyData.uid
        CurrentWidgetState.dataLoaded = copyData.isPremium
        CurrentWidgetState.currentRecord = copyData
        CurrentWidgetState.design = copyData.toDesigns()
        // The design list is built twice, once to store and once to load into the widget store.
        CurrentWidgetState.loadDesign(copyData.toDesigns())
        WidgetHelper.checkWidgetSetup(requireContext())
    }
}
