// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.callbacks2

import app.startup.ActionEvent as DismissAction
import app.dialog2.ButtonStyle as ActionStyle
import app.dialog2.DialogAction as AlertAction
import app.dialog2.DialogStyle as AlertStyle
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.util.Size
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import billing2.BillingManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import app.widget4.GifConverter as AppListStore
import Wd.F_2 as Scopes
import prefs.Prefs as CacheStore
import app.prefs.PrefsUtils
import com.sytenia.entity.CarouselType
import com.sytenia.entity.FrameContentRect
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.InsightItemEntity
import com.sytenia.entity.PartnerItemEntity
import com.sytenia.entity.RecordIconEntity
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.SchemeEntity
import com.sytenia.model.DynamicHandleType
import com.sytenia.model.SelectActionType
import com.sytenia.model.ShopViewModel
import callbacks.ResultCallback as AppListCallback
import com.sytenia.ui.create.AppPickerDialog
import com.sytenia.ui.create.CreateWidgetActivity
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.create.DIYWebViewEventHandler as DiySelectCallback
import com.sytenia.ui.create.EditWidgetActivity
import com.sytenia.ui.create.WidgetActionHandler as EditWidgetSelectCallback
import app.ui.adapters.FrameItem as ImageSlotInfo
import com.sytenia.ui.detail.DetailActivity
import com.sytenia.ui.detail.LivePhotoDetailActivity
import com.sytenia.ui.detail.ShopDetailActivity
import com.sytenia.ui.detail.WallpaperDetailActivity
import com.sytenia.ui.group.edit.EditImageActivity
import com.sytenia.ui.home.DownloadActivity
import com.sytenia.ui.home.HomeFragment
import com.sytenia.ui.home.ShopListActivity
import com.sytenia.widget.IconAppWidgetConfigureActivity
import common.DoneCallback
import app.tasks.TaskQueue as TaskGroup
import app.keys.PrefKeys
import core.UnitValue
import app.binding.HomeBinding
import app.detail.handlers.DetailRecordCallback as DetailSelectCallback
import app.detail.handlers.LivePhotoDetailCallback as LivePhotoSelectCallback
import app.detail.handlers.ShopActionHandler as ShopSelectCallback
import app.detail.handlers.DetailActionHandler as WallpaperSelectCallback
import app.alert.AlertDialogBuilder as AlertBuilder
import kotlinx.coroutines.Dispatchers
import errors.UnhandledCaseException
import com.google.firebase.firestore.DocumentSnapshot as DocumentData
import actions.Action
import callbacks.ResultCallback
import graphics.DrawableUtils
import app.ui.mixed.DownloadUrlContinuation as DownloadUrlStep
import app.ui.mixed.SaveBitmapCallback as SavedFileCallback
import app.ui.mixed.UploadResultListener as UploadFinishedListener
import groups.GroupFileSaved
import app.ui.adapters.OptionsAdapter as CarouselItem
import app.ui.adapters.SectionsPagerAdapter2 as HomePagerAdapter
import app.ui.adapters.WidgetSection as SlotEditor
import app.ui.adapters.FrameItem as SlotImageRequest
import homefeed.WallpaperOption
import app.ui.adapters.WidgetAdapter2 as WallpaperRequest
import homefeed.WidgetPreviewRequest
import app.search.DownloadEventHandler as DownloadSelectCallback
import app.search.FunctionObserver as ObserverAdapter
import app.search.PageChangeListener as PageChangeCallback
import homeui.ShopListObserver
import java.io.ByteArrayOutputStream
import java.util.Date
import java.util.UUID
import kotlin.jvm.internal.Ref
import links.OpenRecordAction
import app.logging.LogTree
import logging.Logger
import com.sytenia.entity.YoutubeChannelItemEntity as PartnerLink
import app.prefs.PreferenceWriter
import sheets.AppPickerSheet
import app.detail.WidgetDetailDialogFragment as InsightDialog
import app.detail.RecordPreviewDialog as InsightSheet
import app.detail.SocialFollowFragment as SelectActionSheet
import app.widget4.ActionKey as BroadcastName
import app.widget4.NavigationHelper
import app.widget4.FirestoreRepository as InsightRepository
import shared.LinkFailed
import shared.LinkIdle
import shared.LinkIgnored
import shared.LinkLoading
import shared.LinkState
import app.widget4.WidgetHelper
import shared.RecordLink
import app.widget4.StorageUtils as StorageHolder
import shared.TestRecordLink
import shared.UrlLink
import core.PrefsHolder as UserState
import app.widget4.WidgetStore as WidgetEditState
import strings.StringJoin
import app.strings.FontLoadCallback as FontLoadedCallback
import app.strings.MessageDialogHelper as LoadingDialogs
import app.ui.WidgetUtils as AppUtils
import viewhelpers.ViewHelper
import wallpaper.SetWallpaperTask
import wallpaper.WallpaperTarget
import actions.Action as GroupSyncCallback
import app.widget.IconConfigureCallback as IconWidgetSelectCallback
import app.widget.VideoItem as PartnerIconTask

/**
 * Packs many unrelated callbacks into one class: each instance holds an integer branch code and
 * three untyped captured values, and invoke(obj) switches on that code, casts the captured values
 * and the argument to the types that case expects, and runs it. Cases launch purchases, gate
 * action sheets on network state, upload group images, rebuild screens, route link states, refresh
 * cached group data, write preferences, derive a frame's transparent area, set wallpapers, fill
 * widget edit state, show stats and load fonts. Several cases share global state in
 * WidgetEditState, LoadingDialogs and UserState. Constructors must place values in the order the
 * branch casts them.
 */
