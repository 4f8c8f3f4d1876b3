/*
 * Shows the detail screen for one search result. onCreate inflates the layout, collects its child
 * views into an AnimationSpeed holder, and takes the SearchEntity and optional
 * RecordTemplateEntity from ExtendedDataHolder; if they are missing, the screen closes. It then
 * fills in text, visibility and click handlers. It also starts Firestore loads of the template,
 * the owner and the stats, whose results come back through DetailRecordCallback instances told
 * apart by a number. Favorite and collection flags are read from the "widgetclubapp" preferences
 * into the view model, which also holds unlock and edit flags that onStart and onResume check
 * again. onDestroy removes location updates and the handover entry.
 */
package com.sytenia.ui.detail

import app.detail.handlers.DetailClickListener
import app.detail.handlers.DetailRecordCallback
import app.detail.handlers.LambdaDispatcher as RecordLambdaDispatcher
import actions.DetailRunnable
import app.detail.handlers.LocationResultCallback
import actions.ViewModelProducer
import actions.LambdaDispatcher as DetailLambdaDispatcher
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.W_2
import androidx.lifecycle.ViewModelLazy
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.AnimationSpeed
import binding.DetailArtistSection
import binding.DetailPeriodSection
import callbacks.ResultCallback
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.material.button.MaterialButton
import com.google.firebase.auth.FirebaseAuth
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.BaseDetailViewModel
import com.sytenia.model.Visibility
import com.sytenia.model.WidgetSetManager
import app.widget4.ActionKey
import app.widget4.EventTracker
import app.widget4.AppState
import app.widget4.ExtendedDataHolder
import app.widget4.FirestoreRepository
import app.widget4.openUserPage
import views.LayoutMetrics2
import app.constants.FirestoreCollections
import decoration.SpacingItemDecoration as SpacingDecoration
import app.strings.MessageDialogHelper
import factory.LambdaDispatcher
import app.binding.HeaderBinding
import lazyutil.LazyFactory
import app.prefs.PreferenceWriter
import app.ui.adapters.PreviewAdapter
import result.ActivityResultHandler
import app.widget.WidgetStyle
import support.InfoBinding
import logging.Logger
import app.ui.WidgetUtils
import views.ViewFinder
import viewmodel.SharedViewModel
import app.binding.DetailItemBinding
import java.util.Date
import java.util.Locale

/**
 * Most state is built in onCreate. Other members that read binding or searchEntity must run after
 * onCreate has assigned both; otherwise the lateinit access throws.
 */
class DetailActivity : BaseActivityForEdgeToEdge() {

    /**
     * Assigned only in onCreate from the handover holder. If it cannot be read, onCreate finishes
     * before assigning it.
     */
    lateinit var searchEntity: SearchEntity
    lateinit var binding: AnimationSpeed
    /**
     * Null unless the holder supplies a template. fetchTemplate treats a non-null value as a cache
     * and only queries Firestore while it is null.
     */
    var template: RecordTemplateEntity? = null
    var user: UserEntity? = null
    /**
     * Latch that makes onCountryChanged act at most once per activity instance. It is set before
     * any other work, so repeated location results are ignored.
     */
    var countryChanged = false

    /**
     * Built on first access. The viewModel getter casts the value with a plain cast, so a value of
     * another type throws ClassCastException at that first read.
     */
    private val viewModelLazy = LazyFactory.create(LambdaDispatcher(this, 1))

    /**
     * ViewModelLazy takes the store, factory and creation-extras producers in that order. The
     * model is created on the first read of sharedViewModel and cached afterwards.
     */
    private val sharedViewModelLazy = ViewModelLazy(
        SharedViewModel::class,
        ViewModelProducer(this, 1),
        ViewModelProducer(this, 0),
        ViewModelProducer(this, 2)
    )

    var active = true

    /**
     * Both stay null until startLocationUpdates runs. They are kept so onDestroy can remove the
     * same callback object that was registered.
     */
    private var locationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationResultCallback? = null

    /**
     * Registered while the activity is being constructed, because AndroidX requires result
     * launchers to be registered before the activity reaches STARTED.
     */
    val resultLauncher = registerForActivityResult(W_2(3), ActivityResultHandler(this, 5))

