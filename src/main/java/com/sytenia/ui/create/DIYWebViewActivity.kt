/*
 * Hosts an HTML canvas page in a WebView and connects it to native image picking, cropping and
 * background removal. onCreate reads the entity handed over under MOVE_KEY, registers JsBridge as
 * the page's "Android" object and then loads CANVAS_PAGE. The page calls back through JsBridge,
 * and native code reaches the page only by evaluating script strings such as addImageFromBase64
 * and setObjectImageFromBase64, with images passed as PNG data URLs. The three result launchers
 * hand their results to CreateActivityCallback under kinds 0 to 2, editMode is stored before the
 * picker opens, and saveInProgress stays true from startComplete2 until the page calls saveImage.
 */
package com.sytenia.ui.create

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.mixed.MultiTypeAdapter
import app.ui.webview.WidgetWebViewClient
import app.widget4.ExtendedDataHolder
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.LightDIYEntity
import com.yalantis.ucrop.UCrop
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.URL

/**
 * The DIY canvas: a WebView page whose script draws the canvas. Images picked from the device
 * (cropped, or cut out in BackgroundRemovalActivity) and stickers are put on it; the list shows its
 * objects; saving runs the page's startSave, behind the premium check in WebViewValueCallback.
 */
class DIYWebViewActivity : BaseActivityForEdgeToEdge() {

    /**
     * setMode stores this just before the picker opens. selectEditTarget only ever chooses TEXT or
     * BACKGROUND, so UPLOAD holds only until the first selectEditTarget call.
     */
    enum class EditMode { TEXT, BACKGROUND, UPLOAD }

    /** What the canvas saves as: a still image or a live photo. */
    enum class CanvasMode { image, live }

    /**
     * Looks up the WebView once under the root FrameLayout, so later reads of webView don't repeat
     * findViewById.
     */
    class Binding(val rootView: FrameLayout) {
        val webView: WebView = rootView.findViewById(R.id.p3_diy_web)
    }

    /** What the page reads through canvasState(): the address of the canvas being edited. */
    inner class CanvasState {
        /**
         * Reads entity on every call, so it reflects the entity that onCreate may have swapped in
         * from the handed-over data. It is an inner class so that it can reach that field.
         */
        fun currentUrl(): String = entity.sourceURL
    }

    /** The page's "Android" object. */
    inner class JsBridge {
        @JavascriptInterface
        fun onEditorReady() {
            runOnUiThread { isEditorReady = true }
        }

        @JavascriptInterface
        fun onPreviewConfirmed() {
            runOnUiThread {
                // The listener is taken and cleared before it runs, so one confirmation fires it
                // at most once. A Runnable or a Kotlin no-argument function is run, and a value of
                // any other type is dropped.
                val listener = confirmListener
                confirmListener = null
                (listener as? Runnable)?.run() ?: (listener as? Function0<*>)?.invoke()
            }
        }

        @JavascriptInterface
        fun saveImage(dataUrl: String) {
            runOnUiThread {
                // Clears the flag that startComplete2 set, now that the page has returned its
                // image. Decoding runs in lifecycleScope, so it is cancelled if the activity is
                // destroyed first.
                saveInProgress = false
                lifecycleScope.launch { decodeDataUrlCoroutine(this@DIYWebViewActivity, dataUrl) }
            }
        }
    }

    lateinit var binding: Binding
    val webView: WebView get() = binding.webView
    lateinit var topBar: View
    lateinit var bottomMenuView: View
    lateinit var completeButton: View
    lateinit var saveButton: View
    var unusedButton: View? = null
    var unusedFlag = false
    lateinit var centerProgressBar: View
    lateinit var imageListContainer: View
    lateinit var imageListLoadingView: View
    lateinit var imageListRecyclerView: RecyclerView
    /**
     * Read by updateCompleteButtonPosition to decide whether the complete button is lifted above
     * the list; hideImageList clears it.
     */
    var imageListShown = false
    var imageListLoadingShown = false
    var activeJob: Job? = null
    /**
     * checkPreviewVisible cancels and clears this before it runs its action.
     */
    var pendingBackgroundJob: Job? = null
    var previewSavePending = false
    /**
     * True between startComplete2 and the page's saveImage callback.
     */
    var saveInProgress = false
    /**
     * Filled in onCreate from a string resource, because resources can't be read while fields are
     * being initialised.
     */
    var saveMessage = ""
    /**
     * Set in onCreate from entity.live: a live entity gives live, and any other gives image.
     */
    var mode = CanvasMode.image
    var editMode = EditMode.UPLOAD
    var selectedObjectId: String? = null
    /**
     * Only the page's onEditorReady call sets this.
     */
    var isEditorReady = false
    var itemSize: app.constants.ItemSize? = null
    var pendingElement: Any? = null
    /**
     * Typed Any? so it can hold either a Runnable or a Kotlin function; onPreviewConfirmed handles
     * both.
     */
    private var confirmListener: Any? = null
    /**
     * Stays an empty default entity unless onCreate finds one in the handed-over data.
     */
    var entity = LightDIYEntity()
    private val canvasState = CanvasState()