class CallbackDispatcher : ResultCallback, Ld.l {
    /**
     * Set at construction and never changed afterwards; invoke runs the case with this number, and
     * any value without its own case, for example 0 or a negative number, runs the final else
     * case, which loads a font.
     */
    val branch: Int
    /**
     * Captured value whose real type depends on branch; each case recovers it with an unchecked
     * cast, and second and third follow the same rule. Example: for branch 1 it must be a
     * DetailActivity, for branch 27 a LinkedHashMap. A wrong type surfaces only when invoke runs,
     * as a ClassCastException.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(first: Any?, second: Any?, third: Any?, branch: Int) {
        // Stores the code and the three values as given; nothing checks here that the positions
        // match what the chosen case will cast.
        this.branch = branch
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Case 27. obj is a list of SchemeEntity or null. Each entry maps its appId to its url in the
     * captured map; when two entries share an appId the later url wins, and a null list adds
     * nothing, yet the map is still published and both callbacks still run.
     */
    private fun storeSchemeMap(obj: Any?): Any {
        val map = this.first as LinkedHashMap<Any?, Any?>
        val invoker = this.second as ResultCallback
        val done = this.third as Action
        (obj as List<SchemeEntity>?)?.forEach {
            map[it.appId] = it.url
        }
        // Published before either callback runs, so code reacting to the notice already sees the
        // new map, which also keeps any entries it held before this call.
        UserState.schemeMap = map
        invoker.invoke("fetch scheme list new")
        // The Action runs last, after the map is stored and the string notice has gone out.
        done.invoke()
        return UnitValue.INSTANCE
    }

    /**
     * Case 28. Converts each SchemeEntity to a GooglePlayItemEntity built from appId, image, url
     * and name, appending to the mutable list held in the ObjectRef; entries already in that list
     * stay. Example: a list of 2 plus 3 schemes gives 5 items to the store and the callback; a
     * null obj passes the existing list unchanged.
     */
    private fun collectSchemeItems(obj: Any?): Any {
        val callback = this.first as AppListCallback
        val store = this.second as AppListStore
        val itemsRef = this.third as Ref.ObjectRef<*>
        (obj as List<SchemeEntity>?)?.forEach {
            (itemsRef.element as MutableList<GooglePlayItemEntity>).add(
                GooglePlayItemEntity(
                    it.appId,
                    it.image,
                    it.url,
                    it.name
                )
            )
        }
        // The same list object goes to the store first and then to the callback.
        val items = itemsRef.element as List<*>
        store.updateRecord(items as List<GooglePlayItemEntity>)
        callback.invoke(items)
        return UnitValue.INSTANCE
    }

    /**
     * Fills branch and the three captured values in the same way as the four-argument constructor.
     */
    constructor(origin: Any?, first: Any?, second: Any?, third: Any?, branch: Int) {
        this.branch = branch
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Fixes branch to 14 and stores valueRef, key and group in the positions case 14 reads them
     * from.
     */
    constructor(partner: PartnerItemEntity, label: String, valueRef: Ref.ObjectRef<*>, key: String, group: TaskGroup) {
        this.branch = 14
        this.first = valueRef
        this.second = key
        this.third = group
    }

    /**
     * Fixes branch to 22; request becomes second and context third, which is the order case 22
     * casts them in.
     */
    constructor(slotId: String, editor: SlotEditor, request: SlotImageRequest, context: Context) {
        this.branch = 22
        this.first = slotId
        this.second = request
        this.third = context
    }

    /**
     * obj is the result being delivered, and its type depends on branch: a Boolean outcome, a
     * SelectActionType, a Bitmap, a LinkState, a Firestore DocumentSnapshot, a list, a picked app
     * entity or a Typeface. Every case that completes returns UnitValue.INSTANCE.
     */
    override fun invoke(obj: Any?): Any {
        when (this.branch) {
            // Case 1: obj tells whether the step before the purchase succeeded. The timed loading
            // dialog is dismissed in both outcomes; failure shows a message dialog, success starts
            // an in-app purchase of productId.
            1 -> {
                val detailActivity = this.first as DetailActivity
                val productId = this.second as String
                val payload = this.third as String
                val success = obj as Boolean

                val dialogs = LoadingDialogs.instance
                // Runs before the outcome is checked, so the loading dialog does not stay on
                // screen whichever way the result goes.
                LoadingDialogs.dismissTimedDialog()

                if (!success) {
                    dialogs.showMessage(
                        detailActivity,
                        AppUtils.getString(2132018026),
                        null
                    )
                } else {
                    // ViewModelProvider scoped to the activity hands back the same BillingManager
                    // for the activity's lifetime, so the purchase uses whatever state that
                    // instance already holds; the product type passed is inapp.
                    ViewModelProvider(detailActivity)[BillingManager::class.java].launchPurchase(detailActivity, productId, "inapp", null)
                }

                return UnitValue.INSTANCE
            }

            // Case 2: obj is the action picked in the sheet. The action goes through only when the
            // system reports capabilities for the active network; otherwise a toast appears and
            // the sheet stays open.
            2 -> {
                val detailActivity = this.first as DetailActivity
                val sheet = this.second as SelectActionSheet
                val callback = this.third as DetailSelectCallback
                val selectActionType = obj as SelectActionType
                // The literal equals Context.CONNECTIVITY_SERVICE, so this is the standard
                // ConnectivityManager.
                val connectivityManager =
                    detailActivity.getSystemService("connectivity") as ConnectivityManager

                // getNetworkCapabilities returns null when there is no default network. A non-null
                // result does not prove internet access: a connected but unvalidated network also
                // passes this check.
                if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null) {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    // The sheet is dismissed before the callback runs, and only on this path.
                    sheet.dismiss()
                    callback.invoke(selectActionType)
                } else {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    AppUtils.showToastOnMainThread(detailActivity, AppUtils.getString(2132018026))
                }

                return UnitValue.INSTANCE
            }

            // Case 3: the same network gate as case 2, for the live photo detail screen and its
            // own callback type.
            3 -> {
                val livePhotoDetailActivity = this.first as LivePhotoDetailActivity
                val sheet = this.second as SelectActionSheet
                val callback = this.third as LivePhotoSelectCallback
                val selectActionType = obj as SelectActionType
                val connectivityManager =
                    livePhotoDetailActivity.getSystemService("connectivity") as ConnectivityManager

                if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null) {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    sheet.dismiss()
                    callback.invoke(selectActionType)
                } else {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    AppUtils.showToastOnMainThread(livePhotoDetailActivity, AppUtils.getString(2132018026))
                }

                return UnitValue.INSTANCE
            }

            // Case 4: like case 1, but the purchase goes through the activity's own shopViewModel
            // instead of a BillingManager looked up from ViewModelProvider.
            4 -> {
                val shopDetailActivity = this.first as ShopDetailActivity
                val productId = this.second as String
                val payload = this.third as String
                val success = obj as Boolean

                val dialogs = LoadingDialogs.instance
                LoadingDialogs.dismissTimedDialog()

                if (!success) {
                    dialogs.showMessage(
                        shopDetailActivity,
                        AppUtils.getString(2132018026),
                        null
                    )
                } else {
                    shopDetailActivity.shopViewModel.launchPurchase(shopDetailActivity, productId, "inapp", null)
                }

                return UnitValue.INSTANCE
            }

            // Case 5: the same network gate as case 2, for the shop detail screen.
            5 -> {
                val shopDetailActivity = this.first as ShopDetailActivity
                val sheet = this.second as SelectActionSheet
                val callback = this.third as ShopSelectCallback
                val selectActionType = obj as SelectActionType
                val connectivityManager =
                    shopDetailActivity.getSystemService("connectivity") as ConnectivityManager

                if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null) {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    sheet.dismiss()
                    callback.invoke(selectActionType)
                } else {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    AppUtils.showToastOnMainThread(shopDetailActivity, AppUtils.getString(2132018026))
                }

                return UnitValue.INSTANCE
            }