    val sharedViewModel: SharedViewModel
        get() = sharedViewModelLazy.value

    val viewModel: BaseDetailViewModel
        get() = viewModelLazy.value as BaseDetailViewModel

    companion object {
        const val DEFAULT_FLAG = 0

        // Hands the template to the completion, loading it from Firestore first when it is not cached yet.
        @JvmStatic
        fun fetchTemplate(activity: DetailActivity, completion: ResultCallback) {
            // Cached path: the completion runs synchronously and the unowned badge is updated. So
            // callers may get their result either immediately or only after the repository
            // answers.
            val record = activity.template
            if (record != null) {
                completion.invoke(record)
                activity.showUnownedBadge(record)
                return
            }
            try {
                // The loading dialog is shown before the request. This method only dismisses it in
                // the catch block below; on success, dismissal is left to the path behind the
                // completion.
                MessageDialogHelper.showLoading(activity)
                val docId = activity.searchEntity.docId
                val userId = activity.searchEntity.userId
                Logger.debug()
                // The completion is wrapped together with the activity, so the repository result
                // passes through RecordLambdaDispatcher before reaching the caller.
                FirestoreRepository.fetchRecord(userId, docId) { RecordLambdaDispatcher(0, activity, completion).invoke(it) }
            } catch (e: Exception) {
                WidgetUtils.showToast(activity, WidgetUtils.string(2132018295))
                // Cleanup has its own try, so a failure while dismissing is only logged and never
                // escapes fetchTemplate.
                try {
                    if (MessageDialogHelper.dialog?.isShowing == true) {
                        MessageDialogHelper.dialog?.dismiss()
                    }
                    MessageDialogHelper.dialog = null
                    MessageDialogHelper.timer?.cancel()
                    MessageDialogHelper.timer = null
                    Logger.debug()
                } catch (e2: Exception) {
                    Logger.debug()
                }
            }
        }
    }

    /**
     * Sets isUnlocked first, so onStart, which checks that flag, does not call this again for the
     * same view model.
     */
    fun updateSetButton() {
        viewModel.isUnlocked = true
        (binding.setBtn as MaterialButton).text = WidgetUtils.string(2132018254)
    }

    /**
     * Reads two keys built from the search entity id; for id "abc" they are "favorite_abc" and
     * "collection_abc". A missing key or a null preferences object reads as false. Each flag is
     * copied into the view model and then picks one of two tint and icon pairs for its button.
     */
    fun refreshSavedStates() {
        val model = viewModel
        val favoriteKey = String.format("favorite_%s", searchEntity.id)
        val context = android.support.v4.media.session.b_2.appContext()
        val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
        model.isFavorite = sharedPreferences?.getBoolean(favoriteKey, false) ?: false
        if (viewModel.isFavorite) {
            val favBtn = binding.favBtn as ImageView
            WidgetUtils.setTint(favBtn, 2131100621)
            (binding.favBtn as ImageView).setImageResource(2131231208)
        } else {
            val favBtn = binding.favBtn as ImageView
            WidgetUtils.setTint(favBtn, 2131099765)
            (binding.favBtn as ImageView).setImageResource(2131231207)
        }
        val collectionModel = viewModel
        val collectionKey = String.format("collection_%s", searchEntity.id)
        val preferences = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
        collectionModel.isInCollection = preferences?.getBoolean(collectionKey, false) ?: false
        // The early return keeps the "not in collection" styling below from overwriting the
        // styling applied here.
        if (viewModel.isInCollection) {
            val collectionBtn = binding.collectionBtn as ImageView
            WidgetUtils.setTint(collectionBtn, 2131099871)
            (binding.collectionBtn as ImageView).setImageResource(2131230985)
            return
        }
        val collectionBtn = binding.collectionBtn as ImageView
        WidgetUtils.setTint(collectionBtn, 2131099765)
        (binding.collectionBtn as ImageView).setImageResource(2131230984)
    }

