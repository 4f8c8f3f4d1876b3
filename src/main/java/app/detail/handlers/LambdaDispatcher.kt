package app.detail.handlers

import androidx.compose.runtime.MutableState as d0_2
import app.dialog2.DialogAction as DownloadAction
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Z_2
import androidx.recyclerview.widget.GridLayoutManager
import app.launch.HostFragment as TaskCompleteListener
import com.google.firebase.firestore.FirebaseFirestore
import com.moloco.sdk.internal.publisher.b0_2
import com.moloco.sdk.publisher.createAdInfo
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.LightDIYEntity
import com.sytenia.entity.RecordBaseEntity
import com.sytenia.entity.RecordIconEntity
import com.sytenia.entity.RecordLivePhotoEntity
import com.sytenia.entity.RecordShopEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.model.ImageDownloader
import com.sytenia.model.SearchType
import com.sytenia.model.UserPurchase
import com.sytenia.ui.create.CreateIconsetActivity
import com.sytenia.ui.create.CreateIconsetTask
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.create.MakeGifActivity
import com.sytenia.ui.detail.DetailActivity
import com.sytenia.ui.detail.LivePhotoDetailActivity
import com.sytenia.ui.detail.PopupShopActivity
import com.sytenia.ui.detail.ShopDetailActivity
import com.sytenia.ui.detail.WallpaperDetailActivity
import com.sytenia.ui.home.DownloadActivity
import com.sytenia.ui.home.HomeContainerActivity
import com.sytenia.ui.login.GoogleSignInActivity
import com.sytenia.ui.setting.SettingFragment
import app.receiver.CommonUtils
import app.constants.Constants as PurchaseConfig
import config.ScreenConfig
import core.AccessChecker
import app.widget4.FirestoreRepository as FirestoreProvider
import app.widget4.UrlHandler as GlobalUtils
import core.SearchCategory
import app.widget4.AppState
import app.widget4.WidgetHelper
import app.strings.MessageDialogHelper as LoadingDialog
import group.GroupListener
import app.image.ImageLoader
import logging.LogHelper
import screens.SearchResultFragment
import screens.SearchSpanSizeLookup
import screens.SignInResultCallback
import section.SearchSection
import app.ui.adapters.WallpaperScreen as WallpaperDestination
import settings.FinishRestoreTask
import settings.PurchaseInfoListener
import settings.RestoreCompleteCallback
import settings.ShowRestoreProgressTask
import settings.UpdateRestoreProgressTask
import signin.SignInTimeout
import com.google.firebase.firestore.SetOptions
import tasks.DeferredAction
import viewmodel.AuthViewModel
import wallpaper.SetWallpaperTask
import wallpaper.WallpaperTarget
import java.util.Date

/**
 * Single callback type whose behaviour is selected by [kind]; [first] and [second] hold the captured values.
 */
