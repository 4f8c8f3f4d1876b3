/*
 * Shows the icons of one downloaded icon set as a checkable list and turns the checked ones into
 * pinned home-screen shortcuts or icon widgets. onCreate reads the set from ExtendedDataHolder
 * under the MOVE_KEY extra, filters its icons and wires the adapter and the click handlers. The
 * save button writes the checked icons and the set's JSON, then opens SelectIconDialogFragment,
 * whose confirm and decline callbacks both end in applySelection. Checked icons are queued in
 * labeledIcons in reverse order, and each pin step takes one icon with removeLastOrNull, so icons
 * are handled in list order. Device branches decide whether to bind a widget first, show an
 * onboarding sheet, or pin straight away, and awaitingPinResult carries a pending pin through the
 * intro sheet until onResume.
 */
package com.sytenia.ui.home

import app.ui.adapters.IconAdapter
import android.app.AlertDialog
import android.app.PendingIntent
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.ShortcutActivity
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.RecordIconEntity
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.widget.WidgetIcon
import app.constants.Constants
import app.constants.PleaseNoteText
import app.widget4.AppState
import app.widget4.ExtendedDataHolder
import app.widget4.WidgetHelper as LauncherUtils
import app.widget4.LocalStore
import common.AppRegion as Region
import app.widget4.TargetType
import app.widget4.WidgetHelper
import app.widget4.WidgetStore
import app.widget4.XiaomiCompat
import decoration.SpacingItemDecoration
import app.search.ActionReceiver
import app.ui.WidgetUtils as AppUtils
import app.dialogs.IntroMode
import app.dialogs.OnboardingDialogFragment
import app.dialog.IconDialogCallback
import app.dialog.IconEditDialogListener
import app.dialog.SelectIconDialogFragment
import app.dialog.SelectIconDialogListener
import androidx.core.graphics.drawable.toBitmap
import com.google.gson.Gson as JsonEncoder
import kotlinx.coroutines.launch
import app.logging2.CodecCallbacks
import rewarded.GifConverter
import app.ui.getAppString
import app.ui.loadImageWithCallback
import app.ui.saveAppIcon
import app.ui.showToastOnMainThread
import java.util.UUID

/**
 * Implements the dialog listener interfaces so SelectIconDialogFragment can report the user's
 * label choice back to this activity.
 */
