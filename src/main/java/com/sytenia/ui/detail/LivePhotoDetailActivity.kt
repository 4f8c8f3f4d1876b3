/*
 * Shows one live-photo record on a detail screen. onCreate takes a SearchEntity and an optional
 * RecordLivePhotoEntity out of ExtendedDataHolder, stored under the intent's "MOVE_KEY" or under
 * the class name. It then sets the price, release, restriction and apply views from those
 * entities, the device and saved preferences. Next it starts Firestore fetches for the template,
 * its owner and its stats, and gives each button a LivePhotoDetailClickListener tagged with an
 * int. viewModel.isSetOk records whether the apply state is settled, and onStart checks it again.
 */
package com.sytenia.ui.detail

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import com.sytenia.MyApp
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.RecordLivePhotoEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.BaseDetailViewModel
import com.sytenia.model.Visibility
import app.widget4.AppState
import app.widget4.EventTracker
import app.widget4.ExtendedDataHolder
import app.widget4.FirestoreRepository as FirestoreHelper
import app.widget4.UrlHandler
import app.widget4.VideoDownloader
import app.widget4.WidgetHelper
import app.constants.FirestoreCollections
import app.constants.PriceCatalog
import app.binding.LivePhotoDetailBinding as DetailBinding
import app.strings.MessageDialogHelper
import app.download.LivePhotoDownloadCallback
import app.detail.handlers.LivePhotoDetailCallback
import app.detail.handlers.LivePhotoDetailClickListener
import app.detail.handlers.LambdaDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging2.CodecCallbacks
import androidx.media3.exoplayer.ExoPlayer as ClickHandler
import text.StringUtils as StringUtils2
import app.ui.WidgetUtils
import java.text.SimpleDateFormat
import java.util.Date

class LivePhotoDetailActivity : BaseActivityForEdgeToEdge() {

    /**
     * Null until something assigns it. Every lifecycle call uses ?., so a missing player is
     * skipped, and onDestroy clears the field after release.
     */
    var playerController: ClickHandler? = null
    val viewModel: BaseDetailViewModel by viewModels<BaseDetailViewModel>()

    lateinit var binding: DetailBinding
    var cachedKey = ""

    /**
     * Set in onCreate before any other use. If the holder lookup fails, the activity finishes
     * first, so later methods expect this to be initialised.
     */
    lateinit var searchEntity: SearchEntity
    /**
     * Null when the holder entry had no template or held another type, because the read uses a
     * soft cast. fetchTemplate then asks Firestore instead.
     */
    var templateEntity: RecordLivePhotoEntity? = null
    var userEntity: UserEntity? = null

