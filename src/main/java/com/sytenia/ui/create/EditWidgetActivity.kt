/*
 * Edits one widget record in place. onCreate pulls the record, base record, design, size and edit
 * flags from ExtendedDataHolder, loads them into the shared WidgetStore and builds the option list
 * for the design's style. Broadcasts named in RECEIVER_ACTIONS, taps routed through
 * EditWidgetClickListener codes and thirteen result launchers feeding WidgetActivityResultHandler
 * kinds 0 to 12 drive the pickers and media tools. Picked files are copied, converted or scaled
 * into cacheDir or the widget_media folder and written into WidgetStore, followed by a
 * "reloadEditWidget" broadcast. Saving renders the preview container into the record,
 * uploadRecordImages sends images to Firebase Storage and flip URLs to Firestore, and advanceStep
 * counts up to heightDp and finishes.
 */
package com.sytenia.ui.create

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Geocoder
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.OpenableColumns
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.SetOptions
import app.widget4.FirestoreRepository
import app.group.actions.ActionBroadcastReceiver
import app.ui.adapters.MultiTypeRowAdapter
import app.ui.adapters.OptionType
import app.ui.adapters.OptionsAdapter
import app.ui.adapters.TitleGridSection
import app.ui.adapters.TitleItem
import app.ui.adapters.WidgetSection
import app.ui.mixed.ColorClickListener
import app.ui.mixed.MultiTypeAdapter
import lists.AdapterBuilder
import app.ui.mixed.TaskCompleteListener
import app.ui.mixed.UploadResultListener
import com.yalantis.ucrop.UCrop
import app.widget.flip.FlipWidgetPreview
import app.widget4.ExtendedDataHolder
import app.widget4.GifEditFrame
import app.widget4.StorageUtils
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import app.constants.Constants
import app.prefs.PrefsUtils
import app.strings.MessageDialogHelper
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.FrameContentRect
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.WidgetDesigns
import com.sytenia.model.BaseDetailViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.Locale
import java.util.UUID

/**
 * The widget editor. WidgetHelper.openEditWidget hands it the record, design and size under
 * MOVE_KEY; the pickers, crops, video and GIF tools report back through WidgetActivityResultHandler
 * and the "reloadEditWidget" broadcast, and saving writes the record and uploads its images.
 */
class EditWidgetActivity : AppCompatActivity(), ColorClickListener {

    /** The views the satellites reach through binding. */
    class Binding(val root: View) {
        /**
         * Each view is found once under the root passed in, so a changed layout id fails here, at
         * construction.
         */
        val previewContainer: FrameLayout = root.findViewById(R.id.p3_edit_preview_container)
        val previewLayout: FrameLayout = root.findViewById(R.id.p3_edit_preview_layout)
        val previewImage: ImageView = root.findViewById(R.id.p3_edit_preview_image)
        val list: RecyclerView = root.findViewById(R.id.p3_edit_list)
    }

    /** Preview size in pixels of the widget being edited. */
    inner class PreviewSizeProvider {
        /**
         * Widths and heights are in dp, multiplied by the screen density. For a medium widget at
         * density 2.75 the result is 350x170 dp, which becomes 962x467 px after truncation.
         */
        fun previewSize(): Size {
            val density = resources.displayMetrics.density
            // Only small is 170 wide; every other size is 350 wide.
            val width = (if (widgetType == WidgetSize.small) 170 else 350) * density
            // Only large is 350 tall; every other size is 170 tall.
            val height = (if (widgetType == WidgetSize.large) 350 else 170) * density
            return Size(width.toInt(), height.toInt())
        }
    }

    lateinit var binding: Binding
    lateinit var adapter: MultiTypeAdapter
    lateinit var photoAdapter: MultiTypeAdapter
    var constraintRoot: ConstraintLayout? = null
    val sizeProvider = PreviewSizeProvider()
    /**
     * Returning true marks each message as handled.
     */
    val eventBus = Handler(Looper.getMainLooper()) { message ->
        // ZipExtractThread reports the number of fonts it unpacked in arg1.
        if (message.arg1 > 0) showSavedMessage() else Toast.makeText(this, R.string.no_font_file, Toast.LENGTH_SHORT).show()
        true
    }

    /**
     * Replaced in onCreate from the handed-over data and then shared with
     * WidgetStore.currentRecord as the same object.
     */
    var entity: RecordWidgetEntity = RecordWidgetEntity()
    /**
     * Null unless the caller passed a base record.
     */
    var baseEntity: RecordWidgetEntity? = null
    var widgetDesign: WidgetDesigns = WidgetDesigns()
    var widgetType: WidgetSize = WidgetSize.small
    var isEdit = false
    var isTemplate = false
    /**
     * uploadRecordImages reads flipSrc, flipImages, backImage and backSrc from this record and
     * writes uploaded URLs back into its flipSrc.
     */
    var currentRecord: RecordWidgetEntity = RecordWidgetEntity()
    /**
     * areDraftsValid checks only this record's uid.
     */
    var draftEntity: RecordWidgetEntity = RecordWidgetEntity()
    /**
     * Read fresh on every access; it is false when the flag was never written.
     */
    val hasPremium: Boolean get() = getSharedPreferences("widgetclubapp", MODE_PRIVATE).getBoolean("isVip", false)

    /**
     * Created on first use, which is in onCreate. The same instance is then used to unregister in
     * onDestroy.
     */
    val broadcastManager: LocalBroadcastManager by lazy { EditWidgetLazyInit(this, 1).invoke() as LocalBroadcastManager }
    val receiver = ActionBroadcastReceiver(this, 18)

    val detailViewModel: BaseDetailViewModel by lazy { EditWidgetLazyInit(this, 0).invoke() as BaseDetailViewModel }