    /**
     * Ignores empty codes and any call after the first. latitude and longitude do not affect the
     * result.
     */
    fun onCountryChanged(country: String, latitude: Double, longitude: Double) {
        if (countryChanged || country.isEmpty()) return

        countryChanged = true
        // Locale.ROOT keeps the lowercase independent of the device language; "US" always becomes
        // "us".
        val code = country.lowercase(Locale.ROOT)
        val context = android.support.v4.media.session.b_2.appContext()
        val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
        if (sharedPreferences != null) {
            // The code is persisted under forceCountryCode before MyApp.countryCode is updated. A
            // null preferences object skips only the persistence.
            PreferenceWriter.putString(sharedPreferences, "forceCountryCode", code)
        }
        MyApp.countryCode = country.lowercase(Locale.ROOT)
        Logger.debug()

        // With no template loaded, the country is still saved but no toast is shown and nothing is
        // posted.
        val record = template
        if (record != null) {
            // Membership is tested with the lowercased code, so a template listing "US" in upper
            // case would not match a reported "US". Either outcome posts a different
            // DetailRunnable variant to the main looper.
            if (record.countries.contains(MyApp.countryCode)) {
                WidgetUtils.showToastOnMainThread(this, "\u2705 " + country)
                Handler(Looper.getMainLooper()).post(DetailRunnable(this, 0))
                return
            }
            WidgetUtils.showToastOnMainThread(this, "\u274c " + country)
            Handler(Looper.getMainLooper()).post(DetailRunnable(this, 1))
        }
    }