class LambdaDispatcher(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : Function1<Any?, Any?> {

    /**
     * Kind 24 stores the state as first and the callback as second, the order the kind 24 branch
     * reads them back in.
     */
    constructor(callback: (Any?) -> Any?, state: d0_2<Any?>) : this(24, state, callback)

    /**
     * Kind 8. The name is not kept. The url becomes second and is later turned into the saved file
     * name.
     */
    constructor(activity: WallpaperDetailActivity, url: String, name: String) : this(8, activity, url)

    /**
     * Kind 10. The entity is not captured. Only the preferences key and the listener are stored.
     */
    constructor(key: String, entity: GroupListEntity, listener: GroupListener) : this(10, key, listener)

    @Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE")
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val activity = first as DetailActivity
                val callback = second as (Any?) -> Any?
                val template = arg as RecordBaseEntity?

                try {
                    // The loading dialog and its timer are torn down and cleared before the result
                    // is handled. Any exception here is only logged, so the record is still
                    // processed.
                    if (LoadingDialog.dialog?.isShowing == true) LoadingDialog.dialog?.dismiss()
                    LoadingDialog.dialog = null
                    LoadingDialog.timer?.cancel()
                    LoadingDialog.timer = null
                    LogHelper.d(*arrayOfNulls(0))
                } catch (e: Exception) {
                    LogHelper.d(*arrayOfNulls(0))
                }

                // A null result means the load failed. A toast is shown, the record is left
                // unchanged and the callback is not called.
                if (template != null) {
                    val r = RecordTemplateEntity(template.data, template.id)
                    activity.template = r
                    // The record is assigned before the callback runs and before showTemplate.
                    callback(r)
                    activity.showUnownedBadge(r)
                } else {
                    CommonUtils.showToast(activity, CommonUtils.getString(2132018047))
                }

                Unit
            }
            1 -> {
                val activity = first as DetailActivity
                val activity1 = second as DetailActivity
                val entity = arg as RecordTemplateEntity

                val m1 = entity.imageUrl
                // The bitmap is loaded with first as the context, and the result goes to a
                // BitmapCallback in mode 0 bound to second.
                val m2 = BitmapCallback(0, entity, activity1)
                ImageLoader.loadBitmap(activity, m1, m2)

                Unit
            }
            2 -> {
                val activity = first as LivePhotoDetailActivity
                val callback = second as (Any?) -> Any?
                val template = arg as RecordBaseEntity?

                if (template != null) {
                    val r = RecordLivePhotoEntity(template.data, template.id)
                    activity.templateEntity = r
                    callback(r)
                } else {
                    CommonUtils.showToast(activity, CommonUtils.getString(2132018047))
                }

                Unit
            }
            3 -> {
                val activity = first as PopupShopActivity
                val url = second as String
                val bitmap = arg as Bitmap?

                val msgDiyDialog = LoadingDialog
                // The dialog moves from 0/1 to 1/1 complete even when the bitmap is null and
                // nothing is saved.
                msgDiyDialog.show(activity, "0/1")
                if (bitmap != null) {
                    val imageDownloader = ImageDownloader()
                    imageDownloader.saveImage(
                        activity,
                        bitmap,
                        CommonUtils.toFileName(url)
                    )
                    LogHelper.d(*arrayOfNulls(0))
                }
                msgDiyDialog.complete(activity, "1/1 complete", null)

                Unit
            }
            4 -> {
                val activity = first as ShopDetailActivity
                val callback = second as (Any?) -> Any?
                val template = arg as RecordBaseEntity?

                try {
                    if (LoadingDialog.dialog?.isShowing == true) LoadingDialog.dialog?.dismiss()
                    LoadingDialog.dialog = null
                    LoadingDialog.timer?.cancel()
                    LoadingDialog.timer = null
                    LogHelper.d(*arrayOfNulls(0))
                } catch (e: Exception) {
                    LogHelper.d(*arrayOfNulls(0))
                }

                if (template != null) {
                    val r = RecordShopEntity(template.data, template.id)
                    activity.detailEntity = r
                    callback(r)
                } else {
                    CommonUtils.showToast(activity, CommonUtils.getString(2132018047))
                }

                Unit
            }
            5 -> {
                val activity = first as ShopDetailActivity
                val activity1 = second as ShopDetailActivity
                val entity = arg as RecordShopEntity

                val m1 = entity.imageUrl
                val m2 = BitmapCallback(1, entity, activity1)
                ImageLoader.loadBitmap(activity, m1, m2)

                Unit
            }
            6 -> {
                val activity = first as WallpaperDetailActivity
                val callback = second as (Any?) -> Any?
                val wallpaper = arg as RecordBaseEntity?

                try {
                    if (LoadingDialog.dialog?.isShowing == true) LoadingDialog.dialog?.dismiss()
                    LoadingDialog.dialog = null
                    LoadingDialog.timer?.cancel()
                    LoadingDialog.timer = null
                    LogHelper.d(*arrayOfNulls(0))
                } catch (e: Exception) {
                    LogHelper.d(*arrayOfNulls(0))
                }

                if (wallpaper != null) {
                    val r = RecordWallpaperEntity(wallpaper.data, wallpaper.id)
                    activity.wallpaperEntity = r
                    callback(r)
                } else {
                    CommonUtils.showToast(activity, CommonUtils.getString(2132018047))
                }

                Unit
            }
            7 -> {
                val activity = first as WallpaperDetailActivity
                val record = second as RecordWallpaperEntity
                val event = arg as DownloadAction
                val requestCode = activity.permissionRequestCode

                // Storage permission is not needed from Android 13 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 on, the download starts without a storage permission check.
                    activity.downloadWallpaper(record)
                } else if (V0.a_2.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    V0.a_2.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request permission
                    androidx.core.app.ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        requestCode
                    )
                    LogHelper.d(*arrayOfNulls(0))
                    androidx.core.app.ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        requestCode
                    )
                } else {
                    // Permission already granted
                    LogHelper.d(*arrayOfNulls(0))
                    // Only this granted path and the API 33 path start the download from here.
                    activity.downloadWallpaper(record)
                }

                Unit
            }
            8 -> {
                val activity = first as WallpaperDetailActivity
                val image = second as String
                val bitmap = arg as Bitmap?

                val msgDiyDialog = LoadingDialog
                msgDiyDialog.show(activity, "0/1")
                if (bitmap != null) {
                    val imageDownloader = ImageDownloader()
                    imageDownloader.saveImage(
                        activity,
                        bitmap,
                        CommonUtils.toFileName(image)
                    )
                    LogHelper.d(*arrayOfNulls(0))
                }
                msgDiyDialog.complete(activity, "1/1 complete", null)

                Unit
            }
            9 -> {
                val destination = first as WallpaperDestination
                val activity = second as WallpaperDetailActivity
                val bitmap = arg as Bitmap?

                try {
                    if (LoadingDialog.dialog?.isShowing == true) LoadingDialog.dialog?.dismiss()
                    LoadingDialog.dialog = null
                    LoadingDialog.timer?.cancel()
                    LoadingDialog.timer = null
                    LogHelper.d(*arrayOfNulls(0))
                } catch (e: Exception) {
                    LogHelper.d(*arrayOfNulls(0))
                }
                if (bitmap != null) {
                    // Set the wallpaper on the main dispatcher for the chosen screen(s)
                    when (destination.ordinal) {
                        // Ordinal 0 sets home, 1 sets lock and 2 sets both. Any other ordinal sets
                        // nothing and shows no toast.
                        0 -> {
                            val target = WallpaperTarget.HOME
                            Wd.F_2.B(Wd.F_2.b(be.n_2.a), null, SetWallpaperTask(activity, null, true, bitmap, target, null), 3)
                        }
                        1 -> {
                            val target = WallpaperTarget.LOCK
                            Wd.F_2.B(Wd.F_2.b(be.n_2.a), null, SetWallpaperTask(activity, null, true, bitmap, target, null), 3)
                        }
                        2 -> {
                            val target = WallpaperTarget.BOTH
                            Wd.F_2.B(Wd.F_2.b(be.n_2.a), null, SetWallpaperTask(activity, null, true, bitmap, target, null), 3)
                        }
                    }
                } else {
                    // A null bitmap shows an error toast instead of setting a wallpaper.
                    CommonUtils.showToast(activity, CommonUtils.getString(2132017523))
                }

                Unit
            }
            10 -> {
                val forKey = first as String
                val e = second as GroupListener
                // The boolean argument is ignored, and the listener is notified in every case.
                val it = arg as Boolean

                val context = android.support.v4.media.session.b_2.K()
                // Mode 0 is MODE_PRIVATE.
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                sharedPreferences?.getString(forKey, null)
                LogHelper.d(*arrayOfNulls(0))
                e.onChanged()

                Unit
            }
            11 -> {
                val inviteCode = first as String
                val database = second as e9.g_2
                val it = arg as Void?

                LogHelper.d(*arrayOfNulls(0))
                // Only an empty name becomes No Name. A blank name is kept as is.
                val userName = AppState.currentUser.name.ifEmpty { "No Name" }

                // The format string receives the user name first and the invite code second.
                val confirmationMessage = mapOf(
                    "type" to "info_center",
                    "text" to String.format(CommonUtils.getString(2132017701), userName, inviteCode),
                    "createdAt" to Date()
                )
                // The three messages are written in order without waiting for one another, and
                // each carries its own timestamp.
                database
                    .collection("messages")
                    .add(confirmationMessage)

                val first_share_message = mapOf("type" to "first_share", "createdAt" to Date())

                database
                    .collection("messages")
                    .add(first_share_message)

                val first_add_message = mapOf("type" to "first_widget", "createdAt" to Date())
                database
                    .collection("messages")
                    .add(first_add_message)

                Unit
            }
            12 -> {
                val icon = first as RecordIconEntity
                val activity = second as DownloadActivity
                val bitmap = arg as Bitmap?

                if (bitmap != null) {
                    // The icon takes the bitmap before it is saved. A null bitmap skips both
                    // steps.
                    icon.updateBitmap(bitmap)

                    WidgetHelper.saveIcon(activity, icon, bitmap, activity.iconStyle, activity.iconShape, activity.iconBackground)
                }

                Unit
            }
            13 -> {
                val activity = first as HomeContainerActivity
                val callback = second as SearchType
                val results = arg as List<RecordWallpaperEntity>

                (activity.binding.progressBar as ProgressBar).visibility = View.GONE
                LogHelper.d(*arrayOfNulls(0))
                // Results are replaced before the empty button is shown or hidden, so that check
                // sees the new list.
                activity.results = results

                (activity.binding.emptyButton as AppCompatButton).visibility =
                    if (activity.results.isNotEmpty()) View.GONE else View.VISIBLE
                activity.adapter.clear()
                // Under limited access itemCount is 10. Otherwise it is the number of results.
                val itemCount = if (AccessChecker.isLimited(activity)) 10 else activity.results.size
                activity.itemCount = itemCount
                activity.showResults(callback, itemCount)

                Unit
            }
            14 -> {
                val fragment = first as SearchResultFragment
                val data = arg as Triple<*, *, *>
                LogHelper.d(*arrayOfNulls(0))
                val screenSize = ScreenConfig.screenSize
                Size(screenSize.width, screenSize.height)
                val adapter = fragment.adapter
                // The adapter is cleared before sections are added, so a repeated result does not
                // stack duplicate sections.
                adapter.clear()

                fragment.diyList = data.first as List<LightDIYEntity>
                fragment.wallpaperList = data.second as List<SearchEntity>
                fragment.livePhotoList = data.third as List<SearchEntity>
                // Positions of the section boundaries: DIYs, wallpaper header and items, live photo header and items
                val diyCount = fragment.diyList.size
                // Example: 2 DIYs, 5 wallpapers and 3 live photos give wallpaperHeader 3,
                // wallpaperEnd 8, livePhotoHeader 9 and livePhotoEnd 12.
                val wallpaperHeader = diyCount + 1
                val wallpaperEnd = fragment.wallpaperList.size + wallpaperHeader
                val livePhotoHeader = wallpaperEnd + 1
                val livePhotoEnd = fragment.livePhotoList.size + livePhotoHeader

                // The grid has 3 spans. Per-position span sizes come from the lookup built from
                // the boundaries above.
                val gridLayoutManager = GridLayoutManager(3)
                gridLayoutManager.K = SearchSpanSizeLookup(diyCount, wallpaperHeader, wallpaperEnd, livePhotoHeader, livePhotoEnd)

                fragment.binding!!.recyclerView.layoutManager = gridLayoutManager
                val displayMetrics = fragment.binding!!.rootView.resources.displayMetrics

                // Sections must be added in the same order the boundaries were computed (DIYs,
                // wallpapers, live photos), or the span lookup no longer lines up with the items.
                adapter.addSection(
                    SearchSection(SearchCategory.diys, fragment.diyList.map { it as Any }.toMutableList(), displayMetrics, fragment.requireContext())
                )
                adapter.addSection(
                    SearchSection(SearchCategory.wallpapers, fragment.wallpaperList.map { it as Any }.toMutableList(), displayMetrics, fragment.requireContext())
                )
                adapter.addSection(
                    SearchSection(SearchCategory.livephotos, fragment.livePhotoList.map { it as Any }.toMutableList(), displayMetrics, fragment.requireContext())
                )

                // One full refresh runs after all three sections are in place.
                fragment.binding!!.recyclerView.adapter?.notifyDataSetChanged()
                Unit
            }
            15 -> {
                val activity = first as GoogleSignInActivity
                val context = second as Context
                val result = arg as Boolean

                // The Firestore instance is replaced before the loading dialog and sign-in
                // listener are set up.
                FirestoreProvider.db = FirebaseFirestore.getInstance()

                LoadingDialog.show(context, CommonUtils.getString(2132018063))

                // Set timeout
                val timeoutHandler = Handler(Looper.getMainLooper())
                val timeoutRunnable = SignInTimeout(activity)
                // 30000 ms is 30 s. The handler and runnable are handed to the result callback
                // along with the activity.
                timeoutHandler.postDelayed(timeoutRunnable, 30000L) // 30 sec

                (activity.viewModelLazy.value as AuthViewModel)
                    .setSignInListener(SignInResultCallback(timeoutHandler, timeoutRunnable, activity, context))

                Unit
            }
            16 -> {
                val fragment = first as SettingFragment
                val callback = second as RestoreCompleteCallback
                val purchases = arg as String?

                LogHelper.d(*arrayOfNulls(0))
                // The label shows processedCount out of purchases.size, but completion compares
                // against totalCount. Because of the >= check, every call at or past totalCount
                // invokes the callback with null.
                fragment.processedCount++
                LoadingDialog.show(
                    fragment.requireContext(),
                    "running...",
                    "${fragment.processedCount}/${fragment.purchases.size}"
                )

                // stop loading after all receipts are validated
                if (fragment.processedCount >= fragment.totalCount) {
                    callback.invoke(null)
                }

                Unit
            }
            17 -> {
                val ctx = first as Context
                val fragment = second as SettingFragment
                val purchasesToHandle = arg as List<UserPurchase>
                // An empty purchase list shows a message and launches no task.
                val n = purchasesToHandle.size
                if (n <= 0) {
                    LoadingDialog.showMessage(ctx, CommonUtils.getString(2132018030))
                } else {
                    // The counter is shared with each PurchaseInfoListener and counts purchases
                    // handled out of n.
                    val counter = kotlin.jvm.internal.M_2(0)
                    val functions = pa.a_2.h()

                    Wd.F_2.B(
                        Z_2.h(fragment),
                        null,
                        ShowRestoreProgressTask(ctx, counter, n, null),
                        3
                    )

                    val pastBuys = kotlin.jvm.internal.O_2()
                    pastBuys.a = ArrayList<Any>()

                    // handle all subscription/purchase.
                    for (p in purchasesToHandle) {
                        LogHelper.d(*arrayOfNulls(0))

                        // Products already in PurchaseConfig.productIds are counted as handled
                        // without a server call. For example, with n = 3 and all three known, the
                        // finish task is launched on the third one.
                        if (PurchaseConfig.productIds.contains(p.productId)) {
                            // skip
                            counter.a++
                            Wd.F_2.B(Z_2.h(fragment), null, UpdateRestoreProgressTask(ctx, counter, n, null), 3)
                            if (counter.a == n) {
                                // handle complete
                                Wd.F_2.B(
                                    Z_2.h(fragment),
                                    null,
                                    FinishRestoreTask(pastBuys.a as List<Any>, fragment, null),
                                    3
                                )
                            }
                        } else {
                            // Only productId and receipt are sent to getPurchaseInfo.
                            val data = hashMapOf(
                                "productId" to p.productId,
                                "receipt" to p.receipt
                            )
                            // Convert purchase token to active data
                            val listener = PurchaseInfoListener(pastBuys, p, counter, fragment, n, ctx)

                            functions
                                .a("getPurchaseInfo")
                                .h(data)
                                .addOnCompleteListener(listener)
                        }
                    }
                }

                Unit
            }
            18 -> {
                val recordID = first as String
                val onComplete = second as LambdaDispatcher
                val it = arg as Uri

                val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
                // Fall back to the uid stored in preferences
                val uid: String = if (MyApp.userId.isEmpty()) {
                    val context = com.mbridge.msdk.video.signal.communication.b_2.e("uid", "forKey", "uid", "key")
                    val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                    sharedPreferences?.getString("uid", null) ?: ""
                } else {
                    MyApp.userId
                }

                // This writes backSrc as the uri string under debugContacts/uid/records/recordID.
                // Completion is passed on together with the uri and onComplete.
                firestore.collection("debugContacts").document(uid).collection("records").document(recordID)
                    .set(mapOf("backSrc" to it.toString()), SetOptions.merge())
                    .addOnCompleteListener(TaskCompleteListener(3, it, onComplete))

                Unit
            }
            19 -> {
                val binding = first as Xd.d_2
                val runnable = second as T2.w_2
                val client = arg as Throwable?

                binding.c.removeCallbacks(runnable)

                Unit
            }
            20 -> {
                val delegate = first as com.moloco.sdk.internal.publisher.e_2
                val adLoadedData = second as com.moloco.sdk.internal.publisher.d_2
                val it = arg as Boolean

                // The boolean argument is ignored, and the completion is reported from the loaded
                // ad data.
                delegate.onRewardedVideoCompleted(createAdInfo(adLoadedData.b))

                Unit
            }
            21 -> {
                val player = first as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.I_2
                val onVideoPlayEvent = second as b0_2
                val event = arg as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.d_2

                // The first three event values lead to the same call. Events f and d are ignored,
                // and any other value throws, so a new event value needs its own branch.
                if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.e) {
                    player.h.k(null, true)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.a) {
                    player.h.k(null, true)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.c) {
                    player.h.k(null, true)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.g) {
                    onVideoPlayEvent.a(true)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.h) {
                    onVideoPlayEvent.a()
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.b) {
                    onVideoPlayEvent.a(false)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.a_2.a) {
                    onVideoPlayEvent.b()
                }
                else if (event is com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.c_2) {
                    onVideoPlayEvent.c(event.a)
                }
                else if (event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.f ||
                    event == com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.b_2.d) {
                    // Do nothing
                }
                else {
                    throw B4.E_2(19, false)
                }

                Unit
            }
            22 -> {
                val onClick = first as () -> Any?
                val button = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.l?
                val url = arg as String
                // onClick always runs first. When button is null, only onClick runs.
                onClick()
                button?.a(url)

                Unit
            }
            23 -> {
                val vastAdViewState = first as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                val callback = second as (Any?) -> Any?
                val it = arg as o0.k
                val buttonType = vastAdViewState.a
                // Convert the pixel size and position to dp
                val width = b0.c_2.b(Nd.a_2.c0(it)).toInt() / Resources.getSystem().displayMetrics.density
                val height = b0.c_2.c(Nd.a_2.c0(it)).toInt() / Resources.getSystem().displayMetrics.density
                val size = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2(width, height)
                // The packed position holds x in the high 32 bits and y in the low 32 bits. For
                // example, 0x0000006400000032 is x 100 and y 50 px, which is 50 and 25 dp at
                // density 2.
                val y = (it.c() and 0xffffffffL).toInt() / Resources.getSystem().displayMetrics.density
                val x = (it.c() shr 32).toInt() / Resources.getSystem().displayMetrics.density
                val offset = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.h_2(x, y)
                val confirmedBounds = com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2(
                    buttonType,
                    size,
                    offset
                )

                // The callback fires only when both offsets are above zero and the bounds differ
                // from the current state, so an unchanged state is not re-sent.
                if (y > 0f && x > 0f && confirmedBounds != vastAdViewState) {
                    callback(confirmedBounds)
                }

                Unit
            }
            24 -> {
                val progress = first as d0_2<Any?>
                val onVastAdViewStateChange = second as (Any?) -> Any?
                val newState = arg as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.d_2
                // The state is stored before the change callback runs.
                progress.value = newState
                onVastAdViewStateChange(newState)

                Unit
            }
            25 -> {
                val factory = first as (Any?, Any?) -> Any?
                val events = second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.r_2
                val ctx = arg as Context
                // This is the only kind whose result is not Unit: it returns the View built from
                // the context and the events.
                factory(ctx, events) as View
            }
            26 -> {
                val type = first as SearchType
                val holder = second as kotlin.jvm.internal.O_2
                val result = arg as List<*>

                LogHelper.d(*arrayOfNulls(0))
                (holder.a as androidx.lifecycle.H_2<Any?>?)?.k(result)

                Unit
            }
            27 -> {
                val dialog = first as j.f_2
                val activity = second as CreateIconsetActivity
                val it = arg as Bitmap

                // The dialog is dismissed and the adapter refreshed before any processing starts.
                dialog.dismiss()

                activity.mainImage = it
                activity.iconAdapter.C0(activity.icons)
                // While processing is running, no second task is started. An empty icon list shows
                // an alert instead.
                if (activity.isProcessing) {
                    LogHelper.d(*arrayOfNulls(0))
                } else if (activity.icons.size < 1) {
                    GlobalUtils.showAlert(activity, CommonUtils.getString(2132018035))
                } else {
                    LoadingDialog.show(activity, "start")
                    Wd.F_2.B(
                        Wd.d0_2.a,
                        be.n_2.a,
                        CreateIconsetTask(activity, null),
                        2
                    )
                }

                Unit
            }
            28 -> {
                val onDownload = first as DIYWebViewActivity
                val bitmap = second as Bitmap
                val action = arg as DownloadAction

                try {
                    // The millisecond timestamp gives each save its own file name.
                    val filename = "DIY_Wallpaper_" + System.currentTimeMillis()
                    val imageDownloader = ImageDownloader()
                    imageDownloader.saveImage(onDownload.applicationContext, bitmap, filename)
                    LogHelper.d(*arrayOfNulls(0))
                    // The dialog is finished before the deferred action is posted 1000 ms later.
                    LoadingDialog.finish(onDownload, "1/1 complete", null)

                    Looper.getMainLooper().let { looper ->
                        Handler(looper).postDelayed(DeferredAction(12), 1000L)
                    }
                } catch (e: java.lang.Exception) {
                    // Any failure while saving or finishing is logged and shown as a toast, and is
                    // not rethrown.
                    LogHelper.w(*arrayOfNulls(0))
                    CommonUtils.showToast(onDownload, CommonUtils.getString(2132017531))
                }

                Unit
            }
            else -> {
                // Every kind without its own branch is treated as a MakeGifActivity request.
                val activity = first as MakeGifActivity
                val imagePath = second as Uri
                val retriever = arg as MediaMetadataRetriever

                retriever.setDataSource(activity, imagePath)

                Unit
            }
        }
    }
}
