/*
 * Runs the wallpaper detail screen. onCreate takes the SearchEntity, and the record if one was
 * already loaded, from ExtendedDataHolder, then starts reads of the record, the creator and the
 * counts, whose results arrive through DetailActionHandler kinds 5, 8 and 9. loadTemplate is the
 * one route to the RecordWallpaperEntity: it returns the cached wallpaperEntity or fetches it from
 * Firestore under a loading dialog. downloadTemplate does the actual setting through
 * WallpaperManager. The loading dialog lives in the shared LoadingDialog, which hideLoading
 * resets.
 */
package com.sytenia.ui.detail

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import app.alert.AlertDialogBuilder
import app.constants.FirestoreCollections
import app.detail.handlers.ApplyWallpaperAction
import app.detail.handlers.DetailActionHandler
import app.detail.handlers.LambdaDispatcher
import app.detail.handlers.WallpaperDetailClickHandler
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.ui.WidgetUtils
import app.ui.adapters.WallpaperScreen
import app.widget4.AppState
import app.widget4.ExtendedDataHolder
import app.widget4.FirestoreRepository
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.BaseDetailViewModel
import com.sytenia.model.Visibility
import app.strings.MessageDialogHelper as LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Date

/**
 * Wallpaper detail: shows the wallpaper of the search entity handed over under MOVE_KEY, its
 * favourite/view counts and creator, and sets it as home, lock or both wallpapers after the
 * access check of DetailActionHandler kind 2 (payment, premium, unlock gate or rewarded ad).
 */
class WallpaperDetailActivity : BaseActivityForEdgeToEdge() {

    /** The views the screen and its handlers use. */
    class Binding(
        val root: ConstraintLayout,
        val backBtn: ImageView,
        val titleText: TextView,
        val imageSpace: MaterialCardView,
        val imageView: ImageView,
        val dewPointText: LinearLayout,
        val favBtn: ImageView,
        val sunriseText: TextView,
        val rainText: TextView,
        val collectionBtn: ImageView,
        val shareBtn: ImageView,
        val userLayout: LinearLayout,
        val avatarImageView: ImageView,
        val updatedText: TextView,
        val setBtn: MaterialButton,
    )

    /**
     * Built in onCreate from the px_wd_ views; the click handlers and refreshFavoriteState read
     * it, so nothing may use it before setContentView.
     */
    lateinit var binding: Binding
    /**
     * Holds the flags isFavorite, isBookmark and isSetOk, which the methods below set and the
     * handlers read.
     */
    val viewModel: BaseDetailViewModel by viewModels<BaseDetailViewModel>()
    /**
     * Assigned only in onCreate from the holder; reading it before that assignment throws.
     */
    lateinit var searchEntity: SearchEntity
    /**
     * Null until a record is handed over or fetched; once non-null, loadTemplate returns it
     * directly, so it acts as the cache for the Firestore read.
     */
    var wallpaperEntity: RecordWallpaperEntity? = null
    var userEntity: UserEntity? = null
    var moveKey = ""
    val permissionRequestCode = 1001

    companion object {
        /**
         * Hands the wallpaper record to the completion: at once when loaded, else after the
         * Firestore read (LambdaDispatcher kind 6 stores it and closes the loading dialog).
         */
        fun loadTemplate(activity: WallpaperDetailActivity, completion: (Any?) -> Any?) {
            // A record that is already present goes straight to the completion, with no dialog and
            // no network call.
            val record = activity.wallpaperEntity
            if (record != null) {
                completion(record)
                return
            }
            // An exception while the read is being started, such as searchEntity not yet assigned,
            // only shows a toast; the completion is then never called.
            try {
                LoadingDialog.show(activity)
                val dispatcher = LambdaDispatcher(6, activity, completion)
                FirestoreRepository.fetchRecord(activity.searchEntity.uid, activity.searchEntity.docId) {
                    dispatcher.invoke(it)
                }
            } catch (e: Exception) {
                WidgetUtils.showToast(activity, WidgetUtils.getAppString(2132018295))
            }
        }

        /**
         * Another name for loadTemplate, with the same completion behaviour.
         */
        fun fetchWallpaper(activity: WallpaperDetailActivity, completion: (Any?) -> Any?) =
            loadTemplate(activity, completion)
    }

