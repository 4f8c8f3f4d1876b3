/*
 * Turns incoming deep-link URIs into NavigationHelper calls, shrinks bitmaps until their encoded
 * size fits under 1 MiB, runs a GIF search request and shows small alert dialogs. handleDeepLink
 * first saves any click id found in the query to preferences, for every host. It then routes by
 * scheme and host to one of two path-prefix rule enums, and returns true once a rule matches. The
 * two compress methods share one pattern: encode once, return the input unchanged if it already
 * fits, and otherwise step quality down or scale the bitmap down. Outside preferences, the only
 * shared state is ConsentManager.instance, created lazily under a lock on this object.
 */
package app.widget4

import app.widget.WidgetStyle
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.media.session.b_2
import androidx.appcompat.app.AppCompatActivity
import app.actions.ActionHandler
import app.network.ApiRequest
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.json.JsonParser
import app.logging2.Logger2
import app.prefs.PrefsUtils
import app.startup.ActionEvent
import app.ui.WidgetUtils
import store.ClickListener
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.TenorSearchResponse
import com.sytenia.model.DynamicHandleType
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Date
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Implements OkHttp's Callback, so the object itself can be handed to a call; both callbacks only
 * log.
 */
object UrlHandler : Callback {
    fun showAlert(activity: Activity, title : String = "", message : String = "") {
        val alertController = AlertDialogBuilder(title, message, DialogStyle.DIALOG, true)
        alertController.addAction(DialogAction(WidgetUtils.getAppString(R.string.btn_ok), ButtonStyle.DEFAULT, ActionEvent(14)))
        // The cast requires an AppCompatActivity; any other non-null Activity throws
        // ClassCastException here.
        alertController.show(activity as AppCompatActivity?)
    }

    /**
     * Re-encodes as JPEG when the quality-100 encoding exceeds 1,048,576 bytes. The returned
     * bitmap is decoded from those JPEG bytes, so it keeps the same dimensions but carries JPEG
     * loss and no alpha.
     */
    fun compressJpeg(bitmap: Bitmap): Bitmap {
        val sizeLimit : Int = 1024 * 1024
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)

