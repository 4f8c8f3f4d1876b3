/*
 * Builds one HTML page per widget size from that size's kind enums and their designs, loads it
 * into a WebView, and listens for taps through the JsBridge named Android. A tap path is split
 * into size, kind and style. fetchPreviewImage then asks the page for the design's image and
 * passes it to CreateWidgetCallback. launchPlay finds the matching catalog design and opens the
 * editor. A create option given in the intent waits until the page has loaded.
 */
package com.sytenia.ui.create

import android.annotation.SuppressLint
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.group.actions.ActionBroadcastReceiver
import app.ui.webview.WidgetWebViewClient
import app.widget.WidgetStyle
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import app.widget4.openEditWidget
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.FrameContentRect
import com.sytenia.entity.WidgetClassLarge
import com.sytenia.entity.WidgetClassMedium
import com.sytenia.entity.WidgetClassSmall
import com.sytenia.entity.WidgetDesigns
import com.sytenia.model.ShopViewModel
import lists.AdapterBuilder
import okhttp3.OkHttpClient

/**
 * The create screen: a size selector, and a WebView page listing the widget kinds of that size
 * with their designs. A tap on a design comes back as a "/create/<size>/<kind>/<style>" path and
 * opens the editor on that design (launchPlay).
 */
class CreateWidgetActivity : BaseActivityForEdgeToEdge() {

    class Binding(root: View) {
        val recyclerView: RecyclerView = root.findViewById(R.id.p3_create_list)
        val webView: WebView = root.findViewById(R.id.p3_create_web)
        val overlay: View = root.findViewById(R.id.p3_create_overlay)
    }

    /** The page's "Android" object: handleClick(url) reports the tapped design here. */
    inner class JsBridge {
        /**
         * JavascriptInterface methods run on a WebView background thread, hence the hop to the UI
         * thread; a URL without a path becomes "null" and is ignored.
         */
        @JavascriptInterface
        fun task(url: String) {
            runOnUiThread { handleUrlPath(Uri.parse(url).path.toString()) }
        }
    }

    lateinit var binding: Binding
    val webView: WebView get() = binding.webView
    val centerProgressBar: View get() = binding.overlay
    val httpClient = OkHttpClient()
    val broadcastManager: LocalBroadcastManager by lazy { CreateWidgetLazyInit(this, 0).invoke() as LocalBroadcastManager }
    val receiver = ActionBroadcastReceiver(this, 17)