    /**
     * Instance form of the companion loadTemplate, bound to this activity.
     */
    fun loadTemplate(completion: (Any?) -> Any?) = loadTemplate(this, completion)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.px_activity_wallpaper_detail)
        binding = Binding(
            findViewById(R.id.px_wd_root),
            findViewById(R.id.px_wd_back_btn),
            findViewById(R.id.px_wd_title_text),
            findViewById(R.id.px_wd_image_space),
            findViewById(R.id.px_wd_image_view),
            findViewById(R.id.px_wd_action_row),
            findViewById(R.id.px_wd_fav_btn),
            findViewById(R.id.px_wd_fav_count),
            findViewById(R.id.px_wd_view_count),
            findViewById(R.id.px_wd_collection_btn),
            findViewById(R.id.px_wd_share_btn),
            findViewById(R.id.px_wd_user_layout),
            findViewById(R.id.px_wd_avatar),
            findViewById(R.id.px_wd_user_name),
            findViewById(R.id.px_wd_set_btn),
        )

        // The entities come through the holder under MOVE_KEY, or under the class name.
        try {
            // The holder key comes from the MOVE_KEY extra. If the holder has nothing under it,
            // the class name is tried, and if neither key has an entry the screen closes at once.
            var key = intent.getStringExtra("MOVE_KEY") ?: ""
            if (!ExtendedDataHolder.hasExtra(key)) {
                key = WallpaperDetailActivity::class.java.name
                if (!ExtendedDataHolder.hasExtra(key)) {
                    finish()
                    return
                }
            }
            val extra = ExtendedDataHolder.getExtra(key)
            // A missing extra map or an entity of another type makes this cast throw, and the
            // catch turns that into finish(). The template entity below uses as?, so it may stay
            // null.
            searchEntity = extra?.get("WALLPAPER_SEARCH_ENTITY") as SearchEntity
            wallpaperEntity = extra.get("WALLPAPER_TEMPLATE_ENTITY") as? RecordWallpaperEntity
        } catch (e: Exception) {
            finish()
            return
        }

        binding.titleText.text = searchEntity.title
        // An empty title hides the text view, so it takes no space in the layout.
        if (searchEntity.title.isEmpty()) binding.titleText.visibility = View.GONE
        binding.updatedText.text = ""
        refreshFavoriteState()
        // The viewer's own wallpaper can't be favourited or collected.
        if (searchEntity.uid == MyApp.userId) {
            binding.favBtn.isEnabled = false
            binding.collectionBtn.visibility = View.GONE
        }
        // The button starts with the same label that resetSetButton and updatePartnerState use for
        // the unlocked state.
        binding.setBtn.text = WidgetUtils.getAppString(2132018254)

        // Kind 5 draws the image (and the partner state) once the record is there.
        loadTemplate(this, DetailActionHandler(this, 5))
        // The creator is fetched only for a non-empty uid, and the counts only when docId is also
        // set.
        if (searchEntity.uid.isNotEmpty()) {
            val userHandler = DetailActionHandler(this, 8)
            FirestoreRepository.fetchUser({ userHandler.invoke(it) }, searchEntity.uid)
            if (searchEntity.docId.isNotEmpty()) {
                val insightHandler = DetailActionHandler(this, 9)
                FirestoreRepository.fetchStats(searchEntity.uid, searchEntity.docId) { insightHandler.invoke(it) }
            }
        }

        // Each view gets its own WallpaperDetailClickHandler kind, from 0 for share to 6 for the
        // creator row; the handler tells them apart only by that number.
        binding.shareBtn.setOnClickListener(WallpaperDetailClickHandler(this, 0))
        binding.backBtn.setOnClickListener(WallpaperDetailClickHandler(this, 1))
        binding.setBtn.setOnClickListener(WallpaperDetailClickHandler(this, 2))
        binding.imageSpace.setOnClickListener(WallpaperDetailClickHandler(this, 3))
        binding.favBtn.setOnClickListener(WallpaperDetailClickHandler(this, 4))
        binding.collectionBtn.setOnClickListener(WallpaperDetailClickHandler(this, 5))
        binding.userLayout.setOnClickListener(WallpaperDetailClickHandler(this, 6))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the holder entry stored under the MOVE_KEY extra, so the entities handed to this
        // screen are not kept after it closes.
        ExtendedDataHolder.removeExtra(intent.getStringExtra("MOVE_KEY").toString())
    }

    /** Favourite and collection icons from the local flags favorite_<id> and collection_<id>. */
    fun refreshFavoriteState() {
        // Both flags live in the widgetclubapp preferences and default to false, so a wallpaper
        // with no stored flag shows the unfilled icons. The favourite key uses searchEntity.id,
        // while the collection key uses itemId.
        val prefs = getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        viewModel.isFavorite = prefs.getBoolean(String.format("favorite_%s", searchEntity.id), false)
        if (viewModel.isFavorite) {
            WidgetUtils.setImageTintFromColorRes(binding.favBtn, 2131100621)
            binding.favBtn.setImageResource(2131231208)
        } else {
            WidgetUtils.setImageTintFromColorRes(binding.favBtn, 2131099765)
            binding.favBtn.setImageResource(2131231207)
        }
        viewModel.isBookmark = prefs.getBoolean(String.format("collection_%s", searchEntity.itemId), false)
        if (viewModel.isBookmark) {
            WidgetUtils.setImageTintFromColorRes(binding.collectionBtn, 2131099871)
            binding.collectionBtn.setImageResource(2131230985)
        } else {
            WidgetUtils.setImageTintFromColorRes(binding.collectionBtn, 2131099765)
            binding.collectionBtn.setImageResource(2131230984)
        }
    }

    fun toggleCollection(docId: String, entity: RecordWallpaperEntity) {
        // The flag flips first and decides the branch. Becoming bookmarked copies the record with
        // copyRecord, using the current time when createdAt is null. Becoming unbookmarked deletes
        // docId from the records collection and marks the item's code dirty.
        viewModel.isBookmark = !viewModel.isBookmark
        if (viewModel.isBookmark) {
            FirestoreRepository.copyRecord(
                entity.uid, entity.docId, entity.code, entity.editable,
                entity.visibility, entity.createdAt ?: Date(), entity.data, false
            )
        } else {
            FirestoreRepository.deleteFromCollection(docId, FirestoreCollections.records)
            FirestoreRepository.markItemDirty(entity.code)
        }
    }

    /** The set button once access is granted (premium, unlock gate passed or ad watched). */
    fun resetSetButton() {
        // Setting isSetOk to true marks access as granted for this screen, and the label returns
        // to the plain set text.
        viewModel.isSetOk = true
        binding.setBtn.text = WidgetUtils.getAppString(2132018254)
    }

    /** A partner wallpaper not bought yet offers the purchase on the set button. */
    fun updatePartnerState(entity: RecordWallpaperEntity) {
        // Only partner wallpapers change anything here; other visibilities leave the label and
        // isSetOk untouched.
        if (entity.visibility != Visibility.partner) return
        // The purchase label shows only when the wallpaper's code is not in AppState.purchasedIds
        // and the second check is also false; if either one passes, the plain set label shows.
        if (!AppState.purchasedIds.contains(entity.code) && !com.bumptech.glide.c_2.E()) {
            binding.setBtn.text = WidgetUtils.getAppString(2132018142)
        } else {
            binding.setBtn.text = WidgetUtils.getAppString(2132018254)
        }
        // isSetOk becomes true in both branches once the record is a partner one.
        viewModel.isSetOk = true
    }

    fun showLoading() {
        LoadingDialog.show(this)
    }

    /** After a rewarded ad: access is granted for this wallpaper and the choice is offered. */
    fun applyWallpaper(activity: WallpaperDetailActivity, entity: RecordWallpaperEntity) {
        // Closes any loading dialog, marks access as granted, then asks which screen to set. The
        // last two calls go to the passed activity, not to this one.
        hideLoading()
        activity.resetSetButton()
        activity.showOptionsDialog(activity, entity)
    }

    /** Home, lock or both (ApplyWallpaperAction 0, 1, 2). */
    fun showOptionsDialog(activity: WallpaperDetailActivity, entity: RecordWallpaperEntity) {
        // An iOS-style dialog with an empty message; each action carries the same entity and its
        // own screen number.
        val dialog = AlertDialogBuilder(
            WidgetUtils.getAppString(R.string.please_select_action), "", DialogStyle.IOS, true
        )
        dialog.addAction(DialogAction(WidgetUtils.getAppString(R.string.home), ButtonStyle.DEFAULT,
            ApplyWallpaperAction(activity, activity, entity, 0)))
        dialog.addAction(DialogAction(WidgetUtils.getAppString(R.string.lock_screen), ButtonStyle.DEFAULT,
            ApplyWallpaperAction(activity, activity, entity, 1)))
        dialog.addAction(DialogAction(WidgetUtils.getAppString(R.string.both_home_lock), ButtonStyle.DEFAULT,
            ApplyWallpaperAction(activity, activity, entity, 2)))
        dialog.show(activity)
    }

    /** Loads the wallpaper image and sets it on the chosen screen(s). */
    fun downloadTemplate(context: Context, entity: RecordWallpaperEntity, screen: WallpaperScreen) {
        // The URL is normalised first. The loading dialog opens before the work and closes
        // afterwards, whatever the outcome, and a null bitmap skips setting and counts as a
        // failure.
        val url = WidgetUtils.normalizeImageUrl(entity.imgSrc)
        LoadingDialog.show(this)
        CoroutineScope(Dispatchers.Main).launch {
            val bitmap = loadBitmap(context, url)
            val done = if (bitmap == null) false else withContext(Dispatchers.IO) {
                try {
                    // Example: WallpaperScreen.lock sets only FLAG_LOCK. Any value other than home
                    // or lock takes the else branch and sets both screens with the combined flags.
                    val which = when (screen) {
                        WallpaperScreen.home -> WallpaperManager.FLAG_SYSTEM
                        WallpaperScreen.lock -> WallpaperManager.FLAG_LOCK
                        else -> WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK
                    }
                    // A null crop hint uses the whole bitmap, and true allows the wallpaper to be
                    // backed up. Any exception, such as an IOException, becomes a failed result.
                    WallpaperManager.getInstance(context).setBitmap(bitmap, null, true, which)
                    true
                } catch (e: Exception) {
                    false
                }
            }
            // This runs back on the main dispatcher, so the dialog and the toast are touched from
            // the UI thread.
            hideLoading()
            WidgetUtils.showToast(
                context,
                WidgetUtils.getAppString(if (done) R.string.process_complete else R.string.failed_set_wallpaper)
            )
        }
    }

    /** Saves the wallpaper image to the gallery (LambdaDispatcher kind 8). */
    fun downloadWallpaper(record: RecordWallpaperEntity) {
        // The bitmap is loaded in a main-scope coroutine and handed, possibly null, to a
        // LambdaDispatcher built with the URL and title.
        val url = WidgetUtils.normalizeImageUrl(record.imgSrc)
        CoroutineScope(Dispatchers.Main).launch {
            LambdaDispatcher(this@WallpaperDetailActivity, url, record.title).invoke(loadBitmap(this@WallpaperDetailActivity, url))
        }
    }

    private fun hideLoading() {
        // Dismisses only a dialog that is showing, then clears the shared dialog and timer, so the
        // next show starts from nothing and the cancelled timer does not fire.
        if (LoadingDialog.dialog?.isShowing == true) LoadingDialog.dialog?.dismiss()
        LoadingDialog.dialog = null
        LoadingDialog.timer?.cancel()
        LoadingDialog.timer = null
    }

    private suspend fun loadBitmap(context: Context, url: String): Bitmap? = withContext(Dispatchers.IO) {
        try {
            // submit().get() blocks until Glide finishes, which is why this runs on the IO
            // dispatcher; any load failure or interruption returns null.
            Glide.with(context).asBitmap().load(url).submit().get()
        } catch (e: Exception) {
            null
        }
    }
}