        // Fitting on the first encode returns the same instance, so callers can't assume a new
        // bitmap.
        if (outputStream.size() > sizeLimit) { // sizeLimit = 1024 * 1024
            val compressedOutputStream = ByteArrayOutputStream()
            var quality = 100
            try {
                // Tries qualities 100, 95, … 10: after encoding at 10, quality drops to 5 and the
                // quality > 5 test ends the loop, so the result can still exceed the limit.
                do {
                    // Reset makes each pass measure only that quality's bytes.
                    compressedOutputStream.reset()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, compressedOutputStream)
                    quality -= 5
                } while (compressedOutputStream.size() > sizeLimit && quality > 5)
            } catch (e: Exception) {
                // Any failure while encoding falls back to the untouched input.
                return bitmap// return original instead of crashing
            }
            val imageBytes = compressedOutputStream.toByteArray()
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        }
        return bitmap
    }

    @JvmStatic
    fun compressWebp(bitmap: Bitmap, lossless: Boolean = false): Bitmap {
        val sizeLimit = 1024 * 1024
        if (lossless) {
            val os = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, os)
            // Already small enough as lossless WebP, so the input is returned as is.
            if (os.size() <= sizeLimit) return bitmap

            // 先尝试无损缩放（保细节）
            var current = bitmap
            var guard = 0
            val tmp = ByteArrayOutputStream()
            // guard++ compares before incrementing, so the body runs at most 8 times (guard 0..7);
            // the bitmap left after the last scale is returned without another size check.
            while (guard++ < 8) { // 最多缩8次，极端情况下也不会死循环
                tmp.reset()
                current.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, tmp)
                val size = tmp.size()
                if (size <= sizeLimit) return current
                // A 1-pixel side can't shrink further, so stop and return what there is.
                if (current.width <= 1 || current.height <= 1) break

                // 根据“面积与体积大致线性”的经验，估算缩放比例并留足余量
                val ratio = sqrt(sizeLimit.toDouble() / size.toDouble()).toFloat()
                // The cap forces at least a 15% cut per side even when nearly under the limit,
                // e.g. 1.2 MiB gives about 0.91, capped to 0.85.
                val safeRatio = ratio.coerceAtMost(0.85f) // 多压一点余量
                val newW = (current.width * safeRatio).roundToInt().coerceAtLeast(1)
                val newH = (current.height * safeRatio).roundToInt().coerceAtLeast(1)

                // Rounding can leave the size unchanged, e.g. 2 * 0.85 = 1.7 rounds back to 2;
                // stopping here avoids repeating identical passes.
                if (newW == current.width && newH == current.height) break
                val scaled = Bitmap.createScaledBitmap(current, newW, newH, true)
                // Only intermediate bitmaps are recycled: never the caller's input, and not when
                // createScaledBitmap handed back the same instance.
                if (scaled != current && current != bitmap && !current.isRecycled) current.recycle()
                current = scaled
            }
            return current
        } else {
            // 质量递减压缩
            val first = ByteArrayOutputStream()
            // The fit check uses a lossless encode, but the loop below uses lossy WebP at
            // qualities 100 down to 10, with the same stopping rule as the JPEG version.
            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, first)
            if (first.size() <= sizeLimit) return bitmap

            val outputStream = ByteArrayOutputStream()
            var quality = 100
            try {
                do {
                    outputStream.reset()
                    bitmap.compress(Bitmap.CompressFormat.WEBP, quality, outputStream)
                    quality -= 5
                } while (outputStream.size() > sizeLimit && quality > 5)
            } catch (e: Exception) {
                return bitmap // return original instead of crashing
            }
            val imageBytes = outputStream.toByteArray()
            // Falls back to the input if decoding yields null.
            return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size) ?:bitmap
        }
    }

    /**
     * Exact, case-sensitive match on the enum constant name; null when nothing matches.
     */
    fun parseLinkKind(rawValue : String) : ContentCategory? {
        ContentCategory.entries.forEach {
            if (it.name == rawValue) {
                return it
            }
        }
        return null
    }

    fun parseSourceKind(rawValue: String): WidgetSize? {
        return WidgetSize.entries.firstOrNull { it.name == rawValue }
    }

    /**
     * Returns true when the URL matched a known route, even if no navigation followed for lack of
     * an id.
     */
    fun handleDeepLink(url: Uri): Boolean {
        val urlString = url.toString()
        // For the custom scheme only the host equal to the premium raw value is handled, with
        // empty content and option.
        if (url.scheme == "sampleapp") {
            if (url.host == DynamicHandleType.premium.rawValue) {
                NavigationHelper.handleDynamicLink(DynamicHandleType.premium, "", "")
                return true
            }
            return false
        }
        else {
            // A URL without a path is rejected before any click id is saved.
            val urlPath = url.path ?: return false
            Logger2.debug()
            Logger2.trace()
            Logger2.trace()

            // Runs once; each break leaves the block early without touching preferences.
            do {
                // Checks the whole URL string, case-sensitively, as a quick pre-filter before the
                // query scan.
                if (!urlString.contains("irclickid", ignoreCase = false)) {
                    break
                }
                var imlickId: String? = null
                val queryParts = url.query?.split("&")
                if (queryParts != null) {
                    for (item in queryParts) {
                        // split always yields at least one element, so parts[0] is safe; for
                        // "irclickid=a=b" the value is just "a".
                        val parts = item.split("=")
                        if (parts[0] == "irclickid") {
                            // A decode failure or a missing value gives null, so nothing is
                            // stored.
                            imlickId = parts.getOrNull(1)?.let { runCatching { URLDecoder.decode(it, StandardCharsets.UTF_8.toString()) }.getOrNull() }
                            break
                        }
                    }
                }
                if (imlickId.isNullOrEmpty()) {
                    break
                }
                // Overwrites any earlier id and time, whatever host the URL has and even if
                // routing later returns false.
                PrefsUtils.writeStringPref(imlickId, "impactClickIdKey")
                PrefsUtils.writeDatePref(Date(), "impactClickDateKey")
                Logger2.debug("[impact][saved][clickId][pageLoad] $imlickId")
            } while (false)

            when (url.host) {
                "site.example", "link.site.example" -> {
                    var path = urlPath
                    // Strips the first matching locale prefix: "/ja/record/42" becomes
                    // "/record/42".
                    for (locale in listOf("/ar/", "/az/", "/bg/", "/cs/", "/da/", "/de/", "/el/", "/en/", "/es/", "/et/", "/fa/", "/fi/", "/fr/", "/hr/", "/hu/", "/id/", "/it/", "/iw/", "/ja/", "/ka/", "/km/", "/ko/", "/lt/", "/mn/", "/ms/", "/nl/", "/pl/", "/pt/", "/ro/", "/ru/", "/sk/", "/sl/", "/sr/", "/sv/", "/th/", "/tr/", "/uk/", "/vi/", "/zh-CN/", "/zh-TW/")) {
                        if (path.startsWith(locale)) {
                            path = "/${path.substring(locale.length)}"
                            break
                        }
                    }

                    // Picks the first entry, in declaration order, whose prefix starts the
                    // stripped path; otherwise unowned.
                    val ruleFragment = DecodeBitmapCoroutine3.entries.firstOrNull { path.startsWith(it.pathPrefix) }
                        ?: DecodeBitmapCoroutine3.unowned

                    // 路径是否带语言前缀
                    val skipLocale = urlPath.let { o -> listOf("/ar/", "/az/", "/bg/", "/cs/", "/da/", "/de/", "/el/", "/en/", "/es/", "/et/", "/fa/", "/fi/", "/fr/", "/hr/", "/hu/", "/id/", "/it/", "/iw/", "/ja/", "/ka/", "/km/", "/ko/", "/lt/", "/mn/", "/ms/", "/nl/", "/pl/", "/pt/", "/ro/", "/ru/", "/sk/", "/sl/", "/sr/", "/sv/", "/th/", "/tr/", "/uk/", "/vi/", "/zh-CN/", "/zh-TW/").any { o.startsWith(it) } }

                    when (ruleFragment) {
                        // "/record/42" splits to ["", "record", "42"], so the id sits at index 2;
                        // "/ja/record/42" puts it at index 3. A missing id skips navigation.
                        DecodeBitmapCoroutine3.record -> DynamicHandleType.record.let { t ->
                            url.path?.split("/")?.let { p ->
                                // with a locale segment the id moves one position further
                                val idStr = if (skipLocale) p.getOrNull(3) else p.getOrNull(2)
                                idStr?.let { NavigationHelper.handleDynamicLinkWithoutOption(t, it) }
                            }
                        }
                        DecodeBitmapCoroutine3.user -> DynamicHandleType.user.let { t ->
                            url.path?.split("/")?.let { p ->
                                val idStr = if (skipLocale) p.getOrNull(3) else p.getOrNull(2)
                                idStr?.let { NavigationHelper.handleDynamicLinkWithoutOption(t, it) }
                            }
                        }
                        DecodeBitmapCoroutine3.group -> DynamicHandleType.group.let { t ->
                            url.path?.split("/")?.let { p ->
                                val idStr = if (skipLocale) p.getOrNull(3) else p.getOrNull(2)
                                idStr?.let { NavigationHelper.handleDynamicLinkWithoutOption(t, it) }
                            }
                        }
                        else -> Unit
                    }
                    // Any matched rule returns true, including entries left to the else branch.
                    if (ruleFragment != DecodeBitmapCoroutine3.unowned) {
                        return true
                    }
                    return false
                }

                "go.site.example", "dynlink.example" -> {
                    // Prefixes are tested against the raw path here; there is no locale stripping
                    // on these hosts.
                    val ruleFragment = BitmapConfigSwitchMap.entries.firstOrNull { urlPath.startsWith(it.pathPrefix) }
                        ?: BitmapConfigSwitchMap.unowned
                    when (ruleFragment) {
                        BitmapConfigSwitchMap.user -> {
                            // The query needs t to resolve to a DynamicHandleType; c and o default
                            // to empty strings, and an unknown t does nothing.
                            val urlQuery = WidgetUtils.getQueryMap(url)
                            val targetId = urlQuery["t"]
                            if (targetId != null) {
                                val dynamicType = DynamicHandleType.fromRawValue(targetId)
                                if (dynamicType != null) {
                                    val content = urlQuery["c"] ?: ""
                                    val option = urlQuery["o"] ?: ""
                                    Logger2.debug(url.toString())
                                    NavigationHelper.handleDynamicLink(dynamicType, content, option)
                                }
                            }
                        }

                        // Contact links navigate with an empty id.
                        BitmapConfigSwitchMap.contact -> DynamicHandleType.contact.let { type -> NavigationHelper.handleDynamicLinkWithoutOption(type, "") }
                        BitmapConfigSwitchMap.group -> DynamicHandleType.group.let { type ->
                            val urlQuery = WidgetUtils.getQueryMap(url)
                            // The type is fixed, so the when always picks a single key: "c" for
                            // group and user, "i" for record. A missing key means no navigation.
                            val key: String = when (type) {
                                DynamicHandleType.record -> "i"
                                DynamicHandleType.user -> "c"
                                DynamicHandleType.group -> "c"
                                else -> ""
                            }
                            urlQuery[key]?.let { targetId ->
                                NavigationHelper.handleDynamicLink(type, targetId, "")
                            }
                        }
                        BitmapConfigSwitchMap.userInfo -> DynamicHandleType.user.let { type ->
                            val urlQuery = WidgetUtils.getQueryMap(url)
                            val key: String = when (type) {
                                DynamicHandleType.record -> "i"
                                DynamicHandleType.user -> "c"
                                DynamicHandleType.group -> "c"
                                else -> ""
                            }
                            urlQuery[key]?.let { targetId ->
                                NavigationHelper.handleDynamicLink(type, targetId, "")
                            }
                        }

                        BitmapConfigSwitchMap.record -> DynamicHandleType.record.let { type ->
                            val urlQuery = WidgetUtils.getQueryMap(url)
                            val key: String = when (type) {
                                DynamicHandleType.record -> "i"
                                DynamicHandleType.user -> "c"
                                DynamicHandleType.group -> "c"
                                else -> ""
                            }
                            urlQuery[key]?.let { targetId ->
                                NavigationHelper.handleDynamicLink(type, targetId, "")
                            }
                        }
                        else -> Unit
                    }
                    // As above, a match alone makes the method return true.
                    if (ruleFragment != BitmapConfigSwitchMap.unowned) {
                        return true
                    }
                    return false
                }
                else -> return false
            }
        }
    }

    /**
     * Matches on rawValue, not on the constant name; null when nothing matches.
     */
    fun parseFormat(rawValue : String) : ClickListener? {
        ClickListener.entries.forEach {
            if (it.rawValue == rawValue) {
                return it
            }
        }
        return null
    }

    fun parseChannel(rawValue : String) : InviteInfo? {
        InviteInfo.entries.forEach {
            if (it.rawValue == rawValue) {
                return it
            }
        }
        return null
    }

    /**
     * isAlternate switches both the title and description strings; confirm goes to
     * ActionHandler(context, 5) and cancel to ActionEvent(15).
     */
    fun showConfirmDialog(context: Context, isAlternate: Boolean) {
        val title = WidgetUtils.getAppString(if (isAlternate) R.string.Upgrade_plan_conditions_URL else R.string.IAP_Upgrade)
        val description = WidgetUtils.getAppString(if (isAlternate) R.string.Dialog_confirm_iap_info2_URL else R.string.Dialog_confirm_iap_info)
        val alertController = AlertDialogBuilder(title, description, DialogStyle.DIALOG, true)
        alertController.addAction(DialogAction(WidgetUtils.getAppString(R.string.Dialog_Confirm_button), ButtonStyle.DEFAULT, ActionHandler(context, 5)))
        alertController.addAction(DialogAction(WidgetUtils.getAppString(R.string.Cancel_button), ButtonStyle.DEFAULT, ActionEvent(15)))
        // Non-null cast: a Context that isn't an AppCompatActivity throws here.
        alertController.show(context as AppCompatActivity)
    }

    /**
     * Moves the BitmapToBase64 work onto the IO dispatcher and returns its result to the suspended
     * caller.
     */
    suspend fun processImageAsync(context: Context, imageUri: Uri?, maxPixel: Int) = withContext(Dispatchers.IO) {
        return@withContext BitmapToBase64(context, imageUri, maxPixel)
    }

    fun getStore(context: Context) : ConsentManager {
        // Double-checked creation: the second check inside the lock stops two racing callers from
        // each building an instance. The context is used only by the first call that creates it.
        return ConsentManager.instance ?: synchronized(this) {
            ConsentManager.instance ?: ConsentManager(context).also { ConsentManager.instance = it }
        }
    }

    suspend fun searchGifs(query : String, position: String?) : TenorSearchResponse? {
        val path = "/search-gifs"
        // Fixed limit of 20 results with a medium content filter; an empty query also adds
        // path=featured.
        val queryItems = mutableMapOf(Pair("q", query), Pair("limit", "20"), Pair("contentfilter", "medium"))
        if (query.isEmpty()) {
            queryItems["path"] = "featured"
        }
        if (MyApp.isJapanese) {
            queryItems["locale"]
        } else {
            queryItems["locale"]
        }
        // A non-null position is passed on as pos.
        position?.let {
            queryItems["pos"] = it
        }
        val request = ApiRequest(path, queryItems, null)
        try {
            // A failed cast, a null parse result or null results all throw into the catch, which
            // logs and returns null.
            val result = WidgetHelper.awaitResult(request) as String
            Logger2.debug()
            val response = JsonParser().parse(TenorSearchResponse::class.java, result)!!
            // Results without a gif media format are dropped, and the returned response is a copy
            // holding only the kept ones.
            val filterResults = response.getResults()!!.filter { result1 ->  result1.media_formats.gif != null }
            // Remembers the query only when it is non-empty, found results and isn't "animated
            // loop"; commit writes synchronously.
            if (filterResults.isNotEmpty() && query.isNotEmpty() && query != "animated loop") {
                val context = b_2.appContext()
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putString("gifSearchWord", query)
                editor.commit()
            }
            return response.copy(results = filterResults)
        } catch (e: Exception) {
            Logger2.error()
        }
        return null
    }

    /**
     * Transport failures are only logged; nothing is retried.
     */
    override fun onFailure(call: Call, e: IOException) {
        Logger2.debug(e.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        // Logs the whole response on non-2xx status, otherwise only the body object.
        if (!response.isSuccessful) {
            Logger2.debug(response.toString())
        } else {
            Logger2.debug("${response.body}")
        }
    }
}