    /**
     * currentLayer decides between the single and multiple image pickers. layerTarget records
     * which crop was started, because background and battery crops share one cropLauncher.
     */
    var currentLayer = ImagePickerMode.BACKGROUND
    var layerTarget = ImagePickerMode.BACKGROUND
    /**
     * Set before gifLauncher opens, which tells apart a widget GIF from a battery-slot GIF on the
     * shared launcher.
     */
    var mediaType = WidgetKind.WIDGET_GIF
    var mediaItems: MutableList<GifEditFrame> = ArrayList()
    var imageUri: Uri? = null
    var pendingMediaUri: Uri? = null
    var pendingImageName: String? = null
    var pendingRequestIndex = -1
    /**
     * Another name for pendingRequestIndex; both read and write the same value, with -1 meaning
     * none.
     */
    var pendingFlipIndex: Int
        get() = pendingRequestIndex
        set(value) { pendingRequestIndex = value }
    /**
     * -1 means no slot is selected. applyPickedImage and applyBitmap treat only 0..4 as slots.
     */
    var batterySlotIndex = -1
    var mascotGaugeIndex = -1
    var selectedIndex = -1
    var pageNumber = 0
    var flipCount = 0
    var canLoad = true
    var isFlipped = false
    var isLoading2 = false
    var busy = false
    var running = false
    var locationSent = false
    var currentStep = 0
    /**
     * The total step count: showStep shows it as the denominator, and advanceStep finishes once
     * currentStep reaches it.
     */
    var heightDp = 2
    var flipPreview: FlipWidgetPreview? = null
    var slidePreview: FlipWidgetPreview? = null

    /** Limits for an imported font archive: entries, copy buffer, whole archive, one file. */
    val maxSize = 100
    /**
     * 8192 bytes.
     */
    val maxSlotCount = 8192
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    val startedAt = 50L * 1024 * 1024
    /**
     * 20 × 1024 × 1024 = 20,971,520 bytes.
     */
    val minDurationMillis = 20L * 1024 * 1024

    val isPhotoStyle: Boolean get() = widgetDesign.designStyle.isPhoto