    var widgetType: WidgetSize = WidgetSize.small
    var html: String = ""
    /** The page of each size, built from the widget kinds of that size and their designs. */
    val initialHtmlByType: Map<WidgetSize, String> by lazy {
        mapOf(
            WidgetSize.small to buildPage(WidgetSize.small, WidgetClassSmall.entries.map { Triple(it.rawValue, it.getLabel(), it.getPreviews()) }),
            WidgetSize.medium to buildPage(WidgetSize.medium, WidgetClassMedium.entries.map { Triple(it.rawValue, it.getLabel(), it.getPreviews()) }),
            WidgetSize.large to buildPage(WidgetSize.large, WidgetClassLarge.entries.map { Triple(it.rawValue, it.displayName, it.previews) })
        )
    }
    /**
     * Cleared by applyLaunchRequest, so the option is applied only once.
     */
    private var launchRequest: String? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p3_activity_create_widget)
        binding = Binding(findViewById(android.R.id.content))
        // With no size chosen yet, small is used and written back to WidgetStore.
        widgetType = WidgetStore.selectedType ?: WidgetSize.small
        WidgetStore.selectedType = widgetType
        launchRequest = intent.getStringExtra("extra_create_option")
        findViewById<View>(R.id.p3_create_back).setOnClickListener(CreateWidgetClickListener(this, 0))
        findViewById<View>(R.id.p3_create_reload).setOnClickListener(CreateWidgetClickListener(this, 1))
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = AdapterBuilder().apply { add(CreateSectionAdapter(widgetType)); add(CreateSectionAdapter(samplePreviews)) }
        // The carousel shows the creators of the shop list (the shop's own carousel, CreateSectionAdapter type 2).
        ShopViewModel().shopData().observe(this) { result ->
            samplePreviews.clear()
            // The first element of the shop result is taken as the creator list. samplePreviews is
            // shared by all instances of this screen and is replaced on each update.
            samplePreviews.addAll((result as Triple<*, *, *>).first as List<Any>)
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
        webView.settings.javaScriptEnabled = true
        // The page's handleClick calls window.Android.task, which this name binds to JsBridge.
        webView.addJavascriptInterface(JsBridge(), "Android")
        webView.webViewClient = WidgetWebViewClient(this, 1)
        broadcastManager.registerReceiver(receiver, IntentFilter("reloadCreateWidget"))
        CreateWidgetLazyInit(this, 1).invoke()
    }

    override fun onDestroy() {
        broadcastManager.unregisterReceiver(receiver)
        super.onDestroy()
    }

    fun refreshList() {
        widgetType = WidgetStore.selectedType ?: WidgetSize.small
        CreateWidgetTask(this, 0).run()
    }

    fun loadHtml(html: String) {
        // The base URL gives the page an https origin for relative links.
        webView.loadDataWithBaseURL("https://localhost/", html, "text/html", "utf-8", null)
    }

    fun onPageLoaded() {
        hideOverlay()
        // With a create option pending, task kind 5 runs only after the page is there.
        if (launchRequest != null) CreateWidgetTask(this, 5).run()
    }

    fun hideOverlay() {
        binding.overlay.visibility = View.GONE
    }

    /** "/create/<size>/<kind>[/<style>]" from the page opens the editor; anything else is ignored. */
    fun handleUrlPath(path: String) {
        // "/create/medium/clock/digital" gives size medium, kind clock and style digital, while
        // "/create/medium/clock" uses clock as the style too. Fewer parts, or another first part,
        // end here.
        val parts = path.trim('/').split('/')
        if (parts.size < 3 || parts[0] != "create") return
        // An unknown size name keeps the current widgetType.
        val option = CreateAppLinkOption(sizeOf(parts[1]), parts[2], parts.getOrElse(3) { parts[2] }, null, true)
        widgetType = option.widgetType
        fetchPreviewImage(option, CreateWidgetCallback(this, option, 1))
    }

    /** Applies the create option the screen was opened with, once the page is there. */
    fun applyLaunchRequest() {
        val request = launchRequest ?: return
        launchRequest = null
        // A bare "small/clock" gets the prefix and becomes "/create/small/clock".
        handleUrlPath(if (request.startsWith("/create")) request else "/create/$request")
    }

    fun applyItem(handleType: String, handleCode: String, preview: String) = launchPlay(handleType, handleCode, preview)

    /** Hands the src of the tapped design's image to [callback]; "" when the page has none. */
    fun fetchPreviewImage(option: CreateAppLinkOption, callback: (String) -> Any?) {
        // Options made without the WebView answer "" at once.
        if (!option.requiresWebView) {
            callback("")
            return
        }
        // Finds the element whose onclick holds this design's path, then its img, and reads
        // data-src before src; the answer is '' when nothing matches.
        val js = "(function(){var e=document.querySelector('[onclick*=\"/create/${option.widgetType.name}/${option.handleType}/${option.handleCode}\"] img');return e?(e.getAttribute('data-src')||e.src):'';})()"
        // evaluateJavascript returns the value JSON-encoded, so the quotes are trimmed, and a null
        // result arrives as the text null, which becomes "".
        webView.evaluateJavascript(js) { value -> callback(value?.trim('"').takeUnless { it == "null" } ?: "") }
    }

    /** Downloads the video or GIF of a play/GIF design, then opens the editor on it. */
    fun startWidgetCreation(url: String, createType: String, handleType: String, handleCode: String, frameRect: FrameContentRect) {
        // Task kind 1 runs on the UI thread first; the download and what follows run on a new
        // plain thread.
        CreateWidgetTask(this, 1).run()
        Thread { VideoDownloadTask(this, url, createType, handleType, frameRect, handleCode).invoke() }.start()
    }

    /** Opens the editor on the design named by [handleCode] (a style) of kind [handleType]. */
    fun launchPlay(handleType: String, handleCode: String, preview: String) {
        // The style is read from handleCode, then from handleType; if neither names a WidgetStyle,
        // nothing opens.
        val style = WidgetStyle.fromRawValue(handleCode) ?: WidgetStyle.fromRawValue(handleType) ?: return
        // Without a catalog match, a new design of that style is used; a non-empty preview
        // replaces its image name.
        val design = catalogDesign(handleType, style) ?: WidgetDesigns(designStyle = style)
        if (preview.isNotEmpty()) design.imageName = preview
        WidgetStore.selectedType = widgetType
        openEditWidget(this, WidgetStore.currentRecord, null, design, widgetType)
    }

    private fun catalogDesign(kind: String, style: WidgetStyle): WidgetDesigns? {
        // The kind is looked up among small kinds, then medium, then large; an unknown kind has no
        // designs.
        val previews: List<Any> = WidgetClassSmall.fromRawValue(kind)?.getPreviews()
            ?: WidgetClassMedium.fromRawValue(kind)?.getPreviews()
            ?: WidgetClassLarge.fromRawValue(kind)?.previews
            ?: emptyList()
        return previews.filterIsInstance<WidgetDesigns>().firstOrNull { it.designStyle == style }
    }

    /**
     * Matches the enum name exactly, such as "large"; any other text keeps widgetType.
     */
    private fun sizeOf(name: String): WidgetSize = WidgetSize.entries.firstOrNull { it.name == name } ?: widgetType

    private fun buildPage(size: WidgetSize, kinds: List<Triple<String, String, List<Any>>>): String {
        val body = StringBuilder()
        for ((raw, label, previews) in kinds) {
            body.append("<div class=\"type-title\"><h2 id=\"").append(raw).append("\">").append(label).append("</h2></div>")
            body.append("<div class=\"type-detail-tabs\"><ul class=\"custom-columns\">")
            // A kind with no designs still gets one entry, using the kind's own raw value as its
            // style.
            val styles = previews.filterIsInstance<WidgetDesigns>().map { it.designStyle.rawValue }.ifEmpty { listOf(raw) }
            for (style in styles) {
                body.append("<li class=\"custom-column\" data-tag-for=\"").append(raw)
                    .append("\" onclick=\"handleClick('/create/").append(size.name).append('/').append(raw).append('/').append(style)
                    .append("')\">").append(style).append("</li>")
            }
            body.append("</ul></div>")
        }
        // handleClick forwards to the bridge only when window.Android exists; changeTitleById lets
        // later script rename a kind's title by its id.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"><script>" +
            "function changeTitleById(id,t){var e=document.getElementById(id);if(e){e.textContent=t;}}" +
            "function handleClick(url){if(window.Android){window.Android.task(url);}}</script></head><body>" +
            body + "</body></html>"
    }

    companion object {
        /** The template carousel's creators (UserEntity). */
        @JvmField
        val samplePreviews: MutableList<Any> = ArrayList()
    }
}