    /**
     * Asks for high-accuracy fixes about every 5 seconds and never more often than every 3.
     * Results are delivered on the main looper, so the callback runs on the UI thread.
     */
    fun startLocationUpdates(fusedLocationClient: FusedLocationProviderClient) {
        val request = LocationRequest.create().apply {
            interval = 5000L
            fastestInterval = 3000L
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }
        val callback = LocationResultCallback(this, fusedLocationClient, 0)
        // Both references are stored before the request is made, so onDestroy can remove this
        // callback even if no location has arrived yet.
        locationClient = fusedLocationClient
        locationCallback = callback
        fusedLocationClient.requestLocationUpdates(
            request,
            callback,
            Looper.getMainLooper()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent. The root later becomes the content view itself.
        val view = layoutInflater.inflate(2131558438, null, false)

        // Looks up a required child view and fails like a generated view binding does.
        fun requireChild(id: Int): View {
            val found: View? = ViewFinder.findChildViewById(id, view)
            return found
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        }

        // Lookups whose result is discarded still make that view mandatory, because requireChild
        // throws when any id is absent.
        requireChild(2131361860) as LinearLayout
        val headerImage = requireChild(2131361972) as ImageView
        val headerText = requireChild(2131362005) as TextView
        val baseParentLayout = requireChild(2131362006) as LinearLayout
        val ownerLayout = requireChild(2131362121) as LinearLayout
        val collectionImage = requireChild(2131362126) as ImageView
        requireChild(2131362164) as TextView
        val itemBinding = DetailItemBinding.bind(requireChild(2131362169))
        val expiredButton = requireChild(2131362342) as MaterialButton
        val favImage = requireChild(2131362347) as ImageView
        val favCountText = requireChild(2131362349) as TextView
        requireChild(2131362350) as ImageView
        requireChild(2131362428) as TextView
        val previewList = requireChild(2131362442) as RecyclerView
        val infoBinding = InfoBinding.bind(requireChild(2131362444))
        val unownedText = requireChild(2131362506) as TextView
        val divider = requireChild(2131362569)
        val restoreLayout = requireChild(2131362593) as LinearLayout
        val secondaryLayout = requireChild(2131362856) as LinearLayout
        val descriptionText = requireChild(2131362898) as TextView
        requireChild(2131362911) as TextView
        val headerBinding = HeaderBinding.bind(requireChild(2131362949))
        requireChild(2131363000) as LinearLayout
        val editButton = requireChild(2131363038) as MaterialButton
        val setButton = requireChild(2131363231) as MaterialButton
        requireChild(2131363239) as LinearLayout
        val titleText = requireChild(2131363477) as TextView
        val previewContainer = requireChild(2131363498) as LinearLayout
        val shareLayout = requireChild(2131363550) as LinearLayout
        requireChild(2131363574) as LinearLayout
        requireChild(2131363575) as ImageView
        val subText = requireChild(2131363588) as TextView

        // The holder is filled field by field from the lookups above. The cast of the root
        // requires the layout's top element to be a ConstraintLayout.
        val detailBinding = AnimationSpeed()
        detailBinding.root = view as ConstraintLayout
        detailBinding.headerImage = headerImage
        detailBinding.headerText = headerText
        detailBinding.baseParentView = baseParentLayout
        detailBinding.ownerLayout = ownerLayout
        detailBinding.collectionBtn = collectionImage
        detailBinding.itemBinding = itemBinding
        detailBinding.expiredBtn = expiredButton
        detailBinding.favBtn = favImage
        detailBinding.favCountText = favCountText
        detailBinding.previewList = previewList
        detailBinding.infoBinding = infoBinding
        detailBinding.unownedText = unownedText
        detailBinding.divider = divider
        detailBinding.restoreLayout = restoreLayout
        detailBinding.secondaryLayout = secondaryLayout
        detailBinding.descriptionText = descriptionText
        detailBinding.headerBinding = headerBinding
        detailBinding.editBtn = editButton
        detailBinding.setBtn = setButton
        detailBinding.titleText = titleText
        detailBinding.previewContainer = previewContainer
        detailBinding.shareLayout = shareLayout
        detailBinding.subText = subText
        detailBinding.viewCountTextView = requireChild(R.id.detail_view_count_text) as TextView
        detailBinding.periodSection = DetailPeriodSection(
            requireChild(R.id.detail_distribution_layout) as LinearLayout, requireChild(R.id.detail_distribution_label_text) as TextView,
            requireChild(R.id.detail_distribution_period_text) as TextView, requireChild(R.id.detail_usage_layout) as LinearLayout,
            requireChild(R.id.detail_usage_label_text) as TextView, requireChild(R.id.detail_usage_period_text) as TextView,
            requireChild(R.id.detail_days_layout) as LinearLayout, requireChild(R.id.detail_days_text) as TextView,
            requireChild(R.id.detail_please_note_layout) as LinearLayout, requireChild(R.id.detail_please_note_text) as TextView
        )
        detailBinding.artistSection = DetailArtistSection(
            requireChild(R.id.detail_artist_name_text) as TextView, requireChild(R.id.detail_artist_avatar_image) as ImageView,
            requireChild(R.id.detail_artist_biography_text) as TextView, requireChild(R.id.detail_artist_url_text) as TextView
        )
        // binding is assigned before setContentView and before any code below reads it.
        binding = detailBinding
        setContentView(binding.root as ConstraintLayout)

        // The entities are handed over through the holder under the intent's move key,
        // falling back to the class name; without them the screen closes.
        try {
            // Example: MOVE_KEY "k1" missing from the holder makes the code try the class name as
            // a key. If that entry is also missing, the screen finishes.
            var moveKey = intent.getStringExtra("MOVE_KEY")
            if (moveKey == null) {
                moveKey = ""
            }
            if (!ExtendedDataHolder.hasExtra(moveKey)) {
                val name = DetailActivity::class.java.name
                if (!ExtendedDataHolder.hasExtra(name)) {
                    finish()
                    return
                }
                moveKey = DetailActivity::class.java.name
            }
            val data = ExtendedDataHolder.get(moveKey)
            // A missing map or a non-SearchEntity value throws inside the try, so the catch below
            // closes the screen.
            searchEntity = data?.get("DETAIL_SEARCH_ENTITY") as SearchEntity
            Logger.warn()
            // The safe cast leaves template null when the entry is absent or has another type.
            // Then fetchTemplate loads it from Firestore.
            val templateData = data!!.get("DETAIL_TEMPLATE_ENTITY")
            template = templateData as? RecordTemplateEntity
            Logger.warn()
        } catch (e: Exception) {
            e.toString()
            Logger.warn()
            finish()
            return
        }

        (binding.titleText as TextView).text = searchEntity.title
        (binding.descriptionText as TextView).text = ""
        (binding.favCountText as TextView).text = ""
        (binding.subText as TextView).text = ""
        // An empty title hides the title view instead of leaving an empty gap.
        if (searchEntity.title.length == 0) {
            (binding.titleText as TextView).visibility = View.GONE
        }
        refreshSavedStates()
        // On the viewer's own records the favorite button is disabled and the collection button is
        // hidden.
        if (searchEntity.userId == MyApp.userId) {
            (binding.favBtn as ImageView).isEnabled = false
            (binding.collectionBtn as ImageView).visibility = View.GONE
        }
        if (searchEntity.baseDocId.length == 0) {
            (binding.baseParentView as LinearLayout).visibility = View.GONE
        }
        // When no user id is set, ownerId falls back to the template's owner. Example:
        // MyApp.userId "" with template owner "u1" gives "u1", which does not equal "", so the
        // label below stays unchanged.
        var ownerId = MyApp.userId
        if (ownerId.length == 0) {
            ownerId = template?.userId ?: ""
        }
        val editBtn: View = binding.editBtn as MaterialButton
        // The edit button shows if either the search entity or the template marks the record
        // editable.
        var editable = searchEntity.isEditable
        if (!editable) {
            editable = template?.isEditable ?: false
        }
        editBtn.visibility = if (!editable) View.GONE else View.VISIBLE
        if (ownerId == MyApp.userId) {
            (binding.setBtn as MaterialButton).text = WidgetUtils.string(2132018254)
        }
        (binding.headerBinding as HeaderBinding).root.visibility = View.GONE
        ((binding.infoBinding as InfoBinding).linkText as TextView).paintFlags = 8
        ((binding.infoBinding as InfoBinding).linkText as TextView).setOnClickListener(DetailClickListener(this, 3))
        ((binding.infoBinding as InfoBinding).iconView as ImageView)
            .setImageResource(if (WidgetSetManager.isDarkMode(this)) 2131231344 else 2131231054)
        ((binding.infoBinding as InfoBinding).iconView as ImageView).setOnClickListener(DetailClickListener(this, 4))
        ((binding.infoBinding as InfoBinding).firstRow as LinearLayout).visibility = View.GONE
        ((binding.infoBinding as InfoBinding).secondRow as LinearLayout).visibility = View.GONE
        ((binding.infoBinding as InfoBinding).thirdRow as LinearLayout).visibility = View.GONE
        ((binding.itemBinding as DetailItemBinding).titleText as TextView).visibility = View.GONE
        ((binding.itemBinding as DetailItemBinding).actionText as TextView).visibility = View.GONE
        ((binding.itemBinding as DetailItemBinding).actionText as TextView).setOnClickListener(DetailClickListener(this, 5))
        ((binding.itemBinding as DetailItemBinding).actionLayout as LinearLayout)
            .setOnClickListener(DetailClickListener(this, 6))

        // The same either-or rule is recomputed and stored on the view model for the click
        // handlers.
        val model = viewModel
        var isEditable = searchEntity.isEditable
        if (!isEditable) {
            isEditable = template?.isEditable ?: false
        }
        model.isEditable = isEditable

        // The restore row is offered only when some purchase ids exist and the current user is
        // anonymous or no user is signed in; a null user counts as anonymous through ?: true.
        if (!AppState.purchasedIds.isEmpty()) {
            val currentUser = FirebaseAuth.getInstance().currentUser
            if (currentUser?.isAnonymous ?: true) {
                (binding.restoreLayout as LinearLayout).visibility = View.VISIBLE
                (binding.restoreLayout as LinearLayout).setOnClickListener(DetailClickListener(this, 10))
            }
        }
        // If onCreate already got a template from the holder, this callback runs before onCreate
        // continues.
        fetchTemplate(this, DetailRecordCallback(this, 10))

        // Prefer the template's owner and fall back to the search entity's owner.
        var ownerUserId: String? = template?.userId
        val searchUserId = searchEntity.userId
        // Example: template owner null and searchEntity.userId "u1" fetches user "u1". Both empty
        // means no user request is made.
        if (ownerUserId == null || ownerUserId.length == 0) {
            ownerUserId = if (searchUserId.length == 0) null else searchUserId
        }
        if (ownerUserId != null) {
            FirestoreRepository.fetchUser(DetailRecordCallback(this, 11), ownerUserId)
        }
        // Stats need both ids; if either is empty, the isPremium flag is also left untouched.
        if (searchEntity.userId.length != 0 && searchEntity.docId.length != 0) {
            viewModel.isPremium = com.bumptech.glide.c_2.F()
            FirestoreRepository.fetchStats(searchEntity.userId, searchEntity.docId, DetailRecordCallback(this, 0))
        }

        (binding.previewList as RecyclerView).layoutManager = LinearLayoutManager(this, 0, false)
        (binding.previewList as RecyclerView).addItemDecoration(SpacingDecoration(8))
        // The preview height is dp(410) multiplied by the screen scale and truncated. If dp(410)
        // returns 1230 and the scale is 0.9, the height is 1107.
        val scale = WidgetUtils.screenScale()
        (binding.previewContainer as LinearLayout).layoutParams.height = (WidgetUtils.dp(410) * scale).toInt()
        val size = searchEntity.size
        val adapter = PreviewAdapter(this, scale, size)
        val widgets = searchEntity.widgets
        (binding.previewList as RecyclerView).height
        // Items are loaded into the adapter before it is attached to the list.
        adapter.updateItems(widgets)
        (binding.previewList as RecyclerView).adapter = adapter

        (binding.ownerLayout as LinearLayout).setOnClickListener(DetailClickListener(this, 7))
        val setBtn = binding.setBtn as MaterialButton
        // The set button goes through onSingleClick rather than a plain listener.
        WidgetUtils.onSingleClick(DetailRecordCallback(this, 12), setBtn)
        (binding.editBtn as MaterialButton).setOnClickListener(DetailClickListener(this, 8))
        (binding.favBtn as ImageView).setOnClickListener(DetailClickListener(this, 9))
        (binding.collectionBtn as ImageView).setOnClickListener(DetailClickListener(this, 0))
        (binding.shareLayout as LinearLayout).setOnClickListener(DetailClickListener(this, 1))
        (binding.secondaryLayout as LinearLayout).setOnClickListener(DetailClickListener(this, 2))

        val partnerEntity = searchEntity
        // Everything below applies only to partner records.
        if (partnerEntity.visibility != Visibility.partner) {
            return
        }
        val collectionBtn: View = binding.collectionBtn as ImageView
        // When c_2.E() returns false, the collection button shows and the expired button replaces
        // the set button with its own label. When it returns true, the collection button is
        // hidden.
        collectionBtn.visibility = if (!com.bumptech.glide.c_2.E()) View.VISIBLE else View.GONE
        if (!com.bumptech.glide.c_2.E()) {
            val expiredBtn: View = binding.expiredBtn as MaterialButton
            expiredBtn.visibility = View.VISIBLE
            val hiddenSetBtn: View = binding.setBtn as MaterialButton
            hiddenSetBtn.visibility = View.GONE
            (binding.expiredBtn as MaterialButton).text = WidgetUtils.string(2132018063)
        }
        val baseParentView: View = binding.baseParentView as LinearLayout
        baseParentView.visibility = View.GONE
        val paddedSetBtn: View = binding.setBtn as MaterialButton
        // Only the left padding is zeroed; top, right and bottom keep their current values.
        paddedSetBtn.setPadding(0, paddedSetBtn.paddingTop, paddedSetBtn.paddingRight, paddedSetBtn.paddingBottom)
        // Not purchased and E() false: a price other than "free" gets one label, and "free" gets
        // the same label as unlocked records. Purchased records, or E() true, always get the
        // unlocked label.
        if (!AppState.purchasedIds.contains(partnerEntity.productId) && !com.bumptech.glide.c_2.E()) {
            val price = partnerEntity.price
            if (price != "free") {
                (binding.setBtn as MaterialButton).text = WidgetUtils.string(2132018142)
            } else {
                (binding.setBtn as MaterialButton).text = WidgetUtils.string(2132018254)
            }
        } else {
            (binding.setBtn as MaterialButton).text = WidgetUtils.string(2132018254)
        }
        // Marking the record unlocked here stops onStart from calling updateSetButton for partner
        // records.
        viewModel.isUnlocked = true
        MessageDialogHelper.showLoading(applicationContext)
        // Partner records therefore request the template twice in onCreate: once above and again
        // here, behind a loading dialog tied to the application context.
        fetchTemplate(this, DetailRecordCallback(this, 13))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The callback is removed from the same client it was registered with. Both references are
        // then cleared.
        locationCallback?.let { locationClient?.removeLocationUpdates(it) }
        locationCallback = null
        locationClient = null
        val moveKey = intent.getStringExtra("MOVE_KEY").toString()
        // The handover entry stored under the intent's MOVE_KEY is dropped, and a "closeItemView"
        // local broadcast tells listeners this screen is gone.
        ExtendedDataHolder.remove(moveKey)
        com.mbridge.msdk.video.signal.communication.b_2.sendBroadcast(
            "closeItemView",
            LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
        )
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so one set of the flag triggers exactly one
        // refresh.
        if (AppState.needsRefresh) {
            AppState.needsRefresh = false
            if (com.bumptech.glide.c_2.F()) {
                updateSetButton()
            }
            fetchTemplate(this, DetailRecordCallback(this, 9))
        }
    }

    override fun onStart() {
        super.onStart()
        // Checks isUnlocked first, so once updateSetButton has run, later starts skip the c_2.F()
        // call.
        if (!viewModel.isUnlocked && com.bumptech.glide.c_2.F()) {
            updateSetButton()
        }
    }

    /**
     * The flag is flipped first and the branch follows the new value. Adding writes the record
     * with its createdAt, or the current time when that is null, and sends tracking events.
     * Removing deletes docId from the records collection and removes entity.docId from the
     * collection.
     */
    fun toggleCollection(docId: String, entity: RecordTemplateEntity) {
        viewModel.isInCollection = !viewModel.isInCollection
        if (viewModel.isInCollection) {
            val date = entity.createdAt
            FirestoreRepository.addToCollection(
                entity.userId,
                entity.docId,
                entity.docId,
                entity.isEditable,
                entity.visibility,
                date ?: Date(),
                entity.data,
                false
            )
            viewModel.trackCollection(entity.docId, entity.displayType)
            EventTracker.sendAddCollectionEvent(entity.docId, entity.userId, entity.displayType.rawValue)
            return
        }
        FirestoreRepository.deleteDocument(docId, FirestoreCollections.records)
        FirestoreRepository.removeFromCollection(entity.docId)
    }

    /**
     * Shows the label if any widget has the unowned style. The label is never hidden here, so an
     * earlier VISIBLE stays.
     */
    fun showUnownedBadge(record: RecordTemplateEntity) {
        for (entity in record.widgets) {
            if (entity.widgetStyle == WidgetStyle.unowned) {
                (binding.unownedText as TextView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * The geocoder uses Locale.ENGLISH. On API 33 and above the lookup goes through LayoutMetrics2
     * with a listener-style dispatcher and returns at once.
     */
    fun reverseGeocode(latitude: Double, longitude: Double, callback: ResultCallback) {
        val geocoder = Geocoder(this, Locale.ENGLISH)
        if (Build.VERSION.SDK_INT >= 33) {
            LayoutMetrics2.getFromLocation(geocoder, latitude, longitude, DetailLambdaDispatcher(0, callback))
            return
        }
        try {
            // Below API 33 this geocoder call runs synchronously on the calling thread and asks
            // for at most one address.
            val fromLocation: List<Address>? = geocoder.getFromLocation(latitude, longitude, 1)
            // A null or empty result, or a null country code, throws. The catch then passes "",
            // which onCountryChanged ignores.
            val countryCode = fromLocation!!.get(0).countryCode
            Logger.debug()
            fromLocation.size
            Logger.debug()
            callback.invoke(countryCode!!)
        } catch (e: Exception) {
            callback.invoke("")
        }
    }

    fun showUser(entity: UserEntity?) {
        // A null user opens nothing, so a failed user lookup leaves the screen as it is.
        if (entity == null) {
            return
        }
        Logger.debug()
        openUserPage(this, entity)
    }
}