            // Case 6: the same network gate as case 2, for the wallpaper detail screen.
            6 -> {
                val wallpaperDetailActivity = this.first as WallpaperDetailActivity
                val sheet = this.second as SelectActionSheet
                val callback = this.third as WallpaperSelectCallback
                val selectActionType = obj as SelectActionType
                val connectivityManager =
                    wallpaperDetailActivity.getSystemService("connectivity") as ConnectivityManager

                if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null) {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    sheet.dismiss()
                    callback.invoke(selectActionType)
                } else {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    AppUtils.showToastOnMainThread(wallpaperDetailActivity, AppUtils.getString(2132018026))
                }

                return UnitValue.INSTANCE
            }

            // Case 7: obj is the picked image. It is resized toward a 600 by 600 target, encoded
            // as PNG and uploaded under the group's files folder, while a timed loading dialog is
            // shown on the first activity.
            7 -> {
                val editImageActivity = this.first as EditImageActivity
                val editImageActivity2 = this.second as EditImageActivity
                val uid = this.third as String
                val sourceBitmap = obj as Bitmap

                val resizedBitmap = AppUtils.resizeBitmap(
                    sourceBitmap,
                    Size(600, 600)
                )

                val baos = ByteArrayOutputStream()
                // PNG is lossless, so the quality value 100 does not change the bytes; the whole
                // encoded image is held in memory before upload.
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                val data = baos.toByteArray()
                LoadingDialogs.showTimedDialog(
                    LoadingDialogs.instance,
                    editImageActivity,
                    AppUtils.getString(2132018253),
                    null,
                    null,
                    28
                )
                Logger.TREE
                LogTree.debug()
                // The group id comes from the second activity's view model; it becomes part of the
                // storage path and is passed to the completion listener.
                val docId = editImageActivity2.viewModel().docId()
                LogTree.debug()
                // A fresh random UUID names each upload, so repeated uploads into one group do not
                // overwrite each other. Example: docId g1 gives groups/g1/files/<uuid>.png.
                val uuid = UUID.randomUUID()
                val uuidPhoto = "$uuid.png"
                val imgPath = "groups/$docId/files/$uuidPhoto"
                val ref = StorageHolder.storage.reference.child(imgPath)
                uuid.toString()
                LogTree.debug()
                // Task chain: putBytes with metadata, then DownloadUrlStep built from the same
                // reference runs once the upload task finishes, then UploadFinishedListener
                // receives uid, docId, the second activity twice and the resized bitmap rather
                // than the original.
                ref.putBytes(data, com.bumptech.glide.c_2.storageMetadata(InitBlocks(14)))
                    .continueWithTask(DownloadUrlStep(ref, 0))
                    .addOnCompleteListener(
                        UploadFinishedListener(
                            uid,
                            docId,
                            editImageActivity2,
                            editImageActivity2,
                            resizedBitmap
                        )
                    )

                return UnitValue.INSTANCE
            }

            8 -> {
                val downloadActivity = this.first as DownloadActivity
                val sheet = this.second as SelectActionSheet
                val callback = this.third as DownloadSelectCallback
                val selectActionType = obj as SelectActionType
                val connectivityManager =
                    downloadActivity.getSystemService("connectivity") as ConnectivityManager

                if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null) {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    sheet.dismiss()
                    callback.invoke(selectActionType)
                } else {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    AppUtils.showToastOnMainThread(downloadActivity, AppUtils.getString(2132018026))
                }

                return UnitValue.INSTANCE
            }

            // Case 9: obj is cast to Boolean but its value is not used. The pager adapter and tabs
            // are set up only while the fragment is added, has a context and has a binding; in any
            // other state nothing happens.
            9 -> {
                val homeFragment = this.first as HomeFragment
                val binding = this.second as HomeBinding?
                val viewPager = this.third as ViewPager
                obj as Boolean
                // childFragmentManager throws IllegalStateException on a fragment that is not
                // attached, so these checks must stay ahead of it.
                if (homeFragment.isAdded) {
                    val context = homeFragment.context
                    if (context != null) {
                        val fragmentManager = homeFragment.childFragmentManager
                        if (fragmentManager != null && binding != null) {
                            // Pages are built with the child fragment manager, tying their
                            // fragments to this fragment rather than to the activity.
                            viewPager.setAdapter(
                                HomePagerAdapter(
                                    context,
                                    fragmentManager,
                                    homeFragment
                                )
                            )
                            viewPager.addOnPageChangeListener(PageChangeCallback(0))
                            val homeTabLayout = binding.tabs
                            // Called after setAdapter, so TabLayout builds its tabs from this
                            // adapter's pages and titles.
                            homeTabLayout.setupWithViewPager(viewPager)
                        }
                    }
                }

                return UnitValue.INSTANCE
            }

            // Case 10: obj is the shop item list. The section adapter is cleared, the list saved
            // on the activity and shown as a large carousel at position 0 under a new random id,
            // the whole list refreshed, and then shop data observed with owner as the lifecycle
            // owner.
            10 -> {
                val activity = this.first as ShopListActivity
                val owner = this.second as ShopListActivity
                val target = this.third as ShopListActivity
                val result = obj as List<*>

                val sectionAdapter = activity.adapter
                sectionAdapter.clear()
                activity.items = result as List<Any>

                val carouselItem = CarouselItem(result, CarouselType.large)
                sectionAdapter.add(0, UUID.randomUUID().toString(), carouselItem)
                val recyclerView = activity.binding.recyclerView
                // The safe call skips the refresh when the RecyclerView has no adapter attached.
                recyclerView.adapter?.notifyDataSetChanged()

                // LiveData delivers the current value and later changes to the observer while
                // owner is at least started, and removes it when owner is destroyed.
                ViewModelProvider(activity)[ShopViewModel::class.java]
                    .shopData()
                    .observe(
                        owner,
                        ObserverAdapter(2, ShopListObserver(activity, target))
                    )

                return UnitValue.INSTANCE
            }

            // Case 11: routes a link state. A RecordLink runs onMatch, asks before opening a
            // different record, or navigates directly when no record is expected; a UrlLink opens
            // its url; a TestRecordLink stashes its records and broadcasts; idle, loading, failed
            // and ignored states do nothing.
            11 -> {
                val expectedRecordId = this.first as String?
                val onMatch = this.second as Action
                val context = this.third as Context
                val state = obj as LinkState

                if (state is RecordLink) {
                    val recordId = state.recordId
                    // Example: expected r1 and link r1 runs onMatch; expected r1 and link r2 shows
                    // the alert whose first action opens r2; expected null navigates straight to
                    // the linked record.
                    if (expectedRecordId != null) {
                        if (expectedRecordId == recordId) {
                            onMatch.invoke()
                        } else {
                            val message = AppUtils.getString(2132018086)
                            // Built with an empty title and two actions sharing one style: the
                            // first opens the linked record, the second uses DismissAction.
                            val alert = AlertBuilder("", message, AlertStyle.DIALOG, true)
                            val positiveTitle = AppUtils.getString(2132018077)
                            val style = ActionStyle.DEFAULT
                            alert.addAction(AlertAction(positiveTitle, style, OpenRecordAction(recordId, 0)))
                            val negativeTitle = AppUtils.getString(2132017288)
                            alert.addAction(AlertAction(negativeTitle, style, DismissAction(1)))
                            // context must be an AppCompatActivity here, or the cast throws.
                            alert.show(context as AppCompatActivity)
                        }
                    } else {
                        NavigationHelper.handleDynamicLinkWithoutOption(DynamicHandleType.record, recordId)
                    }
                } else if (state is UrlLink) {
                    NavigationHelper.openUrl(context, state.url)
                } else if (state is TestRecordLink) {
                    val records = state.records
                    // Records are stored before the broadcast is sent, so a receiver handling
                    // readTestRecord can already read them from UserState.
                    UserState.pendingTestRecord = records
                    com.mbridge.msdk.video.signal.communication.b_2.sendBroadcast(
                        "readTestRecord",
                        LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
                    )
                } else if (state !is LinkIdle && state !is LinkLoading && state !is LinkFailed && state !is LinkIgnored) {
                    // Any LinkState subtype not named above ends up here and throws, so a new
                    // subtype needs its own branch.
                    throw UnhandledCaseException(19, false)
                }

                return UnitValue.INSTANCE
            }

            // Case 12: the same network gate as case 2, for the icon widget configure screen.
            12 -> {
                val iconAppWidgetConfigureActivity = this.first as IconAppWidgetConfigureActivity
                val sheet = this.second as SelectActionSheet
                val callback = this.third as IconWidgetSelectCallback
                val selectActionType = obj as SelectActionType
                val connectivityManager =
                    iconAppWidgetConfigureActivity.getSystemService("connectivity") as ConnectivityManager

                if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null) {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    sheet.dismiss()
                    callback.invoke(selectActionType)
                } else {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    AppUtils.showToastOnMainThread(iconAppWidgetConfigureActivity, AppUtils.getString(2132018026))
                }

                return UnitValue.INSTANCE
            }

            // Case 13: obj is a group document. A missing document, a user not among its members,
            // or a cached date newer than the document all finish at once; otherwise avatar and
            // background are downloaded under a TaskGroup, date and title are cached, and onFinish
            // is handed to the group's completion.
            13 -> {
                val onFinish = this.first as GroupSyncCallback
                val uid = this.second as String
                val context = this.third as Context
                val snapshot = obj as DocumentData

                val data = snapshot.data
                if (data == null) {
                    Logger.TREE
                    LogTree.debug()
                    onFinish.invoke()
                } else {
                    val docId = snapshot.id
                    val groupListEntity = GroupListEntity(data, docId)

                    // Membership is checked by uid; a non-member's group is neither downloaded nor
                    // cached.
                    if (!groupListEntity.members.contains(uid)) {
                        onFinish.invoke()
                    } else {
                        val updatedAt = groupListEntity.updatedAt
                        val datePrefix = PrefKeys.GROUP_DATE_PREFIX
                        val cachedDate = CacheStore.getDate(datePrefix + groupListEntity.docId)

                        // Skips only when the document is strictly older than the cached date.
                        // Example: cached 10:00 and updatedAt 09:00 skips; equal times, or either
                        // date missing, refresh again.
                        if (updatedAt != null && cachedDate != null && updatedAt < cachedDate) {
                            Logger.TREE
                            LogTree.debug()
                            onFinish.invoke()
                        } else {
                            val group = TaskGroup(12, false)
                            // Each download is entered on the group before it starts; nothing is
                            // entered when the avatar is empty.
                            if (groupListEntity.avatar.length != 0) {
                                group.enter()
                                val iconUrl = groupListEntity.avatar
                                // The icon key is GROUP_ICON_PREFIX followed by docId; the save
                                // callback receives this key together with the GroupFileSaved
                                // completion.
                                val iconKey = StringJoin.concat(PrefKeys.GROUP_ICON_PREFIX, groupListEntity.docId)
                                val completion = GroupFileSaved(groupListEntity, group, 7)
                                AppUtils.downloadFile(context, iconUrl, SavedFileCallback(0, completion, iconKey))
                            }
                            val backgroundUrl = groupListEntity.image
                            val backgroundKey =
                                StringJoin.concat(PrefKeys.GROUP_BACKGROUND_PREFIX, groupListEntity.docId)
                            // An empty background url removes the cached background under its key
                            // instead of downloading, so an old background does not stay cached.
                            if (backgroundUrl.length == 0) {
                                CacheStore.remove(backgroundKey)
                            } else {
                                group.enter()
                                val completion = GroupFileSaved(groupListEntity, group, 8)
                                AppUtils.downloadFile(
                                    context,
                                    backgroundUrl,
                                    SavedFileCallback(0, completion, backgroundKey)
                                )
                            }
                            val date = groupListEntity.updatedAt
                            // Written before the downloads finish, under the same
                            // prefix-plus-docId key the freshness check reads; a null updatedAt is
                            // replaced by the current time.
                            PrefsUtils.writeDatePref(date ?: Date(), datePrefix + groupListEntity.docId)
                            // putString here takes the value first and the key second.
                            CacheStore.putString(
                                groupListEntity.title,
                                PrefKeys.GROUP_TITLE_PREFIX + groupListEntity.docId
                            )
                            // onFinish is not called directly on this path; it is passed, wrapped
                            // in DoneCallback, to the group's all-done hook.
                            group.onAllDone(DoneCallback(onFinish, 25))
                        }
                    }
                }

                return UnitValue.INSTANCE
            }

            // Case 14: obj reports whether a download succeeded. On success the string in valueRef
            // is written to shared preferences under key; on failure nothing is written.
            // group.leave runs either way.
            14 -> {
                val valueRef = this.first as Ref.ObjectRef<*>
                val key = this.second as String
                val group = this.third as TaskGroup
                val success = obj as Boolean

                Logger.TREE
                valueRef.element.toString()
                LogTree.debug()

                if (success) {
                    // valueRef.element must hold a String by now, or the cast throws before leave
                    // is reached.
                    val value = valueRef.element as String
                    val context = android.support.v4.media.session.b_2.appContext()
                    // Mode 0 is Context.MODE_PRIVATE.
                    val prefs = context.getSharedPreferences("widgetclubapp", 0)
                    if (prefs != null) {
                        PreferenceWriter.putString(prefs, key, value)
                    }
                }

                // Must stay outside the success check; inside it, a failed download would leave
                // the group one leave short.
                group.leave()
                return UnitValue.INSTANCE
            }

            // Case 15: same pattern as case 14, but the stored value is the partner link's image
            // url.
            15 -> {
                val partnerLink = this.first as PartnerLink
                val key = this.second as String
                val group = this.third as TaskGroup

                if (obj as Boolean) {
                    val url = partnerLink.image
                    val context = android.support.v4.media.session.b_2.appContext()
                    val prefs = context.getSharedPreferences("widgetclubapp", 0)
                    if (prefs != null) {
                        PreferenceWriter.putString(prefs, key, url)
                    }
                }

                group.leave()
                return UnitValue.INSTANCE
            }

            // Case 16: same pattern again, storing the task's thumbnail url.
            16 -> {
                val iconTask = this.first as PartnerIconTask
                val key = this.second as String
                val group = this.third as TaskGroup

                if (obj as Boolean) {
                    val partnerAppIconUrl = iconTask.thumbnail
                    val context = android.support.v4.media.session.b_2.appContext()
                    val prefs = context.getSharedPreferences("widgetclubapp", 0)
                    if (prefs != null) {
                        PreferenceWriter.putString(prefs, key, partnerAppIconUrl)
                    }
                }

                group.leave()
                return UnitValue.INSTANCE
            }

            // Case 18: obj is the loaded background bitmap, possibly null. Work happens only if
            // slotId is still the selected frame, so a result arriving after another frame was
            // picked is dropped without a broadcast. A non-null bitmap becomes the edit background
            // and record image and a content rect is chosen; the reload broadcast goes out even
            // when the bitmap is null.
            18 -> {
                val slotId = this.first as String
                val createWidgetActivity = this.second as CreateWidgetActivity
                val slotInfo = this.third as ImageSlotInfo
                val bgBitmap = obj as Bitmap?

                if (WidgetEditState.options.selectedFrameName == slotId) {
                    if (bgBitmap != null) {
                        WidgetEditState.backgroundBitmap = bgBitmap
                        WidgetEditState.currentRecord.image = bgBitmap

                        var frameRect: FrameContentRect? = null

                        // 如果原来的可见区域存在且有效，则使用它
                        if (slotInfo.contentRect != null && slotInfo.contentRect!!.width > 0f && slotInfo.contentRect!!.height > 0f) {
                            frameRect = slotInfo.contentRect
                        } else {
                            // 按透明像素（alpha <= 8）的边界计算新的可见区域
                            val width = bgBitmap.width
                            val height = bgBitmap.height

                            if (width > 1 && height > 1) {
                                // The scan copies every pixel into an IntArray; a 1080 by 1080
                                // bitmap needs about 1.17 million ints, roughly 4.7 MB.
                                val pixels = IntArray(width * height)
                                bgBitmap.getPixels(pixels, 0, width, 0, 0, width, height)

                                // Mins start past the far edge and maxes at -1, so if no pixel
                                // qualifies the maxes stay below the mins and no rect is produced.
                                var minX = width
                                var minY = height
                                var maxX = -1
                                var maxY = -1
                                var pixelIndex = 0

                                for (y in 0 until height) {
                                    for (x in 0 until width) {
                                        // getPixels yields ARGB ints; shifting right by 24 and
                                        // masking leaves the alpha byte, from 0 to 255.
                                        val alpha = (pixels[pixelIndex] ushr 24) and 0xFF
                                        if (alpha <= 8) {
                                            if (x < minX) minX = x
                                            if (y < minY) minY = y
                                            if (x > maxX) maxX = x
                                            if (y > maxY) maxY = y
                                        }
                                        pixelIndex++
                                    }
                                }

                                if (maxX >= minX && maxY >= minY) {
                                    var contentWidth = maxX - minX + 1
                                    if (contentWidth < 1) {
                                        contentWidth = 1
                                    }
                                    var contentHeight = maxY - minY + 1
                                    if (contentHeight < 1) {
                                        contentHeight = 1
                                    }

                                    // left and top are edge positions as fractions, while right
                                    // and bottom hold the box's width and height as fractions,
                                    // capped so left plus width and top plus height stay within 1.
                                    // Example: a 100 by 50 bitmap with clear pixels at x 20..59, y
                                    // 10..29 gives 0.2, 0.2, 0.4, 0.4.
                                    val left = (minX.toFloat() / width.toFloat()).coerceIn(0f, 1f)
                                    val top = (minY.toFloat() / height.toFloat()).coerceIn(0f, 1f)
                                    val right = (contentWidth.toFloat() / width.toFloat()).coerceIn(0f, 1f - left)
                                    val bottom = (contentHeight.toFloat() / height.toFloat()).coerceIn(0f, 1f - top)

                                    // When no rect results, setFrameContentRect is not called and
                                    // the options keep their previous rect.
                                    if (right > 0f && bottom > 0f) {
                                        frameRect = FrameContentRect(left, top, right, bottom)
                                    }
                                }
                            }
                        }

                        // 设置计算出的或原始的可见区域
                        frameRect?.let {
                            WidgetEditState.options.setFrameContentRect(it)
                        }
                    }

                    val broadcastManager = LocalBroadcastManager.getInstance(createWidgetActivity)
                    val openBatterySlotImagePicker = BroadcastName.openBatterySlotImagePicker
                    // Sent through LocalBroadcastManager, so only receivers registered in this
                    // process see reloadEditWidget.
                    broadcastManager.sendBroadcast(Intent("reloadEditWidget"))
                }

                return UnitValue.INSTANCE
            }

            // Case 19: the same network gate as case 2, for the DIY web view screen.
            19 -> {
                val diyWebViewActivity = this.first as DIYWebViewActivity
                val sheet = this.second as SelectActionSheet
                val callback = this.third as DiySelectCallback
                val selectActionType = obj as SelectActionType
                val connectivityManager =
                    diyWebViewActivity.getSystemService("connectivity") as ConnectivityManager

                if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null) {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    sheet.dismiss()
                    callback.invoke(selectActionType)
                } else {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    AppUtils.showToastOnMainThread(diyWebViewActivity, AppUtils.getString(2132018026))
                }

                return UnitValue.INSTANCE
            }

            // Case 20: the same network gate as case 2, for the edit widget screen.
            20 -> {
                val editWidgetActivity = this.first as EditWidgetActivity
                val sheet = this.second as SelectActionSheet
                val callback = this.third as EditWidgetSelectCallback
                val selectActionType = obj as SelectActionType
                val connectivityManager =
                    editWidgetActivity.getSystemService("connectivity") as ConnectivityManager

                if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null) {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    sheet.dismiss()
                    callback.invoke(selectActionType)
                } else {
                    Logger.TREE
                    selectActionType.toString()
                    LogTree.debug()
                    AppUtils.showToastOnMainThread(editWidgetActivity, AppUtils.getString(2132018026))
                }

                return UnitValue.INSTANCE
            }

            // Case 21: obj is the bitmap to apply, possibly null. The timed loading dialog and its
            // countdown are torn down first; then a non-null bitmap is set as wallpaper on the
            // target matching the option's ordinal, while null shows a message.
            21 -> {
                val option = this.first as WallpaperOption
                val context = this.second as Context
                val request = this.third as WallpaperRequest
                val bmp = obj as Bitmap?

                try {
                    // Inside try, so an exception while dismissing or cancelling is logged and the
                    // wallpaper step below still runs.
                    val dialog = LoadingDialogs.timedDialog
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                    LoadingDialogs.timedDialog = null
                    LoadingDialogs.countDownTimer?.cancel()
                    LoadingDialogs.countDownTimer = null
                    Logger.TREE
                    LogTree.debug()
                } catch (e: Exception) {
                    Logger.TREE
                    LogTree.debug()
                }
                if (bmp != null) {
                    // Ordinal 0 sets the home screen, 1 the lock screen, 2 both; any other ordinal
                    // does nothing. Each launch runs on the main dispatcher.
                    when (option.ordinal) {
                        0 -> Scopes.launch(
                            Scopes.scopeOf(Dispatchers.Main),
                            null,
                            SetWallpaperTask(context, null, true, bmp, WallpaperTarget.HOME, null),
                            3
                        )
                        1 -> Scopes.launch(
                            Scopes.scopeOf(Dispatchers.Main),
                            null,
                            SetWallpaperTask(context, null, true, bmp, WallpaperTarget.LOCK, null),
                            3
                        )
                        2 -> Scopes.launch(
                            Scopes.scopeOf(Dispatchers.Main),
                            null,
                            SetWallpaperTask(context, null, true, bmp, WallpaperTarget.BOTH, null),
                            3
                        )
                    }
                } else {
                    // The message uses the request's context, not the captured one.
                    AppUtils.showMessage(request.context, AppUtils.getString(2132017523))
                }

                return UnitValue.INSTANCE
            }

            // Case 22: same as case 18 except the starting rect is slotRequest.contentRect and
            // SlotEditor.hasSize decides whether it is kept; otherwise the transparent-area scan
            // runs. The broadcast uses the captured context.
            22 -> {
                val slotId = this.first as String
                val slotRequest = this.second as SlotImageRequest
                var frameRect2: FrameContentRect? = slotRequest.contentRect
                val context = this.third as Context
                val bgBitmap2 = obj as Bitmap?

                if (WidgetEditState.options.selectedFrameName == slotId) {
                    if (bgBitmap2 != null) {
                        WidgetEditState.backgroundBitmap = bgBitmap2
                        WidgetEditState.currentRecord.image = bgBitmap2

                        // A rect rejected by hasSize is cleared before scanning, so it is not
                        // applied even when the scan finds no transparent pixel.
                        if (!SlotEditor.hasSize(frameRect2)) {
                            // 按透明像素（alpha <= 8）的边界计算新的可见区域
                            frameRect2 = null
                            val width = bgBitmap2.width
                            val height = bgBitmap2.height

                            if (width > 1 && height > 1) {
                                val pixels = IntArray(width * height)
                                bgBitmap2.getPixels(pixels, 0, width, 0, 0, width, height)

                                var minX = width
                                var minY = height
                                var maxX = -1
                                var maxY = -1
                                var pixelIndex = 0

                                for (y in 0 until height) {
                                    for (x in 0 until width) {
                                        val alpha = (pixels[pixelIndex] ushr 24) and 0xFF
                                        if (alpha <= 8) {
                                            if (x < minX) minX = x
                                            if (y < minY) minY = y
                                            if (x > maxX) maxX = x
                                            if (y > maxY) maxY = y
                                        }
                                        pixelIndex++
                                    }
                                }

                                if (maxX >= minX && maxY >= minY) {
                                    var contentWidth = maxX - minX + 1
                                    if (contentWidth < 1) {
                                        contentWidth = 1
                                    }
                                    var contentHeight = maxY - minY + 1
                                    if (contentHeight < 1) {
                                        contentHeight = 1
                                    }

                                    // Example: a 200 by 200 bitmap whose only clear pixel is at
                                    // (199, 0) gives left 0.995, top 0, width 0.005 and height
                                    // 0.005, the width cap being exactly 1 minus left.
                                    val left = (minX.toFloat() / width.toFloat()).coerceIn(0f, 1f)
                                    val top = (minY.toFloat() / height.toFloat()).coerceIn(0f, 1f)
                                    val right = (contentWidth.toFloat() / width.toFloat()).coerceIn(0f, 1f - left)
                                    val bottom = (contentHeight.toFloat() / height.toFloat()).coerceIn(0f, 1f - top)

                                    if (right > 0f && bottom > 0f) {
                                        frameRect2 = FrameContentRect(left, top, right, bottom)
                                    }
                                }
                            }
                        }

                        // 设置计算出的可见区域
                        frameRect2?.let {
                            WidgetEditState.options.setFrameContentRect(it)
                        }
                    }

                    // Sent only while slotId still matches the selected frame, as in case 18.
                    val broadcastManager2 = LocalBroadcastManager.getInstance(context)
                    val openBatterySlotImagePicker2 = BroadcastName.openBatterySlotImagePicker
                    broadcastManager2.sendBroadcast(Intent("reloadEditWidget"))
                }

                return UnitValue.INSTANCE
            }

            23 -> {
                return applyWidgetBitmap(obj)
            }

            24 -> {
                return applyIconSetToWidget(obj)
            }

            // Case 25: obj is a stats document or null. Only an existing document is used; missing
            // views or favorites count as 0 and the Long values are narrowed to Int. Both stat
            // texts are filled and shown, then a view is recorded; with no document the sheet is
            // untouched and nothing is recorded.
            25 -> {
                val sheet = this.first as InsightSheet
                val dataTitle = this.second as String
                val recNum = this.third as String
                val insight = (obj as DocumentData?)?.takeIf { it.exists() }?.let { InsightItemEntity((it.getLong("views") ?: 0L).toInt(), (it.getLong("favorites") ?: 0L).toInt(), 0) }

                insight?.let {
                    // binding!! throws if the sheet's view is gone when the result arrives;
                    // visibility 0 is View.VISIBLE.
                    sheet.binding!!.primaryStatText.setText(it.views.toString())
                    sheet.binding!!.primaryStatText.visibility = 0
                    sheet.binding!!.secondaryStatText.setText(it.favorites.toString())
                    sheet.binding!!.secondaryStatText.visibility = 0
                    InsightRepository.recordViewCount(dataTitle, recNum)
                }

                return UnitValue.INSTANCE
            }

            26 -> {
                return bindInsightItem(obj)
            }

            27 -> {
                return storeSchemeMap(obj)
            }

            28 -> {
                return collectSchemeItems(obj)
            }

            else -> {
                // Else case: font loading. obj is the typeface from an attempt, possibly null. A
                // non-null typeface goes to onLoaded; null starts a new request for the path held
                // in fontRef, with a FontLoadedCallback wrapping the same ref and onLoaded.
                val fontRef = this.first as Ref.ObjectRef<*>
                val onLoaded = this.second as ResultCallback
                val context = this.third as Context
                val typeface = obj as Typeface?

                Logger.TREE
                LogTree.debug()

                if (typeface != null) {
                    fontRef.element.toString()
                    LogTree.debug()
                    onLoaded.invoke(typeface)
                } else {
                    fontRef.element.toString()
                    LogTree.debug()
                    // fontRef.element must be the font path String here, or the cast throws.
                    val fontPath = fontRef.element as String
                    val callback = FontLoadedCallback(fontRef, onLoaded, 1)
                    com.bumptech.glide.c_2.requestFont(context, fontPath, callback)
                }

                return UnitValue.INSTANCE
            }
        }
    }

    /**
     * Case 23: obj is the loaded bitmap. It becomes the record's image, the timed loading dialog
     * is torn down, and the record's fields are copied into WidgetEditState before the preview
     * target is refreshed.
     */
    private fun applyWidgetBitmap(obj: Any?): Any {
        val recordRef = this.first as Ref.ObjectRef<*>
        val bitmap = this.second as Bitmap
        val previewRequest = this.third as WidgetPreviewRequest
        val loadedBitmap = obj as Bitmap
        (recordRef.element as RecordWidgetEntity).image = loadedBitmap
        try {
            val dialog = LoadingDialogs.timedDialog
            if (dialog?.isShowing == true) {
                dialog.dismiss()
            }
            LoadingDialogs.timedDialog = null
            LoadingDialogs.countDownTimer?.cancel()
            LoadingDialogs.countDownTimer = null
            Logger.TREE
            LogTree.debug()
        } catch (e: Exception) {
            Logger.TREE
            LogTree.debug()
        }
        // widgetBitmap takes the captured bitmap, not the loaded one stored on the record above.
        WidgetEditState.widgetBitmap = bitmap
        WidgetEditState.defaultType = (recordRef.element as RecordWidgetEntity).widgetType
        WidgetEditState.label = (recordRef.element as RecordWidgetEntity).title
        WidgetEditState.dataLoaded = (recordRef.element as RecordWidgetEntity).dataLoaded()
        WidgetEditState.currentRecord = recordRef.element as RecordWidgetEntity
        // design is assigned to WidgetEditState before its style is set, so the setters below,
        // called through WidgetEditState.design, edit this same object.
        val design = (recordRef.element as RecordWidgetEntity).toDesigns()
        WidgetEditState.design = design
        design.designStyle = (recordRef.element as RecordWidgetEntity).widgetStyle
        WidgetEditState.design?.setLabel((recordRef.element as RecordWidgetEntity).label())
        // Light and dark colors both come from the record's single color().
        WidgetEditState.design?.setLightColor((recordRef.element as RecordWidgetEntity).color())
        WidgetEditState.design?.setDarkColor((recordRef.element as RecordWidgetEntity).color())
        WidgetEditState.design?.setEdited(true)
        WidgetEditState.design?.fontName = (recordRef.element as RecordWidgetEntity).fontName
        WidgetEditState.design?.setOpacity((recordRef.element as RecordWidgetEntity).opacity())
        WidgetEditState.design?.setCornerRadius((recordRef.element as RecordWidgetEntity).cornerRadius())
        // loadDesign receives the result of a second toDesigns() call, not the object edited
        // above.
        WidgetEditState.loadDesign((recordRef.element as RecordWidgetEntity).toDesigns())
        // Refresh comes last, after all edit state is filled.
        ViewHelper.refresh(previewRequest.target)
        return UnitValue.INSTANCE
    }

    /**
     * Case 24: obj is the app picked in the picker dialog. The dialog is dismissed first; if the
     * sheet still has a context, the app's drawable, when present, is saved as a local image, and
     * one icon built from the captured bitmap and the sheet's icon name is wrapped in an icon set
     * before the sheet closes and a download starts.
     */
    private fun applyIconSetToWidget(obj: Any?): Any {
        val pickerDialog = this.first as AppPickerDialog
        val sheet = this.second as AppPickerSheet
        val bitmap = this.third as Bitmap
        val entity = obj as GooglePlayItemEntity
        pickerDialog.dismiss()

        val context = sheet.context
        // A sheet without a context gets no icon set and is not dismissed.
        if (context != null) {
            if (entity.drawable != null) {
                val drawable = entity.drawable
                if (drawable != null) {
                    val bitmapFromDrawable = DrawableUtils.toBitmap(drawable)
                    if (bitmapFromDrawable != null) {
                        val savedPath = AppUtils.saveBitmap(bitmapFromDrawable, entity.name)
                        // imageLocal changes only when the bitmap was made and saved; otherwise it
                        // keeps its earlier value.
                        if (savedPath != null) {
                            entity.imageLocal = savedPath
                        }
                    }
                }
            }

            val iconEntity = RecordIconEntity(image = bitmap, title = sheet.iconName)
            iconEntity.googleplay = entity
            iconEntity.setLinkUrl(entity.linkUrl())
            // New icons start neither cut nor saved.
            iconEntity.setCut(false)
            iconEntity.setSaved(false)

            val record = RecordIconsetEntity()
            record.setIcons(mutableListOf(iconEntity))
            sheet.dismiss()

            // startDownload receives the one-icon set with the flags false and true.
            WidgetHelper.startDownload(context, false, true, record)
        }

        return UnitValue.INSTANCE
    }

    /**
     * Case 26: same lookup as case 25, but views and favorites go into the dialog's dateText and
     * countText fields.
     */
    private fun bindInsightItem(obj: Any?): Any {
        val dialog = this.first as InsightDialog
        val dataTitle = this.second as String
        val recNum = this.third as String
        val insight = (obj as DocumentData?)?.takeIf { it.exists() }?.let { InsightItemEntity((it.getLong("views") ?: 0L).toInt(), (it.getLong("favorites") ?: 0L).toInt(), 0) }

        insight?.let {
            dialog.binding!!.dateText.setText(it.views.toString())
            dialog.binding!!.dateText.visibility = 0
            dialog.binding!!.countText.setText(it.favorites.toString())
            dialog.binding!!.countText.visibility = 0
            InsightRepository.recordViewCount(dataTitle, recNum)
        }

        return UnitValue.INSTANCE
    }
}