    companion object {
        /**
         * Hands the cached templateEntity to completion right away when one exists. Otherwise it
         * fetches the record, using searchEntity.uid as the collection and docId as the item, and
         * the answer comes back through LambdaDispatcher with tag 2. If starting the fetch throws,
         * for example because searchEntity is not yet set, a toast is shown and completion is
         * never called.
         */
        fun fetchTemplate(activity: LivePhotoDetailActivity, completion: (RecordLivePhotoEntity?) -> Unit) {
            activity.templateEntity?.let {
                completion(it)
                // Because let is inline, this return leaves fetchTemplate itself, so no Firestore
                // fetch follows.
                return
            }
            try {
                val itemId = activity.searchEntity.docId
                val collId = activity.searchEntity.uid
                FirestoreHelper.fetchRecord(collId, itemId, LambdaDispatcher(2, activity, completion))
            } catch (e: Exception) {
                WidgetUtils.showToastOnMainThread(activity, WidgetUtils.getAppString(2132018295))
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing FLAG_SECURE as both the value and the mask blocks screenshots and screen
        // recording of this window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        binding = DetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            CodecCallbacks.relayFifth()
            var viewKey = intent.getStringExtra("MOVE_KEY") ?: ""
            CodecCallbacks.relayFifth()

            val holder = ExtendedDataHolder.instance
            // Fall back to the class name when nothing was stored under the move key
            if (!holder.hasExtra(viewKey)) {
                val className = LivePhotoDetailActivity::class.java.name
                // With neither key in the holder there is nothing to show, so the activity closes
                // before any view is filled.
                if (!holder.hasExtra(className)) {
                    finish()
                    return
                }
                viewKey = className
            }
            val extra = holder.getExtra(viewKey)

            // A missing or wrongly typed entry makes this hard cast throw, and the catch below
            // turns that into finish().
            searchEntity = extra?.get("LIVEPHOTO_SEARCH_ENTITY") as SearchEntity
            CodecCallbacks.relayFifth()
            
            // Soft cast, so a missing template leaves templateEntity null instead of ending the
            // screen.
            templateEntity = extra!!.get("LIVEPHOTO_TEMPLATE_ENTITY") as? RecordLivePhotoEntity
            CodecCallbacks.relayFifth()
        } catch (e: Exception) {
            e.toString()
            CodecCallbacks.relayFifth()
            finish()
            return
        }

        // The price row starts hidden; later branches may show it again.
        binding.priceContainer.visibility = View.GONE

        if(com.bumptech.glide.c_2.E())
            binding.priceContainer.visibility = View.GONE

        // Template data wins. The search-entity branch runs only when no template was passed in.
        if(templateEntity != null){
            val rle = templateEntity!!

            if(rle.visibility == Visibility.partner){
                bindPartnerState(rle)
            }
        }else
        if(searchEntity.visibility == Visibility.partner){
            val rle = searchEntity

            if(!com.bumptech.glide.c_2.E()){
                binding.releaseInfoText.visibility = View.VISIBLE
                binding.applyBtn.visibility = View.GONE

                binding.releaseInfoText.text = WidgetUtils.getAppString(2132018063)
            }

            // INVISIBLE keeps the row's space for paid plans, while GONE collapses it.
            if(searchEntity.isPaidPlan()){
                binding.priceContainer.visibility = View.INVISIBLE
            }else{
                binding.priceContainer.visibility = View.GONE
            }

            // The label depends on whether rle.itemId is among AppState's paid ids.
            // bindPartnerState makes the same check with the template's code.
            if(!AppState.instance.paidIds().contains(rle.itemId) && !com.bumptech.glide.c_2.E()){
                binding.applyBtn.text = WidgetUtils.getAppString(2132018142)
            }else{
                binding.applyBtn.text = WidgetUtils.getAppString(2132018254)
            }


            // Marks the apply state as settled, so the check in onStart leaves the label alone.
            viewModel.isSetOk = true
        }
        binding.titleText.text = searchEntity.title
        binding.userNameText.text = ""
        binding.dateText.text = ""
        binding.viewCountText.text = ""

        if (searchEntity.title.isEmpty()) binding.titleText.visibility = View.GONE
        refreshFavoriteIcons()

        if (searchEntity.uid == MyApp.userId) {
            binding.favBtn.isEnabled = false
            binding.collectionBtn.visibility = View.GONE
        }
        // This runs after the partner branch, so an empty baseDocId hides the price even if it was
        // just made INVISIBLE.
        if (searchEntity.baseDocId.isEmpty()) binding.priceContainer.visibility = View.GONE;

        // When MyApp.userId is non-empty, collId equals it and the label below is overridden.
        // Example: userId "" with template uid "u1" gives "u1", no match, and the label is kept.
        var collId = MyApp.userId
        if (collId.isEmpty()) collId = templateEntity?.uid ?: ""

        binding.premiumBadge.visibility = if (searchEntity.isPremium || (templateEntity?.isPremium ?: false)) View.VISIBLE else View.GONE

        if(collId == MyApp.userId)
            binding.applyBtn.text = WidgetUtils.getAppString(2132018254)

        // For content that is not premium, when c_2.F() returns false the apply state goes back to
        // unsettled and gets another label. onStart calls applyPendingState once F() returns true.
        if(!(searchEntity.isPremium || (templateEntity?.isPremium ?: false)))
            if(!com.bumptech.glide.c_2.F()) {
                viewModel.isSetOk = false
                CodecCallbacks.relayFourth()
                binding.applyBtn.text = WidgetUtils.getAppString(2132018240)
            }

        // The branches are exclusive, so only the first match sets the notice. On SDK 30 and
        // below, the apply label is also overwritten last.
        if (Build.VERSION.SDK_INT <= 30) {
            binding.restrictionText.visibility = View.VISIBLE
            binding.restrictionText.text = WidgetUtils.getAppString(2132018829)
            binding.applyBtn.text = WidgetUtils.getAppString(2132018254)
        } else {
            if (WidgetHelper.isMiuiLauncher(this)) {
                binding.restrictionText.visibility = View.VISIBLE
                binding.restrictionText.text = WidgetUtils.getAppString(2132017721)
            } else if (StringUtils2.containsIgnoreCase(Build.MANUFACTURER, "huawei") || StringUtils2.containsIgnoreCase(Build.BRAND, "huawei")) {
                binding.restrictionText.visibility = View.VISIBLE
                binding.restrictionText.text = WidgetUtils.getAppString(2132017792)
            } else if (StringUtils2.containsIgnoreCase(Build.MANUFACTURER, "realme")) {
                binding.restrictionText.visibility = View.VISIBLE
                binding.restrictionText.text = WidgetUtils.getAppString(2132018044)
            }
        }

        // Each fetch gets its own LivePhotoDetailCallback with a distinct int (8, 9, 0). This
        // method does not fix the order in which their results arrive.
        fetchTemplate(this, LivePhotoDetailCallback(this, 8))

        // A non-empty template uid wins; otherwise the search entity's uid is used. Example:
        // template uid "" and search uid "u2" fetch user "u2". An empty result skips the fetch.
        val uid = templateEntity?.uid?.takeIf { it.isNotEmpty() } ?: searchEntity.uid
        if (uid.isNotEmpty()) {
            FirestoreHelper.fetchUser(LivePhotoDetailCallback(this, 9), uid)
        }

        if (searchEntity.uid.isNotEmpty() && searchEntity.docId.isNotEmpty()) {
            FirestoreHelper.fetchStats(
                searchEntity.uid,
                searchEntity.docId,
                LivePhotoDetailCallback(this, 0)
            )
        }

        // Each button's listener gets its own int, so one listener class can serve all seven
        // buttons.
        binding.backBtn.setOnClickListener(LivePhotoDetailClickListener(this, 1))
        binding.applyBtn.setOnClickListener(LivePhotoDetailClickListener(this, 2))
        binding.premiumBadge.setOnClickListener(LivePhotoDetailClickListener(this, 3))
        binding.favBtn.setOnClickListener(LivePhotoDetailClickListener(this, 4))
        binding.collectionBtn.setOnClickListener(LivePhotoDetailClickListener(this, 5))
        binding.moreBtn.setOnClickListener(LivePhotoDetailClickListener(this, 6))
        binding.shareBtn.setOnClickListener(LivePhotoDetailClickListener(this, 0))
    }

    override fun onDestroy() {
        super.onDestroy()
        playerController?.release()
        playerController = null
        // Drops the entry stored under MOVE_KEY. When the extra is absent, toString() makes the
        // key the text "null".
        ExtendedDataHolder.instance.removeExtra(intent.getStringExtra("MOVE_KEY").toString())
    }

    override fun onStart() {
        super.onStart()
        playerController?.play()

        // Fulfils the pending step left by onCreate when c_2.F() returned false. It re-runs on
        // every start until isSetOk becomes true.
        if(viewModel.isSetOk == false && com.bumptech.glide.c_2.F()) {
            applyPendingState()
        }
    }

    override fun onStop() {
        super.onStop()
        playerController?.pause()
    }

    /**
     * Flips isBookmark first, then branches on the new value. True copies the record, using the
     * current time when createdAt is null, and logs an add event. False deletes docId from the
     * records collection and marks the code dirty. Preferences and icons are not touched here.
     */
    fun toggleCollection(docId: String, entity: RecordLivePhotoEntity) {
        viewModel.isBookmark = !viewModel.isBookmark
        if (viewModel.isBookmark) {
            FirestoreHelper.copyRecord(
                entity.uid, entity.docId, entity.code, entity.isEditable,
                entity.visibility, entity.createdAt ?: Date(), entity.data, false
            )
            EventTracker.sendAddCollectionEvent(entity.code, entity.uid, entity.displayType.rawValue)
        } else {
            FirestoreHelper.deleteFromCollection(docId, FirestoreCollections.records)
            FirestoreHelper.markItemDirty(entity.code)
        }
    }

    /**
     * An empty normalised movieSrc shows a message and stops. Otherwise a timed dialog is shown
     * and VideoDownloader runs on the IO dispatcher, reporting through a LivePhotoDownloadCallback
     * tagged 4.
     */
    fun downloadVideo(context: Context, data: RecordLivePhotoEntity) {
        val msgHelper = MessageDialogHelper.instance
        val url = WidgetUtils.normalizeImageUrl(data.movieSrc)
        CodecCallbacks.relayFourth()

        if (url.isEmpty()) {
            msgHelper.showMessage(context, WidgetUtils.getAppString(2132018047), null)
            return
        }

        msgHelper.showTimedDialog(context, WidgetUtils.getAppString(2132018063), "")
        val callback = LivePhotoDownloadCallback(4, this, context)
        CoroutineScope(Dispatchers.IO).launch { VideoDownloader(url, this@LivePhotoDetailActivity, callback).run() }
    }

    /**
     * Reads two booleans keyed by effectiveItemId, for example "favorite_abc" and
     * "collection_abc", from the "widgetclubapp" preferences. A missing key or a null preferences
     * object counts as false. Each flag picks the matching tint and icon.
     */
    fun refreshFavoriteIcons() {
        val favoriteKey = String.format("favorite_%s", searchEntity.effectiveItemId)
        val sharedPreferences = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
        viewModel.isFavorite = sharedPreferences?.getBoolean(favoriteKey, false) ?: false
        if (viewModel.isFavorite) {
            WidgetUtils.setImageTintFromColorRes(binding.favBtn, 2131100621)
            binding.favBtn.setImageResource(2131231208)
        } else {
            WidgetUtils.setImageTintFromColorRes(binding.favBtn, 2131099765)
            binding.favBtn.setImageResource(2131231207)
        }

        val collectionKey = String.format("collection_%s", searchEntity.effectiveItemId)
        val preferences = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
        viewModel.isBookmark = preferences?.getBoolean(collectionKey, false) ?: false
        if (viewModel.isBookmark) {
            WidgetUtils.setImageTintFromColorRes(binding.collectionBtn, 2131099871)
            binding.collectionBtn.setImageResource(2131230985)
        } else {
            WidgetUtils.setImageTintFromColorRes(binding.collectionBtn, 2131099765)
            binding.collectionBtn.setImageResource(2131230984)
        }
    }

    /**
     * Reads templateEntity and does nothing unless it is non-null with partner visibility. Release
     * details are shown only when c_2.E() returns false. The price and the apply label are always
     * set, and the apply state is marked settled.
     */
    fun bindPartnerState(template: RecordLivePhotoEntity) {

        val rle = templateEntity

        if(rle != null && rle.visibility == Visibility.partner){
            val isPartner = com.bumptech.glide.c_2.E()

            if (!isPartner) {
                // An unreleased item hides the apply button and shows its release time, or a fixed
                // text when releasedAt is null.
                if (!rle.isReleased) {
                    binding.releaseInfoText.visibility = View.VISIBLE
                    binding.applyBtn.visibility = View.GONE

                    val relaxedTime = rle.releasedAt
                    if(relaxedTime != null) {
                        // Uses the default locale. The Japanese pattern gets a Japanese suffix,
                        // and any other language gets " Released".
                        val canReleaseFormatter = java.text.SimpleDateFormat(
                            if (MyApp.isJapanese) "yyyy年MM月dd日 HH:mm" else "MM/dd/yyyy HH:mm"
                        )
                        val formattedDate = canReleaseFormatter.format(relaxedTime)
                        val releaseSuffix = if (MyApp.isJapanese) "に配信開始" else " Released"

                        binding.releaseInfoText.text = formattedDate + releaseSuffix
                    }else{
                        binding.releaseInfoText.text = WidgetUtils.getAppString(2132017399)
                    }
                } else {
                    // A released but limited item still hides the apply button. Any other released
                    // item shows it.
                    if (rle.isLimited) {
                        binding.releaseInfoText.text = WidgetUtils.getAppString(2132017398)
                        binding.releaseInfoText.visibility = View.VISIBLE
                        binding.applyBtn.visibility = View.GONE
                    } else {
                        binding.releaseInfoText.visibility = View.GONE
                        binding.applyBtn.visibility = View.VISIBLE
                    }
                }

                // Having paid for rle.code overrides the release and limited checks above and
                // brings the apply button back.
                if (AppState.instance.paidIds().contains(rle.code)) {
                    binding.releaseInfoText.visibility = View.GONE
                    binding.applyBtn.visibility = View.VISIBLE
                }
            }

            // Show the price only for plans other than "free"
            if(rle.plan.isEmpty() || rle.plan == "free"){
                binding.priceContainer.visibility = View.GONE
            }else{
                binding.priceContainer.visibility = View.VISIBLE
                // The label comes from PriceCatalog for this plan, with the premium flag passed
                // along.
                binding.priceLabel.text = PriceCatalog.getPriceLabel(rle.plan, rle.isPremium)
            }

            if(!AppState.instance.paidIds().contains(rle.code) && !com.bumptech.glide.c_2.E()){
                binding.applyBtn.text = WidgetUtils.getAppString(2132018142)
            }else{
                binding.applyBtn.text = WidgetUtils.getAppString(2132018254)
            }

            viewModel.isSetOk = true
        }
    }

    fun applyPendingState(){

        // Settles the apply state and sets the label used for applyable items.
        viewModel.isSetOk = true
        binding.applyBtn.text = WidgetUtils.getAppString(2132018254)
    }

    /**
     * Only SDK 30 and below and realme devices get an alert and stop here. MIUI and Huawei devices
     * fall through to fetchTemplate with callback tag 2, unlike the notice logic in onCreate.
     */
    fun handleDeviceRestriction() {
        if (Build.VERSION.SDK_INT <= 30) {
            UrlHandler.showAlert(this, WidgetUtils.getAppString(2132018830))
        } else if (StringUtils2.containsIgnoreCase(Build.MANUFACTURER, "realme")) {
            UrlHandler.showAlert(this, WidgetUtils.getAppString(2132018044))
        } else {
            fetchTemplate(this, LivePhotoDetailCallback(this, 2))
        }
    }
}