    /**
     * Like every launcher below, this is registered in a property initialiser, before the activity
     * starts, as registerForActivityResult requires. The permission results map goes to kind 5.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { WidgetActivityResultHandler(this, 5).onActivityResult(it) }
    val trimLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { WidgetActivityResultHandler(this, 0).onActivityResult(it) }
    val videoEditorLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { WidgetActivityResultHandler(this, 1).onActivityResult(it) }
    val backgroundRemovalLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { WidgetActivityResultHandler(this, 2).onActivityResult(it) }
    val cropLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { WidgetActivityResultHandler(this, 3).onActivityResult(it) }
    val flipCropLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { WidgetActivityResultHandler(this, 4).onActivityResult(it) }
    /**
     * The GetContent launchers deliver a nullable Uri, which is null when the user cancels.
     */
    val fontLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { WidgetActivityResultHandler(this, 6).onActivityResult(it) }
    val mediaLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { WidgetActivityResultHandler(this, 7).onActivityResult(it) }
    /**
     * PickVisualMedia also delivers null on cancel. This one and importOwnVideoLauncher feed kinds
     * 8 and 11.
     */
    val importVideoLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { WidgetActivityResultHandler(this, 8).onActivityResult(it) }
    val importPhotoLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { WidgetActivityResultHandler(this, 9).onActivityResult(it) }
    /**
     * Delivers a list of URIs, which is empty when the user cancels.
     */
    val multiImageLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { WidgetActivityResultHandler(this, 10).onActivityResult(it) }
    val importOwnVideoLauncher: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { WidgetActivityResultHandler(this, 11).onActivityResult(it) }
    /**
     * Shared by launchGifPicker and openBatteryPicker, which tell their results apart through
     * mediaType.
     */
    val gifLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { WidgetActivityResultHandler(this, 12).onActivityResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p3_activity_edit_widget)
        val root = findViewById<View>(R.id.p3_edit_root)
        // Null when the root layout isn't a ConstraintLayout.
        constraintRoot = root as? ConstraintLayout
        binding = Binding(root)
        // The real data is looked up in ExtendedDataHolder under the key passed as MOVE_KEY. Each
        // entry that is missing or has another type leaves its default in place.
        val data = intent.getStringExtra("MOVE_KEY")?.let { ExtendedDataHolder.getExtra(it) }
        (data?.get("EDIT_WIDGET_WIDGET_ENTITY") as? RecordWidgetEntity)?.let { entity = it }
        baseEntity = data?.get("EDIT_WIDGET_WIDGET_BASE_ENTITY") as? RecordWidgetEntity
        (data?.get("EDIT_WIDGET_WIDGET_DESIGN") as? WidgetDesigns)?.let { widgetDesign = it }
        (data?.get("EDIT_WIDGET_WIDGET_TYPE") as? WidgetSize)?.let { widgetType = it }
        // A missing or non-Boolean entry counts as false.
        isEdit = data?.get("EDIT_WIDGET_IS_EDIT") as? Boolean ?: false
        isTemplate = data?.get("EDIT_WIDGET_IS_TEMPLATE") as? Boolean ?: false
        // WidgetStore now holds the same object as entity, so edits made through either are seen
        // by both.
        WidgetStore.currentRecord = entity
        // Gets a fresh empty record when no base record was passed.
        WidgetStore.pendingRecord = baseEntity ?: RecordWidgetEntity()
        // The design is loaded before buildSections runs, because buildSections reads
        // WidgetStore.hasShadow.
        WidgetStore.loadDesign(widgetDesign)
        val section = WidgetSection(getString(R.string.smartphone_frame), widgetDesign.designStyle)
        // Both adapters wrap the same frames section.
        adapter = MultiTypeAdapter(section)
        photoAdapter = MultiTypeAdapter(section)
        binding.list.layoutManager = LinearLayoutManager(this)
        // The list shows the built sections, not adapter, so the observer below forwards adapter's
        // changes to it.
        binding.list.adapter = buildSections(section)
        // The editor's refreshes (adapter.notifyDataSetChanged) redraw the whole option list.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            // The refresh is posted, so it runs after the current change notification instead of
            // inside it.
            override fun onChanged() { binding.list.post { binding.list.adapter?.notifyDataSetChanged() } }
        })
        // Each pair maps a view id to the EditWidgetClickListener code for that view.
        listOf(R.id.p3_edit_back to 0, R.id.p3_edit_location to 2, R.id.p3_edit_date to 3, R.id.p3_edit_save to 4, R.id.p3_edit_help_prev to 7, R.id.p3_edit_help to 8)
            .forEach { (id, code) -> findViewById<View>(id).setOnClickListener(EditWidgetClickListener(this, code)) }
        // A tap on the preview steps its photos: a slide or flip design animates, any other shows the next one.
        val style = widgetDesign.designStyle
        // Slide is checked before flip, so a design that reports both styles gets code 5.
        binding.previewContainer.setOnClickListener(EditWidgetClickListener(this, if (style.isSlideStyle()) 5 else if (style.isFlip()) 6 else 1))
        val filter = IntentFilter()
        RECEIVER_ACTIONS.forEach { filter.addAction(it) }
        // Pairs with the unregister call in onDestroy.
        broadcastManager.registerReceiver(receiver, filter)
        // The colour chooser that the receiver opens answers under these keys.
        results.ResultListeners.register(this, "REQUEST_KEY", WidgetActionHandler(this, 3)) {}
        results.ResultListeners.register(this, "BATTERY_GAUGE_COLOR_REQUEST_KEY", WidgetActionHandler(this, 4)) {}
        // Queued on the view's message queue, so it runs after onCreate returns.
        binding.previewContainer.post(EditWidgetRunnable(this, 3))
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, so the receiver never sees a destroyed activity.
        broadcastManager.unregisterReceiver(receiver)
        super.onDestroy()
    }

    /** The option sections of the design being edited; each section's rows send the editor their taps. */
    fun buildSections(frames: WidgetSection): AdapterBuilder = AdapterBuilder().apply {
        // Only one picker section is added, chosen in this order: flip or slide, GIF, play, then a
        // background image as the fallback.
        val style = widgetDesign.designStyle
        when {
            style.isFlip() || style.isSlideStyle() -> add(OptionsAdapter(getString(R.string.select_flip_photos), style))
            style.isGifStyle() -> add(MultiTypeRowAdapter(getString(R.string.select_gif), 2))
            style.isPlayStyle() -> add(MultiTypeRowAdapter(getString(R.string.select_video), 6))
            else -> add(MultiTypeRowAdapter(getString(R.string.background_image), 3))
        }
        // Text designs get both a text row and a text grid section.
        if (style.isText) {
            add(MultiTypeRowAdapter(getString(R.string.create_widget_text_hint), 4))
            add(TitleGridSection(getString(R.string.create_widget_text_hint)))
        }
        // The frames section is added for every style.
        add(frames)
        add(TitleItem(getString(R.string.background_color), OptionType.backColor))
        add(TitleItem(getString(R.string.theme_color), OptionType.themeColor))
        // Depends on WidgetStore.hasShadow, which is set by the loadDesign call in onCreate before
        // this runs.
        if (WidgetStore.hasShadow) add(TitleItem(getString(R.string.shadow), OptionType.shadow))
        // The font row is added last for every style.
        add(MultiTypeRowAdapter(getString(R.string.font), 1))
    }

    /** A tapped colour of an option list: the first entry opens the colour chooser, the others are applied as they are. */
    override fun onColorClick(position: Int, color: String) {
        // "openColorPikcer" matches an entry in RECEIVER_ACTIONS, so the editor's own receiver
        // handles it. Other positions parse the colour string with Color.parseColor, which accepts
        // forms such as "#RRGGBB" and throws IllegalArgumentException on anything unknown, and
        // apply it through the same handler kind 3 that takes the colour chooser's answer.
        if (position == 0) broadcastManager.sendBroadcast(Intent("openColorPikcer"))
        else WidgetActionHandler(this, 3).invoke(android.graphics.Color.parseColor(color))
    }

    // ─── Preview and state ───

    fun loadWidgetData() {
        // The store's bitmap wins over the design's. When both are null the preview image is left
        // as it was.
        val bitmap = WidgetStore.backgroundBitmap ?: widgetDesign.backImage
        if (bitmap != null) {
            binding.previewLayout.visibility = View.VISIBLE
            binding.previewImage.setImageBitmap(bitmap)
        }
        // Fires the observer set up in onCreate, which also refreshes the option list.
        adapter.notifyDataSetChanged()
    }

    fun refreshWidgetData() {
        // The store is marked loaded before the redraw.
        WidgetStore.dataLoaded = true
        updatePreview()
    }

    fun updatePreview() {
        loadWidgetData()
        refreshPreviewLayout()
    }

    fun refreshPreviewLayout() {
        // requestLayout re-measures the container, and invalidate redraws it even if its size
        // doesn't change.
        binding.previewContainer.requestLayout()
        binding.previewContainer.invalidate()
    }

    fun refreshPhotoPreview() {
        photoAdapter.notifyDataSetChanged()
        refreshPreviewLayout()
    }

    fun updateFrameImage() {
        // The preview keeps its current image when the store has no widget bitmap.
        WidgetStore.widgetBitmap?.let { binding.previewImage.setImageBitmap(it) }
    }

    fun updateArmVisibility(root: ConstraintLayout) {
        // INVISIBLE keeps the view's layout space, so nothing around it moves.
        root.visibility = if (canLoad) View.VISIBLE else View.INVISIBLE
    }

    fun resetSession() {
        busy = false
        running = false
        isLoading2 = false
    }

    fun resetSelection() {
        // Returns the layer and crop target to BACKGROUND and forgets the slot and the pending
        // URI, so the next pick starts from scratch.
        currentLayer = ImagePickerMode.BACKGROUND
        layerTarget = ImagePickerMode.BACKGROUND
        batterySlotIndex = -1
        pendingMediaUri = null
    }

    fun finishImageLoading() {
        isLoading2 = false
        adapter.notifyDataSetChanged()
    }

    fun showLoadingState() {
        isLoading2 = true
        binding.previewLayout.visibility = View.VISIBLE
    }

    fun observeState(onUnlocked: Any?) {
        (onUnlocked as? Function0<*>)?.invoke()
        refreshWidgetData()
    }

    fun checkRequirements() {
        // Runs in lifecycleScope, so the save is cancelled if the activity is destroyed.
        lifecycleScope.launch { saveWidget() }
    }

    fun buildHelpItems(): List<Int> = listOf(R.string.create_widget_text_hint)

    /**
     * The store's record, which is the same object as entity unless something else has replaced it
     * in the store.
     */
    fun currentWidget(): RecordWidgetEntity = WidgetStore.currentRecord

    fun showVersionInfo() {
        adapter.notifyDataSetChanged()
    }

    fun showSavedMessage() {
        Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show()
        // The editor's own receiver listens for this action, so the preview reloads.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("reloadEditWidget"))
    }

    fun onImageLoadFailed() {
        // Clears the selection so that a failed image doesn't leave a slot or URI pending.
        resetSelection()
        Toast.makeText(this, R.string.something_went_wrong_with_image, Toast.LENGTH_SHORT).show()
    }

    fun onUploadFailed() {
        busy = false
        Toast.makeText(this, R.string.text_upload_fail, Toast.LENGTH_SHORT).show()
    }

    fun updateCity(cityName: String, latitude: Double, longitude: Double) {
        // Location updates can arrive repeatedly; only the first after a request is stored.
        if (locationSent) return
        locationSent = true
        // The old city is read before it is overwritten, so a change can be detected.
        val oldCity = PrefsUtils.readStringPref(Constants.CITY_KEY)
        PrefsUtils.writeStringPref(latitude.toString(), Constants.LATITUDE_KEY)
        PrefsUtils.writeStringPref(longitude.toString(), Constants.LONGITUDE_KEY)
        PrefsUtils.writeStringPref(cityName, Constants.CITY_KEY)
        // Coordinates are rewritten every time, but the weather cache is cleared only when the
        // city name changes. Saving the same city again keeps the cache.
        if (cityName != oldCity) PrefsUtils.removePref(Constants.WEATHER_CACHE_KEY)
        Toast.makeText(this, "\u2705 $cityName", Toast.LENGTH_SHORT).show()
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("reloadEditWidget"))
    }

    fun requestCityName(latitude: Double, longitude: Double, callback: (String) -> Unit) {
        lifecycleScope.launch {
            // Geocoder blocks, so the lookup runs on the IO dispatcher using the older synchronous
            // overload.
            val name = withContext(Dispatchers.IO) {
                runCatching {
                    @Suppress("DEPRECATION")
                    Geocoder(this@EditWidgetActivity, Locale.getDefault()).getFromLocation(latitude, longitude, 1)
                        ?.firstOrNull()?.locality
                }.getOrNull()
            }
            // A thrown error, no result or a null locality all become "". The callback runs on the
            // main thread, and not at all if the scope was cancelled first.
            callback(name ?: "")
        }
    }

    // ─── Pickers ───

    fun launchMediaPicker() {
        // The FLIP layer takes several images; every other layer takes one.
        if (currentLayer == ImagePickerMode.FLIP) multiImageLauncher.launch("image/*") else mediaLauncher.launch("image/*")
    }

    fun launchGifPicker() {
        // mediaType is set before the launch so the shared gifLauncher result can be told apart.
        mediaType = WidgetKind.WIDGET_GIF
        gifLauncher.launch(Intent(this, MakeGifActivity::class.java))
    }

    fun openGifPicker() = launchGifPicker()

    fun openBatteryPicker(mode: String) {
        if (mode == "video") {
            // This branch leaves mediaType unchanged.
            importVideoLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
        } else {
            // Marks the next GIF result as belonging to a battery slot.
            mediaType = WidgetKind.BATTERY_SLOT
            gifLauncher.launch(Intent(this, MakeGifActivity::class.java))
        }
    }

    fun launchYoutubePicker() {
        // The fragment reports back through WidgetActionHandler kind 11 and is shown under the tag
        // "YoutubeChannelSearch".
        WidgetSearchFragment().apply { callback = WidgetActionHandler(this@EditWidgetActivity, 11) }.show(supportFragmentManager, "YoutubeChannelSearch")
    }

    fun pickFontArchive() {
        fontLauncher.launch("*/*")
    }

    fun openVideoEditor(uri: Uri) {
        videoEditorLauncher.launch(
            Intent(this, WidgetVideoEditorActivity::class.java)
                .putExtra("extra_video_uri", uri)
                .putExtra("extra_widget_type", widgetType.name)
        )
    }

    fun cropImage(uri: Uri) {
        // The crop result is recorded as meant for the background.
        layerTarget = ImagePickerMode.BACKGROUND
        cropLauncher.launch(cropIntent(uri, "crop_${System.currentTimeMillis()}"))
    }

    fun launchBatteryCrop(uri: Uri) {
        layerTarget = ImagePickerMode.BATTERY_SLOT
        // Remembers the source URI alongside the battery crop target.
        pendingMediaUri = uri
        cropLauncher.launch(cropIntent(uri, "battery_crop_${System.currentTimeMillis()}"))
    }

    private fun cropIntent(source: Uri, name: String): Intent {
        // For a medium widget at density 2.75 the crop is fixed at a 962:467 ratio and capped at
        // 1924x934 px, twice the preview size.
        val size = sizeProvider.previewSize()
        val destination = Uri.fromFile(File(cacheDir, "$name.png"))
        return UCrop.of(source, destination)
            .withAspectRatio(size.width.toFloat(), size.height.toFloat())
            .withMaxResultSize(size.width * 2, size.height * 2)
            .getIntent(this)
    }

    // ─── Applying picked media ───

    fun importMedia(uri: Uri) {
        // imageUri is stored before decoding starts in the coroutine.
        imageUri = uri
        lifecycleScope.launch { setBitmapCoroutine(this@EditWidgetActivity, uri) }
    }

    fun applyPickedImage(uri: Uri) {
        val slot = batterySlotIndex
        // Slots 0..4 go to ApplySlotImageTask; any other index, including -1, imports the image as
        // ordinary media.
        if (slot in 0..4) lifecycleScope.launch(block = ApplySlotImageTask(this, slot, uri)) else importMedia(uri)
    }

    fun applyBitmap(bitmap: Bitmap): Boolean {
        val slot = batterySlotIndex
        // Returns false, leaving the bitmap unused, when no slot is selected.
        if (slot !in 0..4) return false
        // The bitmap is first capped at twice the preview size and then saved as WEBP in
        // widget_media.
        val path = saveBitmapToFile(this, scaleToWidgetSize(this, bitmap))
        applySlotImage(this, slot, path, "")
        return true
    }

    fun applyImageUri(uri: Uri) {
        // Clears any pending URI before applying.
        pendingMediaUri = null
        applyPickedImage(uri)
    }

    fun importBitmaps(uris: List<Uri>) {
        // The loader gets the URIs together with WidgetStore.MAX_FLIP_IMAGES.
        lifecycleScope.launch { SelectedImageLoader(this@EditWidgetActivity, uris, WidgetStore.MAX_FLIP_IMAGES)() }
    }

    fun resizeBitmap(bitmap: Bitmap): Bitmap? = scaleToWidgetSize(this, bitmap)

    suspend fun decodeBitmap(input: String): Bitmap? = withContext(Dispatchers.IO) {
        // A blank input gives null before any I/O.
        val uri = parseImageUri(input) ?: return@withContext null
        // Null when no stream opens or decoding fails; exceptions are swallowed by runCatching.
        runCatching { contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
    }

    fun queryDisplayNameAndSize(uri: Uri): Pair<String?, Long?> {
        // A null cursor falls through to the fallback. use closes the cursor even when the return
        // inside it exits early.
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 for a missing column, which yields null for that
                // field.
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                return Pair(
                    if (nameIndex >= 0) cursor.getString(nameIndex) else null,
                    if (sizeIndex >= 0) cursor.getLong(sizeIndex) else null
                )
            }
        }
        // Fallback when the query gives nothing: the URI's last path segment, with an unknown
        // size.
        return Pair(uri.lastPathSegment, null)
    }

    fun resolveFileExtension(uri: Uri, default: String): String {
        val name = queryDisplayNameAndSize(uri).first ?: return default
        // "clip.MOV" gives "MOV" with its case kept, while "clip" with no dot gives the default.
        return name.substringAfterLast('.', "").ifEmpty { default }
    }

    fun copyUriToCache(uri: Uri, name: String, extension: String): File {
        // The random UUID keeps repeated copies under the same name from colliding.
        val file = File(cacheDir, "${name}_${UUID.randomUUID()}.$extension")
        // copyUriToFile throws IOException when the URI has no stream, so the caller must handle
        // the failure.
        copyUriToFile(uri, this, file)
        return file
    }

    /**
     * Lives in filesDir, so it survives cache clearing. mkdirs does nothing when the folder
     * already exists.
     */
    fun mediaDirectory(): File = File(filesDir, "widget_media").apply { mkdirs() }

    /** Copies a GIF into the app's media folder so the widget keeps it. */
    fun convertAndCopyGif(file: File): File? {
        if (!file.exists()) return null
        val target = File(mediaDirectory(), "gif_${UUID.randomUUID()}.gif")
        // copyTo throws if the copy fails, so there is no null result for that case.
        file.copyTo(target, overwrite = true)
        return target
    }

    /** Turns a video file into a GIF in the media folder. */
    fun convertToGif(file: File): File? {
        val output = File(mediaDirectory(), "gif_${UUID.randomUUID()}.gif")
        // Blocks until FFmpeg finishes. -y overwrites the output, fps=10 keeps ten frames a
        // second, and scale=320:-1 sets the width to 320 with the height following the aspect
        // ratio.
        val session = com.arthenica.ffmpegkit.FFmpegKit.execute("-y -i ${file.absolutePath} -vf fps=10,scale=320:-1 ${output.absolutePath}")
        // Null when FFmpeg fails or writes no file.
        return if (com.arthenica.ffmpegkit.ReturnCode.isSuccess(session.returnCode) && output.exists()) output else null
    }

    fun convertVideoToMp4(file: File, name: String): File? {
        val output = File(cacheDir, "${name}_${UUID.randomUUID()}.mp4")
        // Re-encodes the video stream with the mpeg4 encoder into a cache file.
        val session = com.arthenica.ffmpegkit.FFmpegKit.execute("-y -i ${file.absolutePath} -c:v mpeg4 ${output.absolutePath}")
        return if (com.arthenica.ffmpegkit.ReturnCode.isSuccess(session.returnCode) && output.exists()) output else null
    }

    /** Keeps a video that is already MP4 and re-encodes any other container. */
    fun suspendedMiddleBase(file: File): File? =
        if (file.extension.equals("mp4", ignoreCase = true)) file else convertVideoToMp4(file, "battery_slot_video")

    /**
     * The download runs on the IO dispatcher.
     */
    suspend fun downloadGifSuspend(url: String, fileName: String): String? =
        withContext(Dispatchers.IO) { downloadGifCoroutine(url, this@EditWidgetActivity, fileName) }

    suspend fun downloadTenorVideoSuspend(url: String): File? =
        withContext(Dispatchers.IO) {
            // Any network or file error becomes a null result.
            runCatching {
                val file = File(cacheDir, "tenor_${UUID.randomUUID()}.mp4")
                // Both the network stream and the file stream are closed by use.
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                file
            }.getOrNull()
        }

    fun validateBatteryPhotos(): Boolean {
        if (widgetDesign.designStyle.isBatteryPhotoStyle()) {
            // Counts the slots whose value has non-empty text. For example, 3 filled out of 4
            // shows the toast and returns false; styles other than battery photo always pass.
            val filled = WidgetStore.recentItems.count { it.toString().isNotEmpty() }
            if (filled < WidgetStore.recentItems.size) {
                Toast.makeText(this, R.string.alert_install_failure, Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return true
    }

    /**
     * A draft with an empty uid counts as valid, as does one whose uid matches the signed-in user.
     */
    fun areDraftsValid(): Boolean = draftEntity.uid.isEmpty() || draftEntity.uid == MyApp.userId

    /** Shows the first of the widget's images (WidgetStore.tags) in the preview. */
    suspend fun loadPreviewBitmap(): Bitmap? {
        // Null when the store has no tags.
        val path = WidgetStore.tags.firstOrNull()?.toString() ?: return null
        // The file is decoded on IO, and the view updates below run back on the caller's
        // dispatcher.
        val bitmap = withContext(Dispatchers.IO) { BitmapFactory.decodeFile(path) }
        if (bitmap != null) {
            binding.previewLayout.visibility = View.VISIBLE
            binding.previewImage.setImageBitmap(bitmap)
        }
        return bitmap
    }

    // ─── Save ───

    /** Draws the preview into the record before it is saved. */
    suspend fun savePreview() {
        val container = binding.previewContainer
        // A container that hasn't been laid out has size 0, which createBitmap rejects, so each
        // side is coerced to at least 1.
        val width = container.width.coerceAtLeast(1)
        val height = container.height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Draws the container's current content, children included, into the bitmap.
        container.draw(android.graphics.Canvas(bitmap))
        WidgetStore.saveToRecord(widgetType, widgetDesign.designStyle, bitmap)
    }

    suspend fun saveWidget() {
        // The preview is drawn into the record before the save coroutine runs, so the saved record
        // includes it.
        savePreview()
        saveWidgetCoroutine(this)
    }

    fun showStep(step: Int) {
        currentStep = step
        // With heightDp 2, step 1 shows "1/2".
        MessageDialogHelper.instance.showTimedDialog(this, getString(R.string.saving_widget), "$step/$heightDp")
    }

    fun advanceStep() {
        showStep(currentStep + 1)
        // With heightDp 2 and currentStep 1, advanceStep shows "2/2", then closes the dialogs,
        // broadcasts "updateProfile" and finishes.
        if (currentStep >= heightDp) {
            busy = false
            MessageDialogHelper.dismissAll()
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show()
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("updateProfile"))
            finish()
        }
    }

    /** Uploads the preview image and, when there is one, the background image of the record. */
    @Suppress("UNCHECKED_CAST")
    fun uploadRecordImages(bitmap: Bitmap, docId: String) {
        // All uploads go under users/<uid>/records/<docId> in Firebase Storage.
        val uid = MyApp.userId
        val base = StorageUtils.storage.reference.child("users/$uid/records/$docId")
        // Picked photos are held by their local (cache) path: they are uploaded, and the record holds their URLs.
        val picked = currentRecord.flipSrc.indices.filter { !currentRecord.flipSrc[it].startsWith("http") && it < currentRecord.flipImages.size }
        // Each upload is chained to a downloadUrl request, so every task ends with the file's URL.
        val flipUploads = picked.map { i -> base.child("flip_$i.png").let { ref -> ref.putBytes(pngBytes(currentRecord.flipImages[i])).continueWithTask { ref.downloadUrl } } }
        // whenAllSuccess keeps list order, so result n belongs to picked[n]. An empty list
        // succeeds at once. Any failed upload makes reading result throw, which fails this step
        // and leads to onUploadFailed.
        Tasks.whenAllSuccess<Uri>(flipUploads).continueWithTask { uploaded ->
            uploaded.result.forEachIndexed { n, url -> currentRecord.flipSrc[picked[n]] = url.toString() }
            // The Firestore write is skipped when nothing new was uploaded. SetOptions.merge keeps
            // the document's other fields.
            if (picked.isEmpty()) Tasks.forResult<Void>(null) else FirestoreRepository.firestore.collection("users").document(uid).collection("records").document(docId)
                .set(mapOf("content" to mapOf("flipSrc" to currentRecord.flipSrc)), SetOptions.merge())
        }.addOnCompleteListener { flipResult ->
            if (!flipResult.isSuccessful) { onUploadFailed(); return@addOnCompleteListener }
            // The main image is uploaded only after the flip step has succeeded.
            val imageRef = base.child("image.png")
            imageRef.putBytes(pngBytes(bitmap))
                .continueWithTask { imageRef.downloadUrl }
                .addOnCompleteListener { TaskCompleteListener(UUID.randomUUID(), uid, docId, this, 3).onComplete(it as Task<Any?>) }
        }
        // The background upload runs in parallel with the flip chain and doesn't depend on it.
        val back = currentRecord.backImage
        // Runs only when there is a background bitmap and no background URL yet.
        if (back != null && currentRecord.backSrc.isEmpty()) {
            val backRef = base.child("back.png")
            backRef.putBytes(pngBytes(back))
                .continueWithTask { backRef.downloadUrl }
                .addOnCompleteListener { UploadResultListener(UUID.randomUUID(), uid, docId, this, backRef.path).onComplete(it as Task<Any?>) }
        }
    }

    /**
     * PNG is lossless, so the quality value is ignored.
     */
    private fun pngBytes(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()

    companion object {
        const val REQUEST_PICK_FILES = 1001

        /** The actions ActionBroadcastReceiver handles for the editor (its kind 18). */
        val RECEIVER_ACTIONS = listOf(
            "reloadBirthday", "reloadEditWidget", "reloadEditWidgetPreviewOnly", "openImagePicker",
            "openBatterySlotImagePicker", "openBatterySlotGifPicker", "openBatterySlotFilePicker",
            "openBatterySlotVideoPicker", "openBatteryMascotGaugeColorPicker", "openColorPikcer",
            "openDatePikcer", "openTextPikcer", "openFontPikcer", "openGifPicker", "clearGifSelection",
            "openVideoPicker", "openOwnVideoPicker", "openYoutubePicker", "openFlipImagePicker",
            "editFlipImage", "updateFlipPhotoHeader"
        )

        // A null input gives null without any I/O.
        @JvmStatic
        suspend fun decodeBitmap(activity: EditWidgetActivity, input: String?): Bitmap? =
            if (input == null) null else activity.decodeBitmap(input)

        /** Opens the background-removal screen on a copy of the bitmap; false when it can't. */
        @JvmStatic
        suspend fun launchBackgroundRemoval(activity: EditWidgetActivity, bitmap: Bitmap?): Boolean {
            // Returns false, launching nothing, for a null bitmap or when the write fails.
            if (bitmap == null) return false
            val file = withContext(Dispatchers.IO) {
                runCatching {
                    // Uses a fixed file name, so each call overwrites the previous source.
                    File(activity.cacheDir, "background_removal_source.png").also { f ->
                        FileOutputStream(f).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    }
                }.getOrNull()
            } ?: return false
            // Runs back on the caller's dispatcher after the write on IO has finished.
            activity.backgroundRemovalLauncher.launch(
                Intent(activity, BackgroundRemovalActivity::class.java).putExtra("image_path", file.absolutePath)
            )
            return true
        }

        @JvmStatic
        fun parseImageUri(path: String): Uri? {
            if (path.isBlank()) return null
            return if (path.startsWith("/")) Uri.fromFile(File(path)) else Uri.parse(path)
        }

        @JvmStatic
        fun copyUriToFile(uri: Uri, context: Context, file: File) {
            // Throws instead of returning silently when no stream opens; use then closes both
            // streams.
            val input = context.contentResolver.openInputStream(uri) ?: throw java.io.IOException("no stream for $uri")
            input.use { stream -> FileOutputStream(file).use { stream.copyTo(it) } }
        }

        @JvmStatic
        fun saveBitmapToFile(activity: EditWidgetActivity, bitmap: Bitmap): String {
            // WEBP at quality 90 is lossy; the general WEBP constant is deprecated, hence the
            // suppression.
            val file = File(activity.mediaDirectory(), "image_${UUID.randomUUID()}.webp")
            @Suppress("DEPRECATION")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.WEBP, 90, it) }
            return file.absolutePath
        }

        @JvmStatic
        fun bitmapPngToFile(activity: EditWidgetActivity, bitmap: Bitmap): String {
            val file = File(activity.mediaDirectory(), "image_${UUID.randomUUID()}.png")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file.absolutePath
        }

        // Gives null for a null or missing file, or when decoding fails.
        @JvmStatic
        fun decodeFileBitmap(activity: EditWidgetActivity, file: File?): Bitmap? =
            if (file == null || !file.exists()) null else BitmapFactory.decodeFile(file.absolutePath)

        @JvmStatic
        fun loadBitmap(activity: EditWidgetActivity, file: File): Bitmap? {
            if (!file.exists()) return null
            // A file that doesn't decode as an image, such as an MP4, falls back to its first
            // video frame.
            return BitmapFactory.decodeFile(file.absolutePath) ?: replaceTextViewWithEditText(activity, file)
        }

        /** The first frame of a video file. */
        @JvmStatic
        fun replaceTextViewWithEditText(activity: EditWidgetActivity, videoFile: File?): Bitmap? {
            // A null file gives null without creating a retriever.
            if (videoFile == null) return null
            val retriever = MediaMetadataRetriever()
            return try {
                retriever.setDataSource(videoFile.absolutePath)
                // The time is in microseconds, so 0 asks for the frame at the start.
                retriever.getFrameAtTime(0)
            } catch (e: Exception) {
                // Any failure, such as a file the retriever can't read, gives null.
                null
            } finally {
                // The retriever is released on every path, including failures.
                retriever.release()
            }
        }

        @JvmStatic
        fun resolveVideoPath(activity: EditWidgetActivity, uri: Uri): String? {
            if (uri.scheme == "file") return uri.path
            // Other schemes are copied into the cache with the extension taken from the display
            // name ("mp4" when there is none); any failure gives null.
            return runCatching { activity.copyUriToCache(uri, "widget_video", activity.resolveFileExtension(uri, "mp4")).absolutePath }.getOrNull()
        }

        @JvmStatic
        fun scaleToWidgetSize(activity: EditWidgetActivity, bitmap: Bitmap): Bitmap {
            // Caps each side at twice the preview size. For a small widget at density 3 the
            // preview is 510x510, so a 3000x2000 bitmap scales by 0.34 to 1020x680.
            val size = activity.sizeProvider.previewSize()
            val scale = minOf(1f, size.width * 2f / bitmap.width, size.height * 2f / bitmap.height)
            // A bitmap that already fits is returned as the same object.
            if (scale >= 1f) return bitmap
            return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
        }

        /** The window of a frame image: the bounds of its transparent pixels (alpha <= 8), as fractions. */
        @JvmStatic
        fun computeFrameRect(activity: EditWidgetActivity, bitmap: Bitmap): FrameContentRect? {
            val width = bitmap.width
            val height = bitmap.height
            // Images 1 px or less on either side give null.
            if (width <= 1 || height <= 1) return null
            // Holds every pixel as an Int, which is width × height × 4 bytes of memory.
            val pixels = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
            var minX = width
            var minY = height
            var maxX = -1
            var maxY = -1
            for (y in 0 until height) for (x in 0 until width) {
                // The top byte of each ARGB pixel is its alpha. An alpha of 8 or less counts as
                // transparent.
                if (((pixels[y * width + x] ushr 24) and 0xFF) <= 8) {
                    if (x < minX) minX = x
                    if (y < minY) minY = y
                    if (x > maxX) maxX = x
                    if (y > maxY) maxY = y
                }
            }
            // No transparent pixel leaves maxX at -1, so the result is null.
            if (maxX < minX || maxY < minY) return null
            // For a 100x100 image with transparent pixels at x 20..79 and y 10..89, the result is
            // left 0.2, top 0.1, width 0.6 and height 0.8.
            val left = (minX.toFloat() / width).coerceIn(0f, 1f)
            val top = (minY.toFloat() / height).coerceIn(0f, 1f)
            // Coercing the width to at most 1 − left keeps left + width within 1; the height is
            // limited the same way.
            val w = ((maxX - minX + 1).toFloat() / width).coerceIn(0f, 1f - left)
            val h = ((maxY - minY + 1).toFloat() / height).coerceIn(0f, 1f - top)
            return if (w > 0f && h > 0f) FrameContentRect(left, top, w, h) else null
        }

        @JvmStatic
        fun deleteCachedEntry(activity: EditWidgetActivity, uri: String?) {
            // Gives up quietly when the input is null or blank or has no path.
            val path = uri?.let { parseImageUri(it) }?.path ?: return
            val file = File(path)
            // Only files under cacheDir or filesDir are deleted; paths anywhere else are left
            // alone.
            if (file.absolutePath.startsWith(activity.cacheDir.absolutePath) || file.absolutePath.startsWith(activity.filesDir.absolutePath)) file.delete()
        }

        /** Puts an image file into a battery slot of the edited widget. */
        @JvmStatic
        fun applySlotImage(activity: EditWidgetActivity, slotIndex: Int, path: String, source: String) {
            // The slot receives the bitmap only when the file decodes and the index exists in
            // favoriteItems.
            val bitmap = BitmapFactory.decodeFile(path)
            if (bitmap != null && slotIndex < WidgetStore.favoriteItems.size) {
                (WidgetStore.favoriteItems as MutableList<Any>)[slotIndex] = bitmap
            }
            // recentItems stores the source, or the image path when the source is empty. For a
            // plain image the source is "", so the path is stored.
            if (slotIndex < WidgetStore.recentItems.size) {
                (WidgetStore.recentItems as MutableList<Any>)[slotIndex] = source.ifEmpty { path }
            }
            // The slot selection is cleared before the refresh, so later picks don't go to this
            // slot.
            activity.batterySlotIndex = -1
            activity.adapter.notifyDataSetChanged()
            // The editor's own receiver listens for this action and reloads the preview.
            LocalBroadcastManager.getInstance(activity.applicationContext).sendBroadcast(Intent("reloadEditWidget"))
        }

        /** A GIF made for a battery slot: the preview image goes in the slot, the GIF is its source. */
        @JvmStatic
        fun applySavedGif(activity: EditWidgetActivity, slotIndex: Int, previewPath: String, gifPath: String) =
            applySlotImage(activity, slotIndex, previewPath, gifPath)

        /** A video for a battery slot: its first frame goes in the slot, the video is its source. */
        @JvmStatic
        fun applyVideoResult(activity: EditWidgetActivity, slotIndex: Int, framePath: String, videoPath: String) =
            applySlotImage(activity, slotIndex, framePath, videoPath)

        // Keeps only the selected GifEditFrame entries in their original order; items of any other
        // type are dropped.
        @JvmStatic
        fun toMediaItems(items: List<*>): MutableList<GifEditFrame> =
            items.filterIsInstance<GifEditFrame>().filter { it.selected }.toMutableList()
    }
}

/** A video picked from the device goes to the trimmer; its result comes back as type 0. */
fun VideoImportHandler(uri: Uri, activity: EditWidgetActivity): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
    activity.trimLauncher.launch(Intent(activity, VideoTrimActivity::class.java).putExtra("video_uri", uri))
}
