/*
 * Shows one shop item's detail screen, built from a SearchEntity stashed in ExtraStore under the
 * intent's "MOVE_KEY" extra, or under this class's name as a fallback; onDestroy removes the
 * stash. onCreate lays out the title, preview images, price, overlay and set button, then
 * fetchRecord loads the full RecordShopEntity from Firestore and caches it in detailEntity, after
 * which updateReleaseInfo applies the partner release, price and CTA rules. detailViewModel holds
 * the setOk, bookmark and favorite flags that the button handlers and the favorite and collection
 * icons read; those two icon flags are reloaded from the "widgetclubapp" SharedPreferences. A
 * one-shot location chain (startLocationUpdates, then reverseGeocodeCountry, then setCountry)
 * saves a forced country code and decides whether the item can be set in that country.
 */
package com.sytenia.ui.detail

import app.ui.adapters.PreviewAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.W_2
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import billing2.BillingManager
import com.bumptech.glide.c_2
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.RecordShopEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.model.BaseDetailViewModel
import com.sytenia.model.Visibility
import common.AppRegion
import app.widget4.AppState
import app.widget4.EventTracker
import app.widget4.ExtendedDataHolder as ExtraStore
import app.widget4.FirestoreRepository
import app.widget4.LocalStore
import app.constants.FirestoreCollections
import app.constants.PriceCatalog
import app.constants.PleaseNoteText as RemoteConfigKey
import app.binding.ShopDetailBinding as DetailBinding
import decoration.SpacingItemDecoration
import app.strings.MessageDialogHelper as LoadingDialog
import logging.LoggerHolder
import app.ui.WidgetUtils as ViewUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Suppress("DEPRECATION")
class ShopDetailActivity : BaseActivityForEdgeToEdge() {

    companion object {
        /**
         * Calls completion at once with the cached detailEntity when there is one; otherwise it
         * shows the loading dialog, fetches the document by searchEntity's uid and documentId, and
         * caches the record before calling completion, so later calls such as the collection
         * button skip the network. It needs searchEntity to be initialized, so it must only run
         * after onCreate has restored it. Only exceptions thrown while starting the fetch reach
         * the catch block.
         */
        fun fetchRecord(activity: ShopDetailActivity, completion: (RecordShopEntity) -> Unit) {
            activity.detailEntity?.let { completion(it); return }
            try {
                LoadingDialog.show(activity)
                val documentId = activity.searchEntity.documentId
                val uid = activity.searchEntity.uid
                FirestoreRepository.fetchDocument(uid, documentId) { record: RecordShopEntity ->
                    activity.detailEntity = record
                    completion(record)
                }
            } catch (e: Exception) {
                ViewUtils.showToast(activity, ViewUtils.getString(R.string.error_network))
                try {
                    // The dialog and timer teardown has its own try, so an error during cleanup is
                    // logged and does not escape after the network-error toast.
                    if (LoadingDialog.dialog?.isShowing == true) LoadingDialog.dialog?.dismiss()
                    LoadingDialog.dialog = null
                    LoadingDialog.timer?.cancel()
                    LoadingDialog.timer = null
                    LoggerHolder.logger.debug()
                } catch (ignored: Exception) {
                    LoggerHolder.logger.debug()
                }
            }
        }
    }

    /**
     * Assigned at the start of onCreate; updateReleaseInfo, showLoadingButton and
     * refreshFavoriteState use it, so they must not run before onCreate.
     */
    lateinit var binding: DetailBinding

    /**
     * Restored from ExtraStore in onCreate; if restoring fails, the activity finishes before
     * anything else reads it.
     */
    lateinit var searchEntity: SearchEntity
    /**
     * Null until it arrives in the stash or fetchRecord fills it; it doubles as fetchRecord's
     * cache and as the record that updateReleaseInfo and setCountry check.
     */
    var detailEntity: RecordShopEntity? = null
    /**
     * One-way latch that lets only the first non-empty country reach setCountry's body.
     */
    var countryApplied: Boolean = false

    /**
     * The client and callback are kept so onDestroy can unregister the location request.
     */
    private var locationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null

    /**
     * Created on first access and scoped to this activity by ViewModelProvider.
     */
    val detailViewModel: BaseDetailViewModel by lazy {
        ViewModelProvider(this)[BaseDetailViewModel::class.java]
    }
    /**
     * Replaced by searchEntity.images in onCreate.
     */
    var items: List<Any?> = mutableListOf()