class DownloadActivity : BaseActivityForEdgeToEdge(), IconDialogCallback, IconEditDialogListener,
    SelectIconDialogListener {

    companion object {
        /**
         * Default for selectedPosition until applySelection stores the position chosen in the
         * dialog.
         */
        const val INITIAL_VALUE = 0
    }

    lateinit var binding: d_2
    var adapter: IconAdapter? = null
    /**
     * True once AppState lists this set's docId as unlocked. When true, the adapter is built
     * unlocked, startDownload ticks every icon, and the select-all button works.
     */
    var unlocked = false
    /**
     * Set by the intro sheet's completion callback when a permission step interrupts a pin.
     * onResume clears it and pins the next queued icon if background popups are now allowed.
     */
    var awaitingPinResult: Boolean = false
    private var selectedPosition: Int = INITIAL_VALUE
    private var pinReceiver: ActionReceiver? = null
    /**
     * Adapter position reported by the adapter's third callback. onAdViewed ticks and records the
     * icon at this index.
     */
    var pendingIndex: Int? = null
    var iconsetEntity: RecordIconsetEntity = RecordIconsetEntity()
    var icons: MutableList<RecordIconEntity> = ArrayList()
    /**
     * Queue of checked icons that have a store bundle ID. It is stored reversed so
     * removeLastOrNull hands the icons out in list order: checked A, B, C become [C, B, A], and
     * the first pin takes A.
     */
    var labeledIcons: MutableList<RecordIconEntity> = ArrayList()
    /**
     * The callback bound to it in onCreate starts handleShortcutRequest.
     */
    private val adHelper = GifConverter(this)
    var lastIndex = -1
    // The look downloaded icons are saved with (style, shape and background of the set).
    var iconStyle = 0
    var iconShape = 0
    var iconBackground = 0
    /**
     * The success sheet is shown only when the result is RESULT_OK and carries an
     * EXTRA_SHORTCUT_INTENT. Any other result is ignored.
     */
    val pinShortcutLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) {
            if (it.resultCode != RESULT_OK) return@registerForActivityResult
            val intent =
                it.data?.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT) ?: return@registerForActivityResult
            showResultSheet(IntroMode.SUCCESS)
        }

    /**
     * Receives its purchase action in onCreate. onResume registers localReceiver with this filter
     * and onPause unregisters it, so the receiver is active only while the screen is in the
     * foreground.
     */
    private val purchaseFilter: IntentFilter = IntentFilter()
    /**
     * Fetched lazily on first use in onResume, then reused by onPause.
     */
    private val localBroadcastManager: Lazy<LocalBroadcastManager> = lazy {
        LocalBroadcastManager.getInstance(this)
    }
    private val localReceiver = ActionReceiver(this, 0)
    /**
     * Set by applySelection. True gives shortcuts a blank label, and false uses the icon's title
     * when it has one. The value is also passed to WidgetStore.
     */
    var useCustomLabel = true
    /**
     * Set by applySelection and forwarded unchanged to WidgetStore.requestPinnedIcon.
     */
    private var rememberChoice = true
    var pendingText: String = ""
    /**
     * Launched by requestWidgetPin when the system needs the user's permission to bind the widget.
     * Its result is only logged, so no pin continues from here.
     */
    private val bindWidgetLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) {
            CodecCallbacks.relayFourth("bindWidgetLauncher:result")
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // レイアウトをバインド（ルートが ConstraintLayout）
        val root = layoutInflater.inflate(2131558440, null, false)

        // Throws with the resource name when a child is missing, so a layout that lacks any listed
        // view fails at startup rather than on first use.
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(id)
                )

        val footerText = requireChild<TextView>(2131362114)
        val closeButton = requireChild<ImageView>(2131362121)
        val countText = requireChild<TextView>(2131362159)
        val downloadButton = requireChild<MaterialButton>(2131362235)
        val iconList = requireChild<RecyclerView>(2131362442)
        val adNoticeText = requireChild<TextView>(2131362506)
        val descriptionText = requireChild<TextView>(2131362584)
        val selectAllButton = requireChild<ImageView>(2131362856)
        // These lookups only check that the views exist; their results are not kept.
        requireChild<TextView>(2131362911)
        requireChild<LinearLayout>(2131363000)
        val guideText = requireChild<TextView>(2131363220)
        requireChild<TextView>(2131363268)
        requireChild<ConstraintLayout>(2131363361)
        val unlockButton = requireChild<MaterialButton>(2131363541)
        binding = d_2(
            root as ConstraintLayout, footerText, closeButton, countText, downloadButton, iconList,
            adNoticeText, descriptionText, selectAllButton, guideText, unlockButton
        )
        setContentView(root)

        // Any failure in this block, such as a missing holder entry or a value of the wrong type,
        // is logged and closes the screen before the list is built.
        try {
            // toString() turns a missing extra into the text "null" rather than a null key.
            val moveKey = intent.getStringExtra("MOVE_KEY").toString()
            val extras = ExtendedDataHolder.getExtra(moveKey)
            // The cast throws when the entry or the value is absent, and the catch below turns
            // that into finish().
            iconsetEntity = extras?.get("DOWNLOAD_ICONSET_ENTITY") as RecordIconsetEntity
            val isPreview = extras.get("DOWNLOAD_IS_PREVIEW") as Boolean
            // A preview lists every icon of the set as is. Otherwise, icons without an imgSrc are
            // dropped.
            if (isPreview) {
                icons = iconsetEntity.contents
            } else {

                // Example: 10 icons, 2 of them with an empty imgSrc, give a toast containing "2"
                // and a list of 8 icons.
                var invalids = iconsetEntity.contents.filter {
                    it.imgSrc.isEmpty()
                }
                var invalidCount = invalids.size
                if (invalidCount > 0) {
                    showToastOnMainThread(this,
                        String.format(
                            getAppString(R.string.nohighresicon),
                            invalidCount.toString()
                        )
                    )

                }
                icons =
                    iconsetEntity.contents
                        .filter { it.imgSrc.isNotEmpty() }
                        .toMutableList()
            }
            CodecCallbacks.relayFourth()
        } catch (e: Exception) {
            CodecCallbacks.relayFifth(e.toString())
            finish()
            return
        }
        // Sets the alpha of the button whose click runs saveAndShowDialog, using icons, before the
        // adapter exists.
        updateButtonState()
        if (com.bumptech.glide.c_2.F() || unlocked) {
            (binding.j as MaterialButton).visibility = View.GONE
        }
        if (iconsetEntity.baseUid.isEmpty() || iconsetEntity.baseUid == MyApp.userId) {
            if (iconsetEntity.uid == MyApp.userId) {
            }
        }

        CodecCallbacks.relayFourth()
        // Unlock state is looked up in AppState by the set's docId, so a set unlocked earlier
        // opens already unlocked.
        if (AppState.unlockedCodes().contains(iconsetEntity.docId)) {
            unlocked = true
            (binding.j as MaterialButton).visibility = View.GONE
            CodecCallbacks.relayFourth()
        } else {
            CodecCallbacks.relayFourth()
        }

        // RecyclerViewを構成
        (binding.e as RecyclerView).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        (binding.e as RecyclerView).addItemDecoration(SpacingItemDecoration(8))
        // Built after unlocked has its final value, so the adapter starts in the matching locked
        // state. Its first callback runs startDownload, and its third stores the reported position
        // in pendingIndex for onAdViewed.
        adapter = IconAdapter(
            this,
            unlocked,
            { startDownload() },
            // A locked icon's unlock button opens the unlock gate; the icon is ticked once it is unlocked.
            { position: Int -> app.search.DownloadEventHandler(this, 0).invoke(position) },
            { position: Any? ->
                pendingIndex = position as Int
            },
        )
        (binding.e as RecyclerView).adapter = adapter
        // Once the installed apps are loaded, the icons are matched to them and listed.
        media.GifConverter(this).attach(app.search.DownloadActionRunner(this, 0))

        // Listens for ACTION_CREATE_SHORTCUT, the action of the callback intent that
        // createShortcut passes to requestPinShortcut, and for the pinned broadcast.
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
        pinReceiver = ActionReceiver(this, 1)
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_CREATE_SHORTCUT)
        intentFilter.addAction("com.widget-club.widget.pinned")
        registerReceiver(pinReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)

        (binding.b as ImageView).setOnClickListener {
            finish()
        }

        (binding.j as MaterialButton).setOnClickListener {
            startDownload()
        }
        (binding.i as TextView).setOnClickListener {
        }
        (binding.a as TextView).setOnClickListener {
        }
        (binding.d as MaterialButton).setOnClickListener {
            // Saving starts only when at least one adapter item is checked and has a non-empty
            // bundle ID, the same test updateSelectionCount uses for the button's alpha.
            val viewedCheckedCount =
                adapter?.items?.count { it.check && it.googleplay?.bundleID?.isNotEmpty() == true } ?: 0
            if (viewedCheckedCount < 1) {
                return@setOnClickListener
            }
            saveAndShowDialog()
        }

        (binding.h as ImageView).setOnClickListener {
            // Select-all works only in the same state in which onCreate hides a button right after
            // updateButtonState.
            if (com.bumptech.glide.c_2.F() || unlocked) {
                selectAllIcons()
            }
        }
        // Each time adHelper fires, the next queued icon goes through the device-specific pin
        // flow.
        adHelper.bindCallback {
            handleShortcutRequest()
        }
        purchaseFilter.addAction("purchaseDidSuccessed")
        // The final visibility change runs only in the same state that allows select-all.
        if (!com.bumptech.glide.c_2.F() && !unlocked) {
            return
        }
        (binding.f as TextView).visibility = View.GONE
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver in onCreate.
        pinReceiver?.let { unregisterReceiver(it) }
        // The holder entry is kept when the activity is only being recreated, so the new instance
        // can read the set again. It is removed once the screen really closes.
        if (isFinishing) ExtendedDataHolder.removeExtra(intent.getStringExtra("MOVE_KEY").toString())
    }

    override fun onPause() {
        super.onPause()

        localBroadcastManager.value.unregisterReceiver(localReceiver)

    }

    override fun onResume() {
        super.onResume()
        localBroadcastManager.value.registerReceiver(localReceiver, purchaseFilter)
        // Resumes a pin put on hold while the intro sheet was shown. The flag is cleared first, so
        // the pin is tried once per hold.
        if (awaitingPinResult) {
            awaitingPinResult = false
            if (XiaomiCompat.hasBackgroundPopupPermission(this)) {
                // If background popups are still not permitted, nothing is pinned. With the flag
                // already cleared, the icon stays queued for the next trigger.
                val data = labeledIcons.removeLastOrNull()
                if (data != null) {
                    createShortcut(data)
                    showResultSheet(IntroMode.SUCCESS)
                }
            }
        }
        // needsRecheck is cleared before selecting, so each time AppState sets it, select-all runs
        // once.
        if (AppState.needsRecheck && com.bumptech.glide.c_2.F()) {
            AppState.needsRecheck = false
            selectAllIcons()
        }
    }


    /**
     * Returns true only when the widget could be bound right away. It returns false when widget
     * pinning is unsupported (after a toast) or when the bind permission screen had to be
     * launched.
     */
    fun requestWidgetPin(): Boolean {
        val appWidgetHost = AppWidgetHost(this, 414944)
        val widgetManager = AppWidgetManager.getInstance(this)
        if (!widgetManager.isRequestPinAppWidgetSupported) {
            Toast.makeText(this, R.string.noproxyerrortext, Toast.LENGTH_SHORT).show()
            return false
        }
        val provider = ComponentName(this, WidgetIcon::class.java)
        // A fresh widget ID is allocated from the host on every call.
        val bound = widgetManager.bindAppWidgetIdIfAllowed(appWidgetHost.allocateAppWidgetId(), provider)
        if (!bound) {
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetHost.allocateAppWidgetId())
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider)
            bindWidgetLauncher.launch(intent)
        }
        return bound
    }

    /**
     * Asks the launcher to pin one shortcut that opens ShortcutActivity with the icon's bundle ID
     * as SHORTCUT_APP_LINK. The image comes from data.image if set; otherwise it is loaded from
     * imgSrc, and the pin is skipped if loading yields null.
     */
    fun createShortcut(data: RecordIconEntity) {
        CodecCallbacks.relayFourth()
        val shortcutManager = applicationContext.getSystemService(ShortcutManager::class.java)
        if (shortcutManager.isRequestPinShortcutSupported) {
            // Label rule: with useCustomLabel false and a non-empty title, the title is used.
            // Every other case gets a single space, which looks blank.
            var name = if (!useCustomLabel && data.title.isNotEmpty()) {
                data.title
            } else {
                " "
            }
            val intent = Intent(Intent.ACTION_CREATE_SHORTCUT)
            // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and updates the same
            // pending intent.
            val pendingIntent = PendingIntent.getBroadcast(
                applicationContext,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // An icon with no bundle ID still gets a shortcut, with an empty link.
            val uri = data.googleplay?.bundleID ?: ""
            val bitmap: Bitmap? = data.image
            if (bitmap != null) {
                val icon = IconCompat.createWithBitmap(bitmap)
                CodecCallbacks.relayFourth()

                val shortcutIntent = Intent(this, ShortcutActivity::class.java)
                shortcutIntent.action = "com.sytenia.action.START"
                shortcutIntent.putExtra("SHORTCUT_APP_LINK", uri)
                // A random ID per request makes each pin a new shortcut instead of updating an
                // earlier one.
                val shortcut =
                    ShortcutInfoCompat.Builder(this, UUID.randomUUID().toString()).setShortLabel(name)
                        .setIcon(icon)
                        .setIntents(arrayOf(shortcutIntent)).build()
                // A pin request that throws is logged and dropped, and the icon is not put back in
                // the queue.
                try {
                    ShortcutManagerCompat.requestPinShortcut(
                        this,
                        shortcut,
                        pendingIntent.intentSender
                    )
                } catch (e: Exception) {
                    CodecCallbacks.relayEmpty()
                }
            } else {
                // The load callback can run after this method has returned, so the logging after
                // the if/else may come before the pin request.
                applicationContext.loadImageWithCallback(data.imgSrc) { finalBitmap ->
                    val loaded = finalBitmap ?: return@loadImageWithCallback
                    val icon = IconCompat.createWithBitmap(loaded)
                    val shortcutIntent = Intent(this, ShortcutActivity::class.java)
                    shortcutIntent.action = "com.sytenia.action.START"
                    shortcutIntent.putExtra("SHORTCUT_APP_LINK", uri)
                    val shortcut =
                        ShortcutInfoCompat.Builder(this, UUID.randomUUID().toString())
                            .setShortLabel(name).setIcon(icon)
                            .setIntents(arrayOf(shortcutIntent)).build()
                    try {
                        ShortcutManagerCompat.requestPinShortcut(
                            this,
                            shortcut,
                            pendingIntent.intentSender
                        )
                    } catch (e: Exception) {
                        CodecCallbacks.relayEmpty()
                    }
                }
            }
            CodecCallbacks.relayFourth()
        } else {
            CodecCallbacks.relayFourth()
            // Path for launchers without pin support: the install-shortcut action is broadcast
            // instead.
            val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            applicationContext.sendBroadcast(intent)
            CodecCallbacks.relayFourth()
        }
    }

    /**
     * Hands one icon to WidgetStore.requestPinnedIcon with the choices stored by applySelection. A
     * missing bitmap is first loaded from imgSrc and cached in data.image; if the load fails,
     * nothing is pinned.
     */
    fun addIconWidget(data: RecordIconEntity) {
        CodecCallbacks.relayFourth()
        val bitmap = data.image
        if (bitmap != null) {
            CodecCallbacks.relayFourth()
            data.image = bitmap
            WidgetStore.requestPinnedIcon(this, data, bitmap, selectedPosition, rememberChoice, useCustomLabel)
        } else {
            CodecCallbacks.relayFourth()
            applicationContext.loadImageWithCallback(data.imgSrc) { loadedBitmap ->
                val loaded = loadedBitmap ?: return@loadImageWithCallback
                data.image = loaded
                WidgetStore.requestPinnedIcon(this, data, loaded, selectedPosition, rememberChoice, useCustomLabel)
            }
        }
        CodecCallbacks.relayFourth()
    }

    /**
     * Pins the next queued icon, choosing the path by device: first the compat helper's device
     * check, then manufacturer and model prefixes, then a plain pin for all other devices. Each
     * path takes at most one icon from labeledIcons.
     */
    fun handleShortcutRequest() {
        CodecCallbacks.relayFourth()
        if (XiaomiCompat.isXiaomiDevice(this)) {
            // While either permission step is incomplete, the intro sheet is shown and the pin
            // waits for onResume through awaitingPinResult. The icon stays queued.
            if (!XiaomiCompat.isXiaomiShortcutPermissionCompleted()) {
                showIntroSheet {
                    awaitingPinResult = true
                }
                return
            }
            if (!XiaomiCompat.hasBackgroundPopupPermission(this)) {
                showIntroSheet {
                    awaitingPinResult = true
                }
                return
            }
            val data = labeledIcons.removeLastOrNull()
            if (data != null) {
                createShortcut(data)
                // showResultSheet skips a second sheet with the same tag, so repeated triggers
                // show only one.
                showResultSheet(IntroMode.SUCCESS)
            }
            return
        }

        val manufacturer = Build.MANUFACTURER
        val model: String? = Build.MODEL
        // For this prefix, the shortcut is pinned only if the widget could also be bound right
        // away. Otherwise the icon stays queued.
        if (manufacturer.startsWith("Motorola")) {
            // モトローラ端末用の処理
            if (requestWidgetPin()) {
                val data = labeledIcons.removeLastOrNull()
                if (data != null) {
                    createShortcut(data)
                }
            }
            return
        } else if (manufacturer.startsWith("Xiaomi") || (model != null && model.startsWith("MI ", true))) {
            // 小米端末用の処理
            requestWidgetPin()
            CodecCallbacks.relayFourth()
            // When AppState asks for a notice, the shortcut is pinned and a dialog is shown whose
            // message depends on autoStartRestricted. Both of its buttons only dismiss it.
            if (AppState.pinNoticeRequired) {
                val data = labeledIcons.removeLastOrNull()
                if (data != null) {
                    createShortcut(data)
                    val themeId = if (AppState.autoStartRestricted) {
                        R.string.notsupportauto
                    } else {
                        R.string.notsupportxiaomi
                    }
                    val message = getAppString(themeId)
                    AlertDialog.Builder(this)
                        .setTitle(getAppString(R.string.notsupporttitle))
                        .setMessage(message)
                        .setPositiveButton(getAppString(R.string.btnok)) { dialog, _ -> dialog.dismiss() }
                        .setNegativeButton(getAppString(R.string.notsupportcheckok)) { dialog, _ -> dialog.dismiss() }
                        .create().show()
                }
            } else {
                if (requestWidgetPin()) {
                    val data = labeledIcons.removeLastOrNull()
                    if (data != null) {
                        createShortcut(data)
                    }
                }
            }
        } else {
            // その他端末の処理
            val data = labeledIcons.removeLastOrNull()
            if (data != null) {
                createShortcut(data)
            }
        }
    }


    /**
     * Counts adapter items that are checked and have a non-empty bundle ID. For example, 2 such
     * items out of 5 show "( 2 / 5 )" with full alpha, and 0 items give alpha 0.5.
     */
    fun updateSelectionCount() {
        val list = adapter ?: return
        val viewedCheckedCount =
            list.items.filter { it.check && it.googleplay?.bundleID?.isNotEmpty() == true }.count()
        (binding.c as TextView).text = "( $viewedCheckedCount / ${list.items.size} )"
        val hasSelection = viewedCheckedCount > 0
        (binding.d as MaterialButton).alpha = if (hasSelection) 1.0f else 0.5f
    }

    /**
     * Marks every adapter item viewed and checked, pushes the list back to the adapter, then
     * refreshes the button alpha from icons.
     */
    fun selectAllIcons() {
        var iconDatas = adapter
        if (iconDatas != null) {
            val updatedList = iconDatas.items
            for (item in updatedList) {
                item.viewed = true
                item.check = true
            }
            iconDatas.updateItems(updatedList)
        }
        updateButtonState()

    }

    /**
     * Reads icons, not the adapter's items, and dims the button to 0.5 when no icon is both
     * checked and linked to a non-empty bundle ID.
     */
    fun updateButtonState() {
        var hasSelection = this.icons.filter {
            it.check && it.googleplay?.bundleID?.isNotEmpty() == true
        }.count() > 0
        (binding.d as MaterialButton).alpha = if (hasSelection) 1.0f else 0.5f
    }

    /**
     * Ticks the icon at pendingIndex, refreshes the button, records the icon's key with
     * LocalStore.recordViewed, and updates the count. pendingIndex is not cleared, so a second
     * call applies to the same index.
     */
    fun onAdViewed() {
        var iconDatas = adapter ?: return
        // pendingIndex comes from the adapter's third callback. An index outside icons is
        // ignored.
        pendingIndex?.let { idx ->
            if (icons.size > idx) {
                adapter?.let { current ->
                    current.items[idx].viewed = true
                    current.items[idx].check = true
                    current.notifyItemChanged(idx)
                }
                updateButtonState()
                val raw = iconsetEntity.lookupKey
                CodecCallbacks.relayFourth()
                if (raw != null) {
                    // lookupKey is used as a format string filled with the icon's imgSrc, giving
                    // one key per icon. Without a lookupKey, nothing is recorded and the count is
                    // not refreshed.
                    val dataKey = String.format(raw, iconDatas.items[idx].imgSrc)
                    CodecCallbacks.relayFourth("ad viewed add => run dataKey:$dataKey")
                    LocalStore.recordViewed(dataKey)
                    CodecCallbacks.relayFourth("ad viewed add => done dataKey:$dataKey")
                    updateSelectionCount()

                }
            }
        }
    }

    /**
     * In the unlocked state, every icon is checked and marked viewed at once. Otherwise, an icon
     * is marked viewed when no ads are required or when LocalStore already has its key.
     */
    fun startDownload() {
        if (com.bumptech.glide.c_2.F() || unlocked) {
            for (i in icons.indices) {
                icons[i].check = true
                icons[i].viewed = true
            }
            return
        }
        CodecCallbacks.relayFourth()
        val dataKeyFormat = iconsetEntity.lookupKey ?: return

        // The ad count depends on the region: one value for Region.jp and another for every other
        // region.
        var adCount = if (MyApp.region == Region.jp) {
            PleaseNoteText.showIconDownloadAdDisplay.number
        } else {
            PleaseNoteText.showIconDownloadAdDisplayGlobal.number
        }
        // Sets of three or fewer icons need no ads. With 3 icons, adCount becomes 0 and every icon
        // is marked viewed.
        if (icons.size <= 3) {
            adCount = 0
        }
        // Only whether adCount is 0 matters in this loop. A set without a lookupKey has already
        // returned above.
        lifecycleScope.launch {
            for (item in icons) {
                val dataKey = String.format(dataKeyFormat, item.imgSrc)
                if (adCount == 0 || LocalStore.hasSetting(dataKey)) {
                    item.viewed = true
                }
            }
        }
    }

    /**
     * Queues the checked icons, saves each app icon that has a drawable and a bundle ID to a local
     * file, and stores the set as JSON under Constants.downloadedIconsetKey. It then opens the
     * select dialog, whose answer reaches applySelection.
     */
    fun saveAndShowDialog() {
        val listAdapter = this.adapter ?: return

        labeledIcons.clear()

        val activeIcons = listAdapter.items
            .filter { it.check && !it.googleplay?.bundleID.isNullOrEmpty() }

        // Reversed so that removeLastOrNull returns the icons in list order.
        labeledIcons = activeIcons.reversed().toMutableList()

        // The copy receives the adapter's items as its contents after the loop, so the saved JSON
        // reflects the user's checks and the new imageLocal paths.
        val normalizedEntity = iconsetEntity.copy()
        listAdapter.items.forEach { item ->
            val currentDrawable = item.googleplay?.drawable ?: return@forEach
            val storeId = item.googleplay?.bundleID ?: return@forEach
            val iconBitmap = currentDrawable.toBitmap() ?: return@forEach

            // 保存処理完了後にローカルパス(imageLocal)をセット
            val savedFilePath: String? = saveAppIcon(iconBitmap, storeId)
            // If the save yields no path, the item's previous imageLocal stays as it was.
            if (savedFilePath != null) {
                item.googleplay?.imageLocal = savedFilePath
            }
        }
        normalizedEntity.contents = listAdapter.items
        val iconsetJsonObject = normalizedEntity.getFullMap()
        val inputIconsetJson = JsonEncoder().toJsonTree(iconsetJsonObject).toString()
        val preferences = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(
            0,
            "widgetclubapp",
            "getSharedPreferences(...)"
        )
        // When no preferences are returned, the JSON is not saved, but the dialog still opens.
        if (preferences != null) {
            AppUtils.saveStringPreference(preferences, Constants.downloadedIconsetKey, inputIconsetJson)
        }

        val iconSheet = SelectIconDialogFragment()
        iconSheet.show(supportFragmentManager, null)
    }

    /**
     * 選択が確定された時の処理（ラベルなし）
     *
     * @param dialog ダイアログインスタンス
     * @param selectedPosition 選択されたポジション
     * @param rememberChoice 選択を保持するかどうか
     */
    override fun onSheetConfirmed(dialog: DialogFragment, selectedPosition: Int, rememberChoice: Boolean) {

        // true makes createShortcut use a single-space label for every pinned icon.
        val useCustomLabel = true
        applySelection(
            selectedPosition = selectedPosition,
            useCustomLabel = useCustomLabel,
            rememberChoice = rememberChoice,
        )
        dialog.dismiss()
    }

    /**
     * 選択が確定された時の処理（アイコン名をラベルに使用）
     *
     * @param dialog ダイアログインスタンス
     * @param selectedPosition 選択されたインデックス
     * @param rememberChoice 選択を保持するかどうか
     */
    override fun onSheetDeclined(dialog: DialogFragment, selectedPosition: Int, rememberChoice: Boolean) {

        // false lets createShortcut use the icon's title whenever it is non-empty.
        val useCustomLabel = false
        applySelection(
            selectedPosition = selectedPosition,
            useCustomLabel = useCustomLabel,
            rememberChoice = rememberChoice
        )
        dialog.dismiss()

    }

    /**
     * Stores the dialog's choices for later pins and repeats the icon save and JSON write, so the
     * stored set matches the current checks. It then rebuilds the queue and adds the first icon
     * widget.
     */
    fun applySelection(
        selectedPosition: Int,
        useCustomLabel: Boolean,
        rememberChoice: Boolean,
    ) {
        this.useCustomLabel = useCustomLabel
        this.selectedPosition = selectedPosition

        this.rememberChoice = rememberChoice

        // Without an adapter, the choices are still stored, but nothing is saved or pinned.
        val listAdapter = this.adapter ?: return

        val normalizedEntity = iconsetEntity.copy()
        listAdapter.items.forEach { item ->
            CodecCallbacks.relayFourth()
            val currentDrawable = item.googleplay?.drawable ?: return@forEach
            val storeId = item.googleplay?.bundleID ?: return@forEach
            val iconBitmap = currentDrawable.toBitmap() ?: return@forEach

            // 保存処理完了後にローカルパス(imageLocal)をセット
            val savedFilePath: String? = saveAppIcon(iconBitmap, storeId)
            if (savedFilePath != null) {
                item.googleplay?.imageLocal = savedFilePath
            }
        }
        normalizedEntity.contents = listAdapter.items
        val iconsetJsonObject = normalizedEntity.getFullMap()
        val inputIconsetJson = JsonEncoder().toJsonTree(iconsetJsonObject).toString()
        val preferences = com.mbridge.msdk.video.signal.communication.b_2.openPrefs(
            0,
            "widgetclubapp",
            "getSharedPreferences(...)"
        )
        if (preferences != null) {
            AppUtils.saveStringPreference(preferences, Constants.downloadedIconsetKey, inputIconsetJson)
        }

        labeledIcons.clear()
        labeledIcons = listAdapter.items
            .filter { it.check && !it.googleplay?.bundleID.isNullOrEmpty() }
            .reversed()
            .toMutableList()
        CodecCallbacks.relayFourth()

        val manufacturer = Build.MANUFACTURER
        val model: String? = Build.MODEL
        val isXiaomiModel = model != null && model.startsWith("MI ", true)
        // Devices outside the special prefixes add the widget directly. The prefixed devices first
        // need requestWidgetPin to bind right away, and otherwise the icon stays queued.
        if (!manufacturer.startsWith("Motorola") && !manufacturer.startsWith("Xiaomi") && !isXiaomiModel) {
            val data = labeledIcons.removeLastOrNull()
            if (data != null) {
                addIconWidget(data)
            }
            showSampleViewIfNeeded()
            return
        }
        if (requestWidgetPin()) {
            val data = labeledIcons.removeLastOrNull()
            if (data != null) {
                addIconWidget(data)
            }
        }
        showSampleViewIfNeeded()
    }

    /**
     * Uses the iconInfoSampleView1 flag in the widgetclubapp preferences (mode 0 equals
     * MODE_PRIVATE). The first call only sets the flag, and every later call shows the setup guide
     * toast unless the launcher counts as special.
     */
    fun showSampleViewIfNeeded() {
        val context = android.support.v4.media.session.b_2.appContext()
        val prefs = context.getSharedPreferences("widgetclubapp", 0)

        val isDone = prefs.getBoolean("iconInfoSampleView1", false)
        if (isDone) {
            if (!LauncherUtils.isSpecialLauncher(this)) {
                kotlin.collections.c_2.showToast(
                    applicationContext,
                    "getApplicationContext(...)",
                    R.string.settingwidgeticonguidemsg,
                    applicationContext
                )
            }
            return
        }
        // The first call sets the flag without showing the toast.
        lifecycleScope.launch {
            getSharedPreferences("widgetclubapp", MODE_PRIVATE).edit()
                .putBoolean("iconInfoSampleView1", true)
                .apply()
        }
    }


    /**
     * Does nothing while the activity is finishing or after its state is saved, when showing a
     * fragment would throw, and nothing if a sheet with this tag already exists. Otherwise it
     * marks the permission step completed and shows the onboarding sheet for icons in the given
     * mode.
     */
    fun showResultSheet(mode: IntroMode) {
        if (isFinishing || supportFragmentManager.isStateSaved) return
        if (supportFragmentManager.findFragmentByTag("com.sytenia.ui.howto.XiaomiShortcutPermissionBottomSheet:success") != null) return
        XiaomiCompat.setXiaomiShortcutPermissionCompleted()
        val args = app.utils.AppUtils
            .createStringBundle("target", TargetType.ICON.name)
            .apply { putString("mode", mode.name) }
        val sheet = OnboardingDialogFragment()
        sheet.arguments = args
        sheet.show(
            supportFragmentManager,
            "com.sytenia.ui.howto.XiaomiShortcutPermissionBottomSheet:success"
        )
    }

    /**
     * Shows the onboarding sheet for icons in INTRO mode and hands it onComplete.
     * handleShortcutRequest uses this callback to set awaitingPinResult.
     */
    fun showIntroSheet(onComplete: () -> Unit) {
        val sheet = OnboardingDialogFragment()
        val args = Bundle()
        args.putString("target", "ICON")
        args.putString("mode", "INTRO")
        sheet.arguments = args
        sheet.callback = onComplete
        sheet.show(
            supportFragmentManager, "com.sytenia.ui.howto.XiaomiShortcutPermissionBottomSheet:intro"
        )
    }


}
