// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.detail.handlers

import app.dialog2.DialogAction as DownloadAction
import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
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
import app.search.HomeSpanSizeLookup as SearchSpanSizeLookup
import screens.SignInResultCallback
import section.SearchSection
import app.ui.adapters.WallpaperScreen as WallpaperDestination
import settings.FinishRestoreTask
import functions.internal.ApiService
import app.dispatch3.ResultCompleteListener as PurchaseInfoListener
import app.dispatch3.SettingActionHandler as RestoreCompleteCallback
import settings.ShowRestoreProgressTask
import settings.ShowRestoreProgressTask as UpdateRestoreProgressTask
import signin.SignInTimeout
import com.google.firebase.firestore.SetOptions
import tasks.DeferredAction
import billing2.BillingManager as AuthViewModel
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
     * Builds a kind-8 dispatcher that captures the activity and the url. The name argument is not
     * stored, so in case 8 only the url reaches saveImage, where it becomes the file name.
     */
    constructor(activity: WallpaperDetailActivity, url: String, name: String) : this(8, activity, url)

    /**
     * Builds a kind-10 dispatcher that captures the key and the listener. The entity argument is
     * not kept, so case 10 sees only the key and the listener.
     */
    constructor(key: String, entity: GroupListEntity, listener: GroupListener) : this(10, key, listener)

    /**
     * Picks its behaviour from kind, then casts first, second and arg to the types that branch
     * expects, so a dispatcher built with values of the wrong type for its kind throws
     * ClassCastException only when it is invoked. Every branch returns Unit. Kinds 19 to 25, any
     * kind above 28 and any negative kind have no branch of their own and go to the else branch.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_VARIABLE")
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // Kind 0 takes a base record or null for DetailActivity, plus a continuation held in
            // second.
            0 -> {
                val activity = first as DetailActivity
                val callback = second as (Any?) -> Any?
                val template = arg as RecordBaseEntity?

                try {
                    // The shared loading dialog state is cleared before the record is handled. The
                    // dialog is dismissed only if it is showing, then the dialog and timer
                    // references are nulled so no old dialog or timer stays referenced. An
                    // exception thrown here is caught and logged, so the record below is still
                    // handled.
                    if (LoadingDialog.dialog?.isShowing == true) LoadingDialog.dialog?.dismiss()
                    LoadingDialog.dialog = null
                    LoadingDialog.timer?.cancel()
                    LoadingDialog.timer = null
                    LogHelper.d(*arrayOfNulls(0))
                } catch (e: Exception) {
                    LogHelper.d(*arrayOfNulls(0))
                }

                // A null record shows a toast from a string resource and skips the callback, so
                // the continuation in second never runs on this path.
                if (template != null) {
                    // The base record is rewrapped from its data and id. It is stored on the
                    // activity before callback runs, so anything the callback triggers can already
                    // read activity.template.
                    val r = RecordTemplateEntity(template.data, template.id)
                    activity.template = r
                    callback(r)
                    // Only kind 0 shows the unowned badge. Kinds 2, 4 and 6 follow the same
                    // pattern without this step.
                    activity.showUnownedBadge(r)
                } else {
                    CommonUtils.showToast(activity, CommonUtils.getString(2132018047))
                }

                Unit
            }
            // Kind 1 loads the record's imageUrl as a bitmap, using first as the context. The
            // result goes to a kind-0 BitmapCallback that holds the entity and the second
            // activity.
            1 -> {
                val activity = first as DetailActivity
                val activity1 = second as DetailActivity
                val entity = arg as RecordTemplateEntity

                val m1 = entity.imageUrl
                val m2 = BitmapCallback(0, entity, activity1)
                ImageLoader.loadBitmap(activity, m1, m2)

                Unit
            }
            // Kind 2 mirrors kind 0 for LivePhotoDetailActivity and wraps the record as
            // RecordLivePhotoEntity. Unlike kinds 0, 4 and 6, it does not clear the loading dialog
            // first.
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
            // Kind 3 saves a loaded bitmap for PopupShopActivity and names the file from the
            // captured url.
            3 -> {
                val activity = first as PopupShopActivity
                val url = second as String
                val bitmap = arg as Bitmap?

                val msgDiyDialog = LoadingDialog
                // Progress shows 0/1 before the save and is completed with "1/1 complete"
                // afterwards. This also happens when the bitmap is null, in which case nothing is
                // saved but the dialog still ends with the completed text.
                msgDiyDialog.show(activity, "0/1")
                if (bitmap != null) {
                    // The file name is derived from the source url through CommonUtils.toFileName,
                    // not from a timestamp as in kind 28.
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
            // Kind 4 mirrors kind 0 for ShopDetailActivity. It clears the loading dialog, wraps
            // the record as RecordShopEntity, stores it in detailEntity and then calls the
            // continuation.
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
            // Kind 5 is kind 1 for shop records. The loaded bitmap goes to a kind-1 BitmapCallback
            // that holds the shop entity and the second activity.
            5 -> {
                val activity = first as ShopDetailActivity
                val activity1 = second as ShopDetailActivity
                val entity = arg as RecordShopEntity

                val m1 = entity.imageUrl
                val m2 = BitmapCallback(1, entity, activity1)
                ImageLoader.loadBitmap(activity, m1, m2)

                Unit
            }
            // Kind 6 mirrors kind 0 for wallpaper records. It clears the loading dialog and stores
            // the record in wallpaperEntity before calling the continuation.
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
            // Kind 7 runs when a dialog action arrives. The event itself is not read; only the
            // captured wallpaper record is used.
            7 -> {
                val activity = first as WallpaperDetailActivity
                val record = second as RecordWallpaperEntity
                val event = arg as DownloadAction
                // Both permission requests below carry this same request code from the activity.
                val requestCode = activity.permissionRequestCode

                // Storage permission is not needed from Android 13 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 on, the download starts at once with no permission check or
                    // request.
                    activity.downloadWallpaper(record)
                } else if (V0.a_2.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    V0.a_2.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request permission
                    androidx.core.app.ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                        requestCode
                    )
                    // This path issues a request for both storage permissions and then one for
                    // write alone, both with the same code. It does not start the download itself.
                    LogHelper.d(*arrayOfNulls(0))
                    androidx.core.app.ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        requestCode
                    )
                } else {
                    // Permission already granted
                    LogHelper.d(*arrayOfNulls(0))
                    // Reached only below API 33, and only when both read and write storage
                    // permissions are already granted.
                    activity.downloadWallpaper(record)
                }

                Unit
            }
            // Kind 8 uses the same save path as kind 3, but for WallpaperDetailActivity. The url
            // captured by the three-argument constructor names the file.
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
                // As in kind 3, the dialog is completed even when the bitmap was null and nothing
                // was saved.
                msgDiyDialog.complete(activity, "1/1 complete", null)

                Unit
            }
            // Kind 9 applies a loaded bitmap as the wallpaper, on the screen chosen by the
            // captured destination.
            9 -> {
                val destination = first as WallpaperDestination
                val activity = second as WallpaperDetailActivity
                val bitmap = arg as Bitmap?

                try {
                    // The loading dialog is cleared before the bitmap is checked, so it closes
                    // whether or not the load succeeded.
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
                        // The destination's ordinal picks the target: 0 gives HOME, 1 gives LOCK
                        // and 2 gives BOTH. Each case builds the same SetWallpaperTask from the
                        // activity, the bitmap and that target. Any other ordinal sets nothing and
                        // shows no message.
                        0 -> {
                            val target = WallpaperTarget.HOME
                            Wd.F_2.launch(Wd.F_2.scopeOf(kotlinx.coroutines.Dispatchers.IO), null, SetWallpaperTask(activity, null, true, bitmap, target, null), 3)
                        }
                        1 -> {
                            val target = WallpaperTarget.LOCK
                            Wd.F_2.launch(Wd.F_2.scopeOf(kotlinx.coroutines.Dispatchers.IO), null, SetWallpaperTask(activity, null, true, bitmap, target, null), 3)
                        }
                        2 -> {
                            val target = WallpaperTarget.BOTH
                            Wd.F_2.launch(Wd.F_2.scopeOf(kotlinx.coroutines.Dispatchers.IO), null, SetWallpaperTask(activity, null, true, bitmap, target, null), 3)
                        }
                    }
                } else {
                    // A null bitmap shows a toast and builds no task.
                    CommonUtils.showToast(activity, CommonUtils.getString(2132017523))
                }

                Unit
            }
            // Kind 10 runs with a boolean result for a key, then tells the group listener that
            // something changed.
            10 -> {
                val forKey = first as String
                val e = second as GroupListener
                val it = arg as Boolean

                // The preferences file "widgetclubapp" is opened with mode 0, which is
                // Context.MODE_PRIVATE.
                val context = android.support.v4.media.session.b_2.appContext()
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                // The value stored under the key is read and discarded. onChanged runs whatever
                // the boolean argument is.
                sharedPreferences?.getString(forKey, null)
                LogHelper.d(*arrayOfNulls(0))
                e.onChanged()

                Unit
            }
            // Kind 11 runs on a completion with no result value and adds three documents to the
            // messages collection of the captured database.
            11 -> {
                val inviteCode = first as String
                val database = second as e9.g_2
                val it = arg as Void?

                LogHelper.d(*arrayOfNulls(0))
                // An empty user name falls back to "No Name", so the text never has an empty name.
                // For example, "" becomes "No Name", while "Ann" is kept.
                val userName = AppState.currentUser.name.ifEmpty { "No Name" }

                // The resource string is formatted with the user name first and the invite code
                // second, in that order.
                val confirmationMessage = mapOf(
                    "type" to "info_center",
                    "text" to String.format(CommonUtils.getString(2132017701), userName, inviteCode),
                    "createdAt" to Date()
                )
                // The three add calls are separate: none waits for another, and each document gets
                // its own createdAt Date.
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
            // Kind 12 receives a generated icon bitmap for DownloadActivity.
            12 -> {
                val icon = first as RecordIconEntity
                val activity = second as DownloadActivity
                val bitmap = arg as Bitmap?

                if (bitmap != null) {
                    // The bitmap is set on the icon before the icon is saved. A null bitmap skips
                    // both steps, so nothing is saved.
                    icon.updateBitmap(bitmap)

                    // The activity's style, shape and background are read when the bitmap arrives,
                    // not when the dispatcher was built.
                    WidgetHelper.saveIcon(activity, icon, bitmap, activity.iconStyle, activity.iconShape, activity.iconBackground)
                }

                Unit
            }
            // Kind 13 shows wallpaper search results on HomeContainerActivity for the captured
            // search type.
            13 -> {
                val activity = first as HomeContainerActivity
                val callback = second as SearchType
                val results = arg as List<RecordWallpaperEntity>

                (activity.binding.progressBar as ProgressBar).visibility = View.GONE
                LogHelper.d(*arrayOfNulls(0))
                // The results are stored on the activity before the empty-button check, which
                // reads them back from there.
                activity.results = results

                (activity.binding.emptyButton as AppCompatButton).visibility =
                    if (activity.results.isNotEmpty()) View.GONE else View.VISIBLE
                // The adapter is cleared before showResults adds items, so results from a previous
                // search do not remain.
                activity.adapter.clear()
                // When AccessChecker reports limited access, the count is 10 whatever the list
                // size. Otherwise it is the list size; for example, 25 results give 25.
                val itemCount = if (AccessChecker.isLimited(activity)) 10 else activity.results.size
                activity.itemCount = itemCount
                activity.showResults(callback, itemCount)

                Unit
            }
            // Kind 14 fills SearchResultFragment from a Triple whose first, second and third
            // members are the DIY, wallpaper and live photo lists.
            14 -> {
                val fragment = first as SearchResultFragment
                val data = arg as Triple<*, *, *>
                LogHelper.d(*arrayOfNulls(0))
                val screenSize = ScreenConfig.screenSize
                Size(screenSize.width, screenSize.height)
                val adapter = fragment.adapter
                adapter.clear()

                // The casts are unchecked, so a list holding the wrong element type fails only
                // when its items are used.
                fragment.diyList = data.first as List<LightDIYEntity>
                fragment.wallpaperList = data.second as List<SearchEntity>
                fragment.livePhotoList = data.third as List<SearchEntity>
                // Positions of the section boundaries: DIYs, wallpaper header and items, live photo header and items
                val diyCount = fragment.diyList.size
                // Worked example: 2 DIYs, 3 wallpapers and 4 live photos give wallpaperHeader 3,
                // wallpaperEnd 6, livePhotoHeader 7 and livePhotoEnd 11.
                val wallpaperHeader = diyCount + 1
                val wallpaperEnd = fragment.wallpaperList.size + wallpaperHeader
                val livePhotoHeader = wallpaperEnd + 1
                val livePhotoEnd = fragment.livePhotoList.size + livePhotoHeader

                // The grid has 3 columns. SearchSpanSizeLookup receives the five boundary
                // positions computed above.
                val gridLayoutManager = GridLayoutManager(fragment.requireContext(), 3)
                gridLayoutManager.spanSizeLookup = SearchSpanSizeLookup(diyCount, wallpaperHeader, wallpaperEnd, livePhotoHeader, livePhotoEnd)

                // binding is asserted non-null here and again below, so this branch must run while
                // the fragment's view exists, or it throws.
                fragment.binding!!.recyclerView.layoutManager = gridLayoutManager
                val displayMetrics = fragment.binding!!.rootView.resources.displayMetrics

                // The sections are added in the same order the boundaries were computed: DIYs,
                // wallpapers, then live photos. Changing one order without the other would
                // misalign spans and items.
                adapter.add(
                    SearchSection(SearchCategory.diys, fragment.diyList.map { it as Any }.toMutableList(), displayMetrics, fragment.requireContext())
                )
                adapter.add(
                    SearchSection(SearchCategory.wallpapers, fragment.wallpaperList.map { it as Any }.toMutableList(), displayMetrics, fragment.requireContext())
                )
                adapter.add(
                    SearchSection(SearchCategory.livephotos, fragment.livePhotoList.map { it as Any }.toMutableList(), displayMetrics, fragment.requireContext())
                )

                // The recycler's adapter is notified once, after all three sections have been
                // added.
                fragment.binding!!.recyclerView.adapter?.notifyDataSetChanged()
                Unit
            }
            // Kind 15 begins account sign-in for GoogleSignInActivity, using second as the context
            // for the loading dialog.
            15 -> {
                val activity = first as GoogleSignInActivity
                val context = second as Context
                val result = arg as Boolean

                // The Firestore instance is stored in FirestoreProvider.db before the account
                // fetch starts.
                FirestoreProvider.db = FirebaseFirestore.getInstance()

                LoadingDialog.show(context, CommonUtils.getString(2132018063))

                // Set timeout
                val timeoutHandler = Handler(Looper.getMainLooper())
                // A 30-second SignInTimeout is posted on the main looper. The same handler and
                // runnable are passed to SignInResultCallback together with the activity and
                // context.
                val timeoutRunnable = SignInTimeout(activity)
                timeoutHandler.postDelayed(timeoutRunnable, 30000L) // 30 sec

                (activity.viewModel as AuthViewModel)
                    .fetchAccount(SignInResultCallback(timeoutHandler, timeoutRunnable, activity, context))

                Unit
            }
            // Kind 16 is called once per validated purchase during a restore and advances the
            // shared count.
            16 -> {
                val fragment = first as SettingFragment
                val callback = second as RestoreCompleteCallback
                val purchases = arg as String?

                LogHelper.d(*arrayOfNulls(0))
                // The counter is incremented before progress is shown, so the first call shows "1"
                // over entries.size.
                fragment.counter++
                LoadingDialog.show(
                    fragment.requireContext(),
                    "running...",
                    "${fragment.counter}/${fragment.entries.size}"
                )

                // stop loading after all receipts are validated
                if (fragment.counter >= fragment.retryCount) {
                    // Once counter reaches retryCount, the callback is invoked with null. Because
                    // the test is >=, any later call invokes it again.
                    callback.invoke(null)
                }

                Unit
            }
            // Kind 17 restores a list of purchases for SettingFragment and reports progress
            // through the loading dialog.
            17 -> {
                val ctx = first as Context
                val fragment = second as SettingFragment
                val purchasesToHandle = arg as List<UserPurchase>
                val n = purchasesToHandle.size
                // An empty list only shows a message; no progress or finish task is built.
                if (n <= 0) {
                    LoadingDialog.showMessage(ctx, CommonUtils.getString(2132018030))
                } else {
                    // counter and pastBuys are Ref holders, so the progress tasks, this loop and
                    // every PurchaseInfoListener share one count and one list.
                    val counter = kotlin.jvm.internal.Ref.IntRef()
                    val functions = ApiService()

                    Wd.F_2.launch(
                        Z_2.lifecycleScope(fragment),
                        null,
                        ShowRestoreProgressTask(ctx, counter, n, null),
                        3
                    )

                    val pastBuys = kotlin.jvm.internal.Ref.ObjectRef<MutableList<String>>()
                    pastBuys.element = ArrayList<String>()

                    // handle all subscription/purchase.
                    for (p in purchasesToHandle) {
                        LogHelper.d(*arrayOfNulls(0))

                        // Products listed in PurchaseConfig.productIds are counted as done without
                        // any server call. For example, with n = 2 and both listed, the first skip
                        // brings the count to 1 and updates progress. The second brings it to 2
                        // and also builds FinishRestoreTask while pastBuys is still empty.
                        if (PurchaseConfig.productIds.contains(p.productId)) {
                            // skip
                            counter.element++
                            Wd.F_2.launch(Z_2.lifecycleScope(fragment), null, UpdateRestoreProgressTask(ctx, counter, n, null), 3)
                            // This check only catches completion when the last increment comes
                            // from a skip here. Increments from server results happen inside
                            // PurchaseInfoListener.
                            if (counter.element == n) {
                                // handle complete
                                Wd.F_2.launch(
                                    Z_2.lifecycleScope(fragment),
                                    null,
                                    FinishRestoreTask(pastBuys.element as List<Any>, fragment, null),
                                    3
                                )
                            }
                        } else {
                            // Products not in the list send productId and the purchase token, as
                            // "receipt", to the function named getPurchaseInfo. The result goes to
                            // a listener that holds the shared list, the purchase, the counter,
                            // the fragment, n and the context.
                            val data = hashMapOf(
                                "productId" to p.productId,
                                "receipt" to p.purchaseToken
                            )
                            // Convert purchase token to active data
                            val listener = PurchaseInfoListener(pastBuys, p, counter, fragment, n, ctx)

                            (functions
                                .function("getPurchaseInfo")
                                .call(data) as com.google.android.gms.tasks.Task<Any?>)
                                .addOnCompleteListener(listener)
                        }
                    }
                }

                Unit
            }
            // Kind 18 records the uri as backSrc on a record document and passes the captured
            // dispatcher on to the completion listener.
            18 -> {
                val recordID = first as String
                val onComplete = second as LambdaDispatcher
                val it = arg as Uri

                // The uri string is merged into debugContacts, then uid, then records, then
                // recordID. SetOptions.merge keeps the document's other fields. Completion goes to
                // a listener of kind 3 that holds the uri and onComplete.
                val firestore: FirebaseFirestore = FirebaseFirestore.getInstance()
                // Fall back to the uid stored in preferences
                val uid: String = if (MyApp.userId.isEmpty()) {
                    val context = com.mbridge.msdk.video.signal.communication.b_2.appContext("uid", "forKey", "uid", "key")
                    // When MyApp.userId is empty, the uid is read from key "uid" in widgetclubapp.
                    // A missing file or key yields an empty string.
                    val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                    sharedPreferences?.getString("uid", null) ?: ""
                } else {
                    // A non-empty MyApp.userId is used as it is, and preferences are not read.
                    MyApp.userId
                }

                (firestore.collection("debugContacts").document(uid).collection("records").document(recordID)
                    .set(mapOf("backSrc" to it.toString()), SetOptions.merge()) as com.google.android.gms.tasks.Task<Any?>)
                    .addOnCompleteListener(TaskCompleteListener(3, it, onComplete))

                Unit
            }
            // Kind 26 forwards the result list to the captured holder. The search type in first is
            // not read in this branch.
            26 -> {
                val type = first as SearchType
                val holder = second as kotlin.jvm.internal.O_2
                val result = arg as List<*>

                LogHelper.d(*arrayOfNulls(0))
                (holder.a as androidx.lifecycle.H_2<Any?>?)?.k(result)

                Unit
            }
            // Kind 27 receives the main image chosen for CreateIconsetActivity and closes the
            // dialog captured in first.
            27 -> {
                val dialog = first as androidx.appcompat.app.AlertDialog
                val activity = second as CreateIconsetActivity
                val it = arg as Bitmap

                // The dialog is dismissed, and the image stored and icons refreshed, before any
                // branch below, so these happen even when no task starts.
                dialog.dismiss()

                activity.mainImage = it
                activity.iconAdapter.updateItems(activity.icons)
                // No new task starts while one is processing. With no icons, an alert is shown.
                // Otherwise the loading dialog shows "start" and a CreateIconsetTask is built for
                // the activity.
                if (activity.isProcessing) {
                    LogHelper.d(*arrayOfNulls(0))
                } else if (activity.icons.size < 1) {
                    GlobalUtils.showAlert(activity, CommonUtils.getString(2132018035))
                } else {
                    LoadingDialog.show(activity, "start")
                    Wd.F_2.launch(
                        kotlinx.coroutines.GlobalScope,
                        kotlinx.coroutines.Dispatchers.IO,
                        CreateIconsetTask(activity, null),
                        2
                    )
                }

                Unit
            }
            // Kind 28 saves the bitmap captured at construction for DIYWebViewActivity. The
            // incoming action is not read.
            28 -> {
                val onDownload = first as DIYWebViewActivity
                val bitmap = second as Bitmap
                val action = arg as DownloadAction

                try {
                    // The name is "DIY_Wallpaper_" followed by the current epoch milliseconds, for
                    // example DIY_Wallpaper_1700000000000.
                    val filename = "DIY_Wallpaper_" + System.currentTimeMillis()
                    val imageDownloader = ImageDownloader()
                    imageDownloader.saveImage(onDownload.applicationContext, bitmap, filename)
                    LogHelper.d(*arrayOfNulls(0))
                    LoadingDialog.finish(onDownload, "1/1 complete", null)

                    // DeferredAction(12) is posted to run one second later on the main looper. If
                    // the save throws first, it is never posted.
                    Looper.getMainLooper().let { looper ->
                        Handler(looper).postDelayed(DeferredAction(12), 1000L)
                    }
                } catch (e: java.lang.Exception) {
                    // Any exception from saving or finishing the dialog is logged and a toast is
                    // shown instead of the completion.
                    LogHelper.w(*arrayOfNulls(0))
                    CommonUtils.showToast(onDownload, CommonUtils.getString(2132017531))
                }

                Unit
            }
            else -> {
                // Every kind without its own branch lands here. It sets the data source of the
                // retriever passed as arg to the captured uri, with the activity as context.
                val activity = first as MakeGifActivity
                val imagePath = second as Uri
                val retriever = arg as MediaMetadataRetriever

                retriever.setDataSource(activity, imagePath)

                Unit
            }
        }
    }
}