    // The accessor form the handlers call.
    @JvmName("getSearchEntityFn") fun getSearchEntity(): SearchEntity = searchEntity
    @JvmName("getDetailViewModelFn") fun getDetailViewModel(): BaseDetailViewModel = detailViewModel

    /**
     * updateReleaseInfo wires its onPurchased callback and queries purchases only once per
     * activity, guarded by firstLoad.
     */
    val shopViewModel: BillingManager by viewModels()
    var firstLoad = true

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started; its result callback does nothing.
     */
    val permissionLauncher =
        registerForActivityResult(W_2(3)) { }

    /**
     * Runs at most once per view model, because isRetailSended is set first; it then stores the
     * record's code via LocalStore.storeSetting. It does nothing while detailEntity is null.
     */
    fun refreshCollectionState() {
        detailEntity?.let { rec ->
            if (!detailViewModel.isRetailSended) {

                detailViewModel.markRetailSended()
                // ローカルストレージに保存
                LocalStore.storeSetting(rec.code)
                val isPartnerRec = (rec.visibility == Visibility.partner && rec.plan == "free")
                if (rec.isPremium && !detailViewModel.isRetailVip && c_2.F()) {
                }
            }
        }
    }

    /**
     * Lowercases the country, then stores it both under "forceCountryCode" in preferences and in
     * MyApp.countryCode. For "JP" it saves "jp"; if detailEntity.countries contains "jp", it posts
     * a ✅ toast and showLoadingButton, and otherwise a ❌ toast and setSetOk(false). An empty
     * country leaves the latch unset, so a later result can still apply.
     */
    fun setCountry(country: String, lat: Double, lon: Double) {
        // forceCountryCode設定
        if (!countryApplied && country.isNotEmpty()) {
            // Set before any other work so only the first location result with a country in this
            // activity applies one. Later callbacks do nothing.
            countryApplied = true
            // Reads the same "widgetclubapp" preferences file that refreshFavoriteState uses.
            val context: Context = android.support.v4.media.session.b_2.appContext()
            val sharedPreferences: SharedPreferences? = context.getSharedPreferences("widgetclubapp", 0)
            sharedPreferences?.edit()?.putString("forceCountryCode", country.lowercase())?.apply()
            // 保存
            MyApp.countryCode = country.lowercase()
            LoggerHolder.logger.debug()
            detailEntity?.let { entity ->
                if (entity.countries.contains(MyApp.countryCode)) {
                    // Posted to the main looper so the toast and the view-model update run on the
                    // main thread, whichever thread delivered the geocoding result.
                    Handler(Looper.getMainLooper()).post { ViewUtils.showToast(this, "✅ $country") }

                    Handler(Looper.getMainLooper()).post { showLoadingButton() }
                } else {
                    Handler(Looper.getMainLooper()).post { ViewUtils.showToast(this, "❌ $country") }

                    Handler(Looper.getMainLooper()).post { detailViewModel.setSetOk(false) }
                }
            }

        }
    }