    /**
     * The launchers are registered as property initialisers, before the activity starts, which
     * registerForActivityResult requires. Each one passes its result to a CreateActivityCallback
     * with its own kind: 0 for background removal, 2 for crop and 1 for the picked image.
     */
    val backgroundRemovalLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { CreateActivityCallback(this, 0).onActivityResult(it) }
    val cropLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { CreateActivityCallback(this, 2).onActivityResult(it) }
    /**
     * GetContent delivers a nullable Uri, which is null when the user backs out of the picker.
     */
    val pickImageLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { CreateActivityCallback(this, 1).onActivityResult(it) }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p3_activity_diy_webview)
        binding = Binding(findViewById(R.id.p3_diy_root))
        topBar = findViewById(R.id.p3_diy_top_bar)
        bottomMenuView = findViewById(R.id.p3_diy_bottom_menu)
        completeButton = findViewById(R.id.p3_diy_complete)
        saveButton = findViewById(R.id.p3_diy_save)
        centerProgressBar = findViewById(R.id.p3_diy_progress)
        imageListContainer = findViewById(R.id.p3_diy_list_container)
        imageListLoadingView = findViewById(R.id.p3_diy_list_loading)
        imageListRecyclerView = findViewById(R.id.p3_diy_list)
        imageListRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The real data is looked up in ExtendedDataHolder under the key passed as MOVE_KEY. If
        // the key or the DIY_ENTITY entry is missing, or that entry has another type, the default
        // entity stays.
        val data = intent.getStringExtra("MOVE_KEY")?.let { ExtendedDataHolder.getExtra(it) }
        (data?.get("DIY_ENTITY") as? LightDIYEntity)?.let { entity = it }
        mode = if (entity.live) CanvasMode.live else CanvasMode.image
        saveMessage = getString(R.string.diy_saving_title)
        // Window insets on the root go to CreateActivityCallback kind 0, the same kind the
        // background-removal result uses.
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootView, CreateActivityCallback(this, 0))
        findViewById<View>(R.id.p3_diy_close).setOnClickListener(DiyWebViewClickListener(this, 4))
        findViewById<View>(R.id.p3_diy_play).setOnClickListener(DiyWebViewClickListener(this, 0))
        // The save and complete buttons share click code 1.
        saveButton.setOnClickListener(DiyWebViewClickListener(this, 1))
        completeButton.setOnClickListener(DiyWebViewClickListener(this, 1))
        findViewById<View>(R.id.p3_diy_list_close).setOnClickListener(DiyWebViewClickListener(this, 2))
        findViewById<View>(R.id.p3_diy_background).setOnClickListener { WebViewAction(this, 1).invoke() }
        findViewById<View>(R.id.p3_diy_sticker).setOnClickListener { WebViewAction(this, 2).invoke() }
        findViewById<View>(R.id.p3_diy_images).setOnClickListener { WebViewAction(this, 0).invoke() }
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        // Added before loadUrl because WebView only exposes an added object to pages loaded after
        // the call.
        webView.addJavascriptInterface(JsBridge(), "Android")
        webView.webViewClient = WidgetWebViewClient(this, 2)
        // The spinner stays visible until onPageLoaded or hideCenterProgress hides it.
        centerProgressBar.visibility = View.VISIBLE
        webView.loadUrl(CANVAS_PAGE)
    }

    /**
     * Returns the single CanvasState created with the activity.
     */
    fun canvasState(): CanvasState = canvasState

    /** Called when the page confirms the preview edit. */
    fun setOnConfirmListener(listener: Any?) {
        // Replaces any earlier listener. The page's onPreviewConfirmed runs the stored listener
        // once and then clears it.
        confirmListener = listener
    }

    /** A tapped canvas image is replaced by a picked image, cut out first for ITEM_CUTOUT. */
    fun selectEditTarget(target: EditTarget) {
        // ITEM maps to TEXT and ITEM_CUTOUT to BACKGROUND. Either way setMode opens the image
        // picker immediately.
        setMode(if (target == EditTarget.ITEM_CUTOUT) EditMode.BACKGROUND else EditMode.TEXT)
    }

    fun requireWebView(): WebView = webView

    fun onPageLoaded() {
        centerProgressBar.visibility = View.GONE
    }

    fun hideCenterProgress() {
        centerProgressBar.visibility = View.GONE
    }

    fun showErrorDialog(message: String) {
        // Shows the message as a long Toast.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun runJavascript(script: String) {
        // The result is discarded (null callback). evaluateJavascript has to be called on the UI
        // thread.
        webView.evaluateJavascript(script, null)
    }

    /** Runs [action] once the preview (recording overlay) is gone. */
    fun checkPreviewVisible(action: () -> Any?) {
        // Drops any pending background job and then runs the action synchronously on the caller's
        // thread.
        pendingBackgroundJob?.cancel()
        pendingBackgroundJob = null
        action()
    }

    fun hideImageList() {
        imageListShown = false
        // Posting ViewActionTask to the container's queue runs it after the current UI work has
        // finished.
        imageListContainer.post(ViewActionTask(this, 0))
    }

    fun updateCompleteButtonPosition() {
        // For example, when the list is shown and 300 px tall, translationY becomes -300 and the
        // button sits above the list; when the list is hidden the button returns to 0.
        val listHeight = if (imageListShown) imageListContainer.height.toFloat() else 0f
        completeButton.translationY = -listHeight
    }

    /** Picks an image for [editMode]'s target. */
    fun setMode(mode: EditMode) {
        editMode = mode
        // editMode is stored before the launch so that it is already set when the result comes
        // back. The picker accepts any image MIME type.
        pickImageLauncher.launch("image/*")
    }

    /** Asks the page for the canvas; WebViewValueCallback 2 saves it, behind the premium check. */
    fun startComplete2() {
        saveInProgress = true
        // evaluateJavascript returns the value JSON-encoded, for example "\"complete\"", and
        // passes it to WebViewValueCallback kind 2.
        webView.evaluateJavascript("document.readyState", WebViewValueCallback(this, 2))
    }

    fun setImageItems(items: List<ImageItem>) {
        imageListLoadingShown = true
        // The items are copied into a new ArrayList, so the adapter doesn't share the caller's
        // list. Row events go to DIYWebViewEventHandler kind 3.
        imageListRecyclerView.adapter = MultiTypeAdapter(ArrayList(items), DIYWebViewEventHandler(this, 3))
        imageListLoadingView.visibility = View.GONE
        imageListRecyclerView.visibility = View.VISIBLE
    }

    /** The page's object list: [{id, dataUrl, width, height, hasTransparent}, ...]. */
    fun parseImageItems(json: String): List<ImageItem> {
        // JSONArray throws JSONException on malformed text. Missing fields fall back to "", 0 or
        // false through the opt getters, and the thumbnail is left null for loadThumbnails to
        // fill.
        val array = JSONArray(json)
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            ImageItem(o.optString("id"), o.optString("dataUrl"), null, o.optInt("width"), o.optInt("height"), o.optBoolean("hasTransparent"))
        }
    }

    fun loadThumbnails(items: List<ImageItem>): List<ImageItem> = items.map { item ->
        val base64 = item.dataUrl.substringAfter("base64,", "")
        // Any decoding failure becomes a null thumbnail instead of an exception.
        val bitmap = runCatching { Base64.decode(base64, Base64.DEFAULT).let { BitmapFactory.decodeByteArray(it, 0, it.size) } }.getOrNull()
        // Scales to 120 px wide and keeps the aspect ratio, so a 400x300 image becomes 120x90. The
        // width is coerced to at least 1 to avoid dividing by zero, and the height to at least 1
        // because createScaledBitmap rejects 0.
        item.copy(thumbnail = bitmap?.let { Bitmap.createScaledBitmap(it, 120, (120f * it.height / it.width.coerceAtLeast(1)).toInt().coerceAtLeast(1), true) })
    }

    fun downloadAsBase64(url: String): String {
        // Blocks on the network and closes the stream through use, so it can't be called on the
        // main thread.
        val bytes = URL(url).openStream().use { it.readBytes() }
        // NO_WRAP keeps the Base64 on one line, so the result can be placed inside a script string
        // literal.
        return "data:image/png;base64," + Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    /** Scales a bitmap down to fit the screen. */
    fun scaleToScreen(bitmap: Bitmap): Bitmap {
        val metrics = resources.displayMetrics
        // For a 1080x2340 screen and a 2160x3000 bitmap, the scale is min(1, 0.5, 0.78) = 0.5,
        // giving 1080x1500.
        val scale = minOf(1f, metrics.widthPixels.toFloat() / bitmap.width, metrics.heightPixels.toFloat() / bitmap.height)
        // A bitmap that already fits is returned as the same object.
        if (scale >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
    }

    fun updateCanvasImage(bitmap: Bitmap, objectId: String) {
        // objectId is placed inside single quotes and the data URL inside double quotes. The
        // NO_WRAP Base64 from toDataUrl holds no quotes or line breaks.
        runJavascript("setObjectImageFromBase64('$objectId', \"${toDataUrl(bitmap)}\");")
    }

    fun uploadImage(bitmap: Bitmap) {
        // Unlike updateCanvasImage, this scales the bitmap to the screen before encoding it.
        runJavascript("addImageFromBase64(\"${toDataUrl(scaleToScreen(bitmap))}\");")
    }

    /** Cuts the image's background out in BackgroundRemovalActivity; CreateActivityCallback 0 takes the result. */
    fun openBackgroundRemoval(bitmap: Bitmap) {
        // Uses a fixed file name, so each call overwrites the previous source image.
        val file = File(cacheDir, "diy_background_source.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        backgroundRemovalLauncher.launch(Intent(this, BackgroundRemovalActivity::class.java).putExtra("image_path", file.absolutePath))
    }

    /** Returns the path of a drawable copied to the cache, for the page's control icons. */
    fun getIconPath(resId: Int): String? = runCatching {
        // Naming the file by resource id means each icon is rendered once and reused from then on.
        val file = File(cacheDir, "diy_icon_$resId.png")
        if (!file.exists()) {
            // A null drawable makes !! throw, and runCatching turns that into a null result.
            val drawable = getDrawable(resId)!!
            // Drawables without an intrinsic size report -1, and createBitmap rejects sizes of 0
            // or less, so each side is coerced to at least 1.
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            val canvas = android.graphics.Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        Uri.fromFile(file).toString()
    }.getOrNull()

    fun cropImage(uri: Uri) {
        // The timestamp gives every crop its own destination file.
        val destination = Uri.fromFile(File(cacheDir, "diy_crop_${System.currentTimeMillis()}.png"))
        cropLauncher.launch(UCrop.of(uri, destination).getIntent(this))
    }

    private fun toDataUrl(bitmap: Bitmap): String {
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return "data:image/png;base64," + Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP)
    }

    companion object {
        const val REQUEST_CODE = 1001
        /** The canvas page, from the app's assets. */
        const val CANVAS_PAGE = "file:///android_asset/diy/canvas.html"

        /**
         * These static forwarders pair up: hideCenterProgress and hideProgress do the same thing,
         * and so do showError and showErrorDialog.
         */
        @JvmStatic
        fun hideCenterProgress(activity: DIYWebViewActivity) = activity.hideCenterProgress()

        @JvmStatic
        fun hideProgress(activity: DIYWebViewActivity) = activity.hideCenterProgress()

        @JvmStatic
        fun showError(activity: DIYWebViewActivity, message: String) = activity.showErrorDialog(message)

        @JvmStatic
        fun showErrorDialog(activity: DIYWebViewActivity, message: String) = activity.showErrorDialog(message)
    }
}