    // 位置情報更新
    @SuppressLint("MissingPermission")
    fun startLocationUpdates(fusedLocationClient: FusedLocationProviderClient) {
        // Asks for high-accuracy fixes every 5 s, or as often as every 3 s, but the callback keeps
        // only the first fix that has a location.
        val locationRequest = LocationRequest.create().apply {
            setInterval(5000L) // 5秒間隔
            setFastestInterval(3000L)
            setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        }
        val locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Results without a last location are ignored, and the request stays registered
                // until one arrives.
                val location = result.lastLocation ?: return
                // Removes itself right away so that reverse geocoding runs only once.
                fusedLocationClient.removeLocationUpdates(this)
                reverseGeocodeCountry(location.latitude, location.longitude) { country ->
                    setCountry(country, location.latitude, location.longitude)
                }
            }
        }

        // Stored so onDestroy can remove the request if no usable fix arrived before the screen
        // closed.
        this.locationClient = fusedLocationClient
        this.locationCallback = locationCallback
        // Results are delivered on the main looper. The caller must already hold location
        // permission, because the lint check is suppressed.
        fusedLocationClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val baseBinding = DetailBinding.inflate(layoutInflater)
        binding = baseBinding

        setContentView(baseBinding.root)

        try {
            LoggerHolder.logger.verbose()
            // A missing extra becomes "", which ExtraStore is then asked about like any other key.
            var key: String = this.intent.getStringExtra("MOVE_KEY") ?: ""
            LoggerHolder.logger.verbose("[setupArgs] check key $key")

            // 事前に保存した検索データを復元する
            if (!ExtraStore.hasExtra(key)) {
                // Fallback key: data stashed under the activity's class name. If neither key
                // exists, the screen closes.
                val name = ShopDetailActivity::class.java.name
                if (!ExtraStore.hasExtra(name)) {
                    finish()
                    return
                }
                key = name
            }

            val extendedData = ExtraStore.get(key)
            // Hard cast, so a missing stash or a wrong type throws and the catch below finishes
            // the activity.
            searchEntity = extendedData?.get("DETAIL_SHOP_SEARCH_ENTITY") as SearchEntity
            LoggerHolder.logger.verbose()
            // Soft cast: the full record is optional and is fetched later if it is absent.
            detailEntity = extendedData?.get("DETAIL_SHOP_ENTITY") as? RecordShopEntity
            LoggerHolder.logger.verbose()

        } catch (e: Exception) {
            LoggerHolder.logger.verbose(e.toString())

            finish()
            return
        }
        // The price row starts hidden, and later partner branches reveal it when a paid plan
        // applies.
        baseBinding.priceLayout.visibility = View.GONE
        if (c_2.E()) {
            baseBinding.priceLayout.visibility = View.GONE
        }
        // A stashed partner record goes straight to updateReleaseInfo; without a record, the
        // partner layout is built from searchEntity alone.
        detailEntity?.let { e ->

            if (e.visibility == Visibility.partner)
                updateReleaseInfo(e)
        } ?: run {
            // Unless c_2.E() returns true, a partner item shows the "available soon" CTA in place
            // of the set button until the full record arrives.
            if (searchEntity.visibility == Visibility.partner) {
                val entity = searchEntity
                if (!c_2.E()) {
                    baseBinding.mainCta.visibility = View.VISIBLE
                    baseBinding.setBtn.visibility = View.GONE
                    baseBinding.mainCta.text = ViewUtils.getString(R.string.please_note_available_soon)
                }
                // Paid plans use INVISIBLE so the row keeps its space; free plans collapse it.
                baseBinding.priceLayout.visibility = if (searchEntity.isPaidPlan()) View.INVISIBLE else View.GONE
                // The sponsor label appears only when the code has not been purchased, c_2.E()
                // returns false and the plan is not "free"; in every other case the thank-you
                // label is used.
                if (!AppState.purchasedCodes().contains(entity.code) && !c_2.E() && entity.plan != "free") {
                    baseBinding.setBtn.text = ViewUtils.getString(R.string.button_title_sponsor)
                } else {
                    baseBinding.setBtn.text = ViewUtils.getString(R.string.google_ad_word_thankyou_view)
                }
                detailViewModel.setSetOk(true)
            }
        }
        baseBinding.title.text = searchEntity.title
        baseBinding.subtitle.text = ""
        baseBinding.caption.text = ""
        baseBinding.note.text = ""
        if (searchEntity.title.isEmpty()) baseBinding.title.visibility = View.GONE
        items = searchEntity.images
        // お気に入り状態を設定
        refreshFavoriteState()

        // For the user's own item, favoriting is disabled and the collection button is hidden.
        if (searchEntity.uid == MyApp.userId) {
            baseBinding.favBtn.isEnabled = false
            baseBinding.collectionBtn.visibility = View.GONE
        }
        if (searchEntity.price.isEmpty()) {
            baseBinding.priceLayout.visibility = View.GONE
        }
        // If MyApp.userId is "abc", uid is "abc" and the check below matches. If userId is empty
        // and docId is "d1", uid is "d1" and it does not match. If both are empty, "" equals ""
        // and it matches.
        val uid = MyApp.userId.ifEmpty { detailEntity?.docId ?: "" }
        // The overlay shows if either the search entry or the loaded record is premium.
        val shouldShowOverlay = searchEntity.isPremium || detailEntity?.isPremium == true

        baseBinding.overlay.visibility = if (shouldShowOverlay) View.VISIBLE else View.GONE
        if (uid == MyApp.userId) {
            baseBinding.setBtn.text = ViewUtils.getString(R.string.google_ad_word_thankyou_view)
        }
        // プレミアムでないコンテンツは設定回数に応じて広告を挟む
        if (!(searchEntity.isPremium || detailEntity?.isPremium == true) && !c_2.F()) {
            // Setting is blocked first, then re-allowed only when the counter check passes.
            detailViewModel.setSetOk(false)
            // The frequency comes from region-specific remote config, and 0 falls back to 3.
            var showAdTemplate = if (MyApp.region == AppRegion.jp) RemoteConfigKey.showAdTemplateFreq.number else RemoteConfigKey.showAdTemplateFreqGlobal.number
            if (showAdTemplate == 0) showAdTemplate = 3
            val c = c_2.A("templateSetCounter")
            // The first two counts always pass. With a frequency of 3, c = 3 gives 3 % 3 == 0,
            // which is blocked and shows the watch-ad label; c = 4 passes, and c = 6 is blocked
            // again.
            val isCountOk = if (c <= 2) true else (c % showAdTemplate != 0)
            if (isCountOk) {
                detailViewModel.setSetOk(true)
            } else {

                LoggerHolder.logger.debug()

                baseBinding.setBtn.text = ViewUtils.getString(R.string.watch_ad_to_set)
            }
        }


        var panelBinding = baseBinding.panel
        panelBinding.error.visibility = View.GONE
        var checkBinding = baseBinding.container
        // Underlines the truncate label's text.
        checkBinding.truncate.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        checkBinding.truncate.setOnClickListener { }
        checkBinding.unzoom.setImageResource(if (MyApp.isJapanese) R.drawable.ic_qr else R.drawable.ic_screenshot)
        checkBinding.unzoom.setOnClickListener { }
        checkBinding.verifyContainer.visibility = View.GONE
        checkBinding.check.visibility = View.GONE
        checkBinding.verify.visibility = View.GONE

        // Uses the cached record when there is one; updateReleaseInfo only acts on partner
        // records.
        fetchRecord(this) { record -> updateReleaseInfo(record) }
        LoggerHolder.logger.debug(searchEntity.images.toString())


        baseBinding.thumbnail.thumbnail.visibility = View.GONE

        baseBinding.bottomBar.visibility = View.GONE

        // The check runs only when both ids are present, and afterwards the favorite and
        // collection icons are reloaded from preferences.
        if (searchEntity.uid.isNotEmpty() && searchEntity.documentId.isNotEmpty()) {
            detailViewModel.setPremiumUser(c_2.F())
            FirestoreRepository.checkDocument(searchEntity.uid, searchEntity.documentId) {
                refreshFavoriteState()
            }
        }

        // Setup RecyclerView with Horizontal LayoutManager
        baseBinding.previewList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        baseBinding.previewList.addItemDecoration(SpacingItemDecoration(8))

        // プレビュー領域の高さを画面比率に合わせて設定
        val requestAspectRatio = ViewUtils.getScaleRatio()
        // The box is 350 dp scaled by the screen ratio. If dpToPx(350) gives 1050 and the ratio is
        // 1.2, the box is 1260 px tall.
        baseBinding.contentBox.layoutParams.height = (ViewUtils.dpToPx(350) * requestAspectRatio).toInt()

        val adapter = PreviewAdapter(
            this,
            requestAspectRatio,
            searchEntity.itemType
        )

        // 画像を読み込み
        val imageObject: List<String> = searchEntity.images

        val rvHeight = baseBinding.previewList.height

        // Items are given to the adapter before it is attached to the list.
        adapter.updateItems(imageObject)

        baseBinding.previewList.adapter = adapter
        LoggerHolder.logger.debug(searchEntity.toString())

        // リスナー
        baseBinding.detailRow.setOnClickListener { }
        // The set button's logic lives in ShopButtonClickListener, which receives this activity
        // and reads its state through the public accessors above.
        ViewUtils.setOnSafeClickListener(app.detail.handlers.ShopButtonClickListener(this, 3), baseBinding.setBtn)

        baseBinding.overlay.setOnClickListener { }
        baseBinding.favBtn.setOnClickListener { }

        baseBinding.collectionBtn.setOnClickListener {
            // Makes sure the full record is loaded before toggling, then refreshes both icons from
            // preferences.
            fetchRecord(this) { record ->
                toggleCollection(record.docId, record)
                refreshFavoriteState()
            }
        }

        baseBinding.footer.setOnClickListener { }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters a location request that may still be pending, so no callback runs after
        // destruction.
        locationCallback?.let { locationClient?.removeLocationUpdates(it) }
        locationCallback = null
        locationClient = null

        val intent: Intent = getIntent()
        // toString() turns a missing extra into the literal key "null".
        val key: String = intent.getStringExtra("MOVE_KEY").toString()

        // 不要になった検索データを削除
        ExtraStore.remove(key)
    }

    // コレクション状態を切り替え
    fun toggleCollection(docId: String, entity: RecordShopEntity) {
        // Flips the bookmark flag. When it becomes true, the record is copied into the collection,
        // with createdAt defaulting to now, and a clip log and an add-collection event are sent.
        // When it becomes false, the docId is deleted from the records collection and the code is
        // marked dirty.
        detailViewModel.setBookmark(!detailViewModel.isBookmark())

        if (detailViewModel.isBookmark()) {
            // コレクションに追加
            FirestoreRepository.copyRecord(
                entity.docId,
                entity.id,
                entity.code,
                entity.isDraft(),
                entity.visibility,
                entity.createdAt ?: Date(),
                entity.data as Map<String, Any>,
                false
            )
            // Logging happens only on the add path, after the copy request has been issued.
            detailViewModel.logClipEvent(entity.code, entity.displayType)

            // クリップイベント送信
            EventTracker.sendAddCollectionEvent(
                entity.code,
                entity.docId,
                entity.displayType.getRawValue()
            )
        } else {
            // コレクションから削除
            FirestoreRepository.deleteFromCollection(docId, FirestoreCollections.records)
            // Marks the code for refresh after removal.
            FirestoreRepository.markItemDirty(entity.code)
        }
    }

    /**
     * Reads detailEntity, which fetchRecord assigns before its completion runs, and returns early
     * for non-partner records. Unless c_2.E() returns true, an unreleased record shows its release
     * time or the early-bird text, a released limited record shows the limit text, and other
     * records show the set button. A purchased code always brings back the set button.
     */
    fun updateReleaseInfo(template: RecordShopEntity) {
        detailEntity?.let { e ->
            if (e.visibility != Visibility.partner) return

            if (e.visibility == Visibility.partner) {
                binding.collectionBtn.visibility = View.GONE
                if (!c_2.E()) {
                    // 公開前
                    if (!e.isReleased()) {

                        binding.mainCta.visibility = View.VISIBLE
                        binding.setBtn.visibility = View.GONE
                        if (e.releasedAt != null) {
                            // The pattern depends on MyApp.isJapanese, and the text formats in the
                            // device's default time zone.
                            val formatter = SimpleDateFormat(if (MyApp.isJapanese) "yyyy年MM月dd日 HH:mm" else "MM/dd/yyyy HH:mm")
                            var dateStr = formatter.format(e.releasedAt!!)
                            dateStr += if (MyApp.isJapanese) "に配信開始" else " Released"
                            binding.mainCta.text = dateStr
                        } else
                            binding.mainCta.text = ViewUtils.getString(R.string.detail_text_early_bird_start)
                    } else {
                        // 配信中
                        if (e.isLimited()) {
                            binding.mainCta.text = ViewUtils.getString(R.string.detail_text_early_bird_limit)
                            binding.mainCta.visibility = View.VISIBLE
                            binding.setBtn.visibility = View.GONE
                        } else {
                            binding.mainCta.visibility = View.GONE
                            binding.setBtn.visibility = View.VISIBLE
                        }
                    }


                    // A purchase overrides any release or limit CTA chosen above.
                    if (AppState.purchasedCodes().contains(e.code)) {
                        binding.mainCta.visibility = View.GONE
                        binding.setBtn.visibility = View.VISIBLE
                    }

                }

                run {
                    // An empty or "free" plan hides the price; any other plan shows the label
                    // PriceCatalog gives for that plan and premium flag.
                    if (e.plan.isNotEmpty() && e.plan != "free") {
                        binding.priceLayout.visibility = View.VISIBLE
                        val priceText = PriceCatalog.getPriceLabel(e.plan, e.isPremium)
                        binding.priceText.text = priceText
                    } else {
                        binding.priceLayout.visibility = View.GONE
                    }
                }
                run {
                    if (!AppState.purchasedCodes().contains(e.code) && !c_2.E() && e.plan != "free") {
                        binding.setBtn.text = ViewUtils.getString(R.string.button_title_sponsor)
                    } else {
                        binding.setBtn.text = ViewUtils.getString(R.string.google_ad_word_thankyou_view)
                    }
                }
                // Setting is always allowed once partner info is applied; the button's label
                // decides what a tap does.
                detailViewModel.setSetOk(true)
                // Purchases are queried once per activity, and a completed purchase switches the
                // button through showLoadingButton.
                if (firstLoad) {
                    firstLoad = false
                    shopViewModel.onPurchased = { showLoadingButton() }
                    shopViewModel.queryPurchases()
                }

            }
        }
    }

    /**
     * Uses an English-locale Geocoder and always calls back with a country code or "". On API 33
     * and later, the listener passes the first address's code; earlier versions run a blocking
     * lookup on the calling thread.
     */
    fun reverseGeocodeCountry(lat: Double, lon: Double, callback: (String) -> Unit) {
        val geocoder = Geocoder(this, Locale.ENGLISH)
        // API 33以上はリスナー付きの非同期版を使用
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(lat, lon, 1, Geocoder.GeocodeListener { addresses ->
                callback(addresses.firstOrNull()?.countryCode ?: "")
            })
        } else {
            try {
                @Suppress("DEPRECATION")
                val addresses = geocoder.getFromLocation(lat, lon, 1)!!
                // An empty list throws here, and a null code throws below; both are caught and
                // reported as "".
                val country = addresses[0].countryCode // ISO-3166 alpha-2
                LoggerHolder.logger.debug()
                LoggerHolder.logger.debug(addresses.size)
                callback(country!!)
            } catch (e: Exception) {
                callback("")
            }
        }
    }

    /**
     * Allows setting and switches to the thank-you label; it is called after a purchase or a
     * matching country.
     */
    fun showLoadingButton() {
        detailViewModel.setSetOk(true)
        binding.setBtn.text = ViewUtils.getString(R.string.google_ad_word_thankyou_view)
    }

    /**
     * Reloads both flags from preferences, with keys such as "favorite_<effectiveItemId>" and
     * "collection_<effectiveItemId>" that default to false, and overwrites the view model's
     * values. It then tints and swaps each icon to match.
     */
    fun refreshFavoriteState() {
        // SharedPreferencesからお気に入り状態を確認
        val favoriteKey = "favorite_${searchEntity.effectiveItemId}"
        val context: Context = android.support.v4.media.session.b_2.appContext()
        val sharedPreferences: SharedPreferences? = context.getSharedPreferences("widgetclubapp", 0)
        detailViewModel.setFavorite(
            sharedPreferences?.getBoolean(favoriteKey, false) ?: false
        )
        if (detailViewModel.isFavorite()) {
            ViewUtils.setTint(binding.favBtn, R.color.colorError)
            binding.favBtn.setImageResource(R.drawable.ic_favorite)
        } else {
            ViewUtils.setTint(binding.favBtn, R.color.colorDivider)
            binding.favBtn.setImageResource(R.drawable.ic_favorite_border)
        }

        // SharedPreferencesからコレクション状態を確認
        val collectionKey = "collection_${searchEntity.effectiveItemId}"
        val preferences: SharedPreferences? = android.support.v4.media.session.b_2.appContext()
            .getSharedPreferences("widgetclubapp", 0)
        detailViewModel.setBookmark(
            preferences?.getBoolean(collectionKey, false) ?: false
        )
        if (detailViewModel.isBookmark()) {
            ViewUtils.setTint(binding.collectionBtn, R.color.light_blue)
            binding.collectionBtn.setImageResource(R.drawable.ic_bookmark)
        } else {
            ViewUtils.setTint(binding.collectionBtn, R.color.colorDivider)
            binding.collectionBtn.setImageResource(R.drawable.ic_bookmark_border)
        }

    }


}
