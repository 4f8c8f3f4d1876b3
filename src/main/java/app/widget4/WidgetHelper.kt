/*
 * Shared helpers for the app's widgets and screens: creating unique ids, keeping per-widget state
 * in a private preferences file, converting between Kotlin values and kotlinx JSON, formatting
 * dates, shaping bitmaps and rects, classifying the home launcher, opening screens, reporting
 * purchase conversions, finding event dates and choosing ad settings. Most navigation functions
 * follow one pattern: they make a fresh key with createUniqueId, store an ExtendedData map under
 * it in ExtendedDataHolder.instance, and pass only that key as the "MOVE_KEY" extra, so the target
 * screen must look the key up in the same holder. Each preference reader has a matching writer
 * that builds the same key, so a value is found only when widget id and target key both match. The
 * launcher checks start from the package that answers the HOME intent and classify it with
 * getLauncherTypeByName.
 */
package app.widget4

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.firestore.SetOptions
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.LightDIYEntity
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.RecordShopEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.TimeFormatType
import com.sytenia.entity.UserEntity
import com.sytenia.entity.WidgetDesigns
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity
import com.sytenia.model.DynamicHandleType
import com.sytenia.model.SearchType
import com.sytenia.model.TemplateSingleton
import com.sytenia.model.Visibility
import com.sytenia.ui.create.CreateIconsetActivity
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.create.EditWidgetActivity
import com.sytenia.ui.detail.DetailActivity
import com.sytenia.ui.detail.PopupShopActivity
import com.sytenia.ui.detail.ShopDetailActivity
import com.sytenia.ui.group.CreateGroupActivity
import com.sytenia.ui.group.GroupDetailActivity
import com.sytenia.ui.group.edit.EditImageActivity
import com.sytenia.ui.home.DownloadActivity
import com.sytenia.ui.home.HomeContainerActivity
import com.sytenia.ui.home.HomeDIYActivity
import com.sytenia.ui.home.HomeDetailActivity
import com.sytenia.ui.home.UserActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

import kotlin.coroutines.resume
import kotlin.math.roundToInt

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull

import app.actions.ActionHandler
import app.alert.AlertDialogBuilder as MessageDialogBuilder
import dialog.AlertDialogBuilder
import app.constants.Constants
import app.detail.TemplatePreviewDialog
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.widget.util2.ResponseUtils
import app.logging2.Logger2
import app.widget.WidgetStyle as WidgetOwnership
import prefs.Prefs as PrefsUtils
import app.network.ApiRequest
import app.search.SubscriptionType as PurchaseType
import app.search.TaskCompleteHandler
import app.ui.WidgetUtils
import app.ui.WrappedValue
import app.utils.AppUtils

// ─── UUID ───

fun createUniqueId(): String = "${UUID.randomUUID()}${formatFileTimestamp(Date())}"

// ─── SharedPreferences ───

fun readLastDataHash(appWidgetId: Int?, targetKey: String): String {
    // The key comes from buildLastDataHashKey, the same builder saveLastDataHash uses, so a hash
    // written for one widget id and target key is found only with that same pair.
    val key = buildLastDataHashKey(appWidgetId, targetKey)
    // The result is "" when nothing is stored under the key or when the preferences object is
    // null.
    val sharedPreferences = android.support.v4.media.session.b_2.appContext()
        .getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    return sharedPreferences?.getString(key, null) ?: ""
}

/**
 * The result is the stored index modulo count, so it always lies in 0 until count. A count of zero
 * or less returns 0 before the modulo runs, which avoids a division by zero. Example: stored value
 * 7 and count 3 give 7 % 3 = 1.
 */
fun getRotatedContentIndex(count: Int, appWidgetId: Int?, targetKey: String): Int {
    if (count <= 0) return 0
    // Unlike the tapped and hash keys, this key embeds appWidgetId directly, so a null id produces
    // a key ending in "_null" rather than a key without the suffix.
    val indexKey = "widget_content_index_${targetKey}_${appWidgetId}"
    val sharedPreferences = android.support.v4.media.session.b_2.appContext()
        .getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    val next = sharedPreferences?.getInt(indexKey, 0) ?: 0
    return next % count
}

/** Reads the tapped flag and clears it when it was set. */
fun consumeTappedFlag(appWidgetId: Int?, targetKey: String): Boolean {
    // Reading and then clearing makes each tap visible once. The first call after
    // setTappedFlag(key, true, id) returns true, and later calls return false until the flag is
    // set again.
    val key = getTappedKey(appWidgetId, targetKey)
    val sharedPreferences = android.support.v4.media.session.b_2.appContext()
        .getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    val isTapped = sharedPreferences?.getBoolean(key, false) ?: false
    if (isTapped) {
        // Clearing goes through setTappedFlag with the same widget id and target key, so it resets
        // exactly the entry that was just read.
        setTappedFlag(targetKey, false, appWidgetId)
        Logger2.performanceMarkB()
    }
    return isTapped
}

/**
 * With an id the key gets an "_<id>" suffix. Without one, the key is shared by every caller using
 * the same target key. Example: target "news" and id 5 give "widget_content_tapped_news_5".
 */
fun getTappedKey(appWidgetId: Int?, targetKey: String): String =
    if (appWidgetId != null) "widget_content_tapped_${targetKey}_$appWidgetId" else "widget_content_tapped_$targetKey"

/**
 * The same scheme as getTappedKey: target "news" with a null id gives
 * "widget_content_last_data_hash_news", and with id 5 it ends in "_5".
 */
fun buildLastDataHashKey(appWidgetId: Int?, targetKey: String): String =
    if (appWidgetId != null) "widget_content_last_data_hash_${targetKey}_$appWidgetId" else "widget_content_last_data_hash_$targetKey"

fun saveLastDataHash(targetKey: String, hash: String, appWidgetId: Int?) {
    // The hash is stored under the key readLastDataHash reads. When the preferences object is null
    // the function returns without writing anything.
    val key = buildLastDataHashKey(appWidgetId, targetKey)
    val sharedPreferences = android.support.v4.media.session.b_2.appContext()
        .getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE) ?: return
    AppUtils.saveStringPreference(sharedPreferences, key, hash)
}

fun setTappedFlag(targetKey: String, isTapped: Boolean, appWidgetId: Int?) {
    // This sets or clears the flag that consumeTappedFlag reads and then resets. A null
    // preferences object makes the call a no-op.
    val key = getTappedKey(appWidgetId, targetKey)
    val sharedPreferences = android.support.v4.media.session.b_2.appContext()
        .getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE) ?: return
    com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, key, isTapped)
}

// ─── JSON Parsing ───

fun JsonElement?.getJsonBoolean(): Boolean {
    // Only a primitive whose text equals "true", in any letter case, gives true. Objects, arrays,
    // JSON null, a missing element and strings such as "1" all give false.
    val primitive = this?.let { try { it as? JsonPrimitive } catch (_: Exception) { null } }
    return primitive?.content?.equals("true", ignoreCase = true) ?: false
}

fun JsonElement?.getJsonInt(): Int {
    // The content is parsed as a Long and narrowed to Int only when it fits in range. Quoted
    // numeric strings parse as well. Fractions, out-of-range values such as 3000000000,
    // non-numbers and non-primitives all fall back to 0.
    val primitive = this?.let { try { it as? JsonPrimitive } catch (_: Exception) { null } }
    return primitive?.longOrNull?.let {
        if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else null
    } ?: 0
}

/**
 * This returns the primitive's text without quotes. JSON null yields its literal content "null",
 * while objects, arrays and a null receiver yield "".
 */
fun JsonElement?.getJsonPrimitiveContent(): String =
    this?.let { try { it as? JsonPrimitive } catch (_: Exception) { null } }?.content ?: ""

/**
 * Arrays, primitives and null all become an empty map, so callers can look up keys without null
 * checks.
 */
fun JsonElement?.toJsonObjectOrEmpty(): Map<String, JsonElement> = this?.asObjectOrNull() ?: emptyMap()

fun JsonElement.asObjectOrNull(): JsonObject? =
    try { this as? JsonObject } catch (_: Exception) { null }

fun JsonElement.asArrayOrNull(): JsonArray? =
    try { this as? JsonArray } catch (_: Exception) { null }

/**
 * Only string primitives in the ISO pattern with milliseconds and a zone offset parse. Any other
 * element type or a parse failure returns null. The pattern is the one toJsonElement uses to write
 * Date values, so written dates read back.
 */
fun JsonElement.getJsonDate(): Date? =
    try {
        if (this is JsonPrimitive && isString) {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).parse(content)
        } else null
    } catch (_: Exception) { null }

// ─── Kotlin Any → JsonElement ───

/**
 * Converts a Kotlin value into a JsonElement; unsupported values become JsonNull.
 */
fun Any?.toJsonElement(): JsonElement = when (this) {
    // Maps, lists and arrays convert recursively, so nested containers become nested JSON.
    // WrappedValue is unwrapped to its inner value, and both Timestamp and Date are written as
    // strings in the pattern getJsonDate parses.
    null -> JsonNull
    is String -> JsonPrimitive(this)
    is Number -> JsonPrimitive(this)
    is Boolean -> JsonPrimitive(this)
    is Map<*, *> -> mapToJsonObject()
    is List<*> -> JsonArray(map { it.toJsonElement() })
    is Array<*> -> JsonArray(map { it.toJsonElement() })
    is WrappedValue -> value.toJsonElement()
    // Firestore hands its dates on as Timestamp; they take the Date form.
    is com.google.firebase.Timestamp -> toDate().toJsonElement()
    is Date -> JsonPrimitive(
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(this)
    )
    is JsonElement -> this
    else -> JsonNull
}

/** Keeps only the entries whose key is a String. */
fun Map<*, *>.mapToJsonObject(): JsonObject {
    // A linked map keeps the source map's iteration order in the resulting object.
    val entries = linkedMapOf<String, JsonElement>()
    for ((key, value) in this) {
        // Entries whose key is not a String are dropped without any error, so a map keyed by
        // numbers converts to an empty object.
        if (key is String) entries[key] = value.toJsonElement()
    }
    return JsonObject(entries)
}

// ─── Date formatting ───

fun formatDate(date: Date, pattern: String): String {
    // An empty pattern throws IllegalArgumentException. Formatting uses English names and the
    // SimpleDateFormat default time zone.
    require(pattern.isNotEmpty()) { "Pattern must be not empty" }
    return SimpleDateFormat(pattern, Locale.ENGLISH).format(date)
}
/**
 * Single-letter fields print without zero padding, and the output has no separators between year,
 * month and day.
 */
fun Date.formatYmd(): String = SimpleDateFormat("yMd", Locale.ENGLISH).format(this)
/**
 * The 24-hour branch gives "21:05"-style text. The 12-hour branch joins the "h" hour with the "mm"
 * minute, so the same time becomes "9:05" and the returned string has no AM/PM marker.
 */
fun formatTime(date: Date, format: TimeFormatType): String = when (format) {
    TimeFormatType.HOUR_24 -> formatDate(date, "H:mm")
    TimeFormatType.HOUR_12 -> {
        val hour = formatDate(date, "h").let { it.toIntOrNull() ?: 0 }
        val minute = formatDate(date, "mm")
        formatDate(date, "a")
        "${hour}:$minute"
    }
}
/**
 * This joins the English short month name and the unpadded day with a dot, for example "Mar.5".
 */
fun formatMonthDay(date: Date): String = "${formatDate(date, "MMM")}.${formatDate(date, "d")}"
fun formatWeekdayUpper(date: Date): String = formatDate(date, "EEE").uppercase(Locale.ROOT)
fun formatWeekdayLower(date: Date): String = formatDate(date, "EEE").lowercase(Locale.ROOT)
/**
 * The weekday is uppercased and followed by the same text formatMonthDay produces, giving "WED,
 * Mar.5"-style output.
 */
fun formatDateHeader(date: Date): String {
    val weekday = formatDate(date, "EEE").uppercase(Locale.ROOT)
    return "$weekday, ${formatDate(date, "MMM")}.${formatDate(date, "d")}"
}
/**
 * The timestamp is sortable to the second. createUniqueId appends it to a random UUID, so keys
 * made in the same second still differ by their UUID part.
 */
fun formatFileTimestamp(date: Date): String = formatDate(date, "yyyyMMdd_HHmmss")

// ─── Strings ───

/** Removes half-width spaces, full-width spaces and line breaks. */
fun String.stripSpaces(): String = replace(" ", "").replace("\u3000", "").replace("\n", "")

// ─── WidgetSize ───

fun String.sizeForWidgetSize(): Int = when {
    // "large" and "medium" both map to 20dp, and everything else to 46dp. This is a substring
    // test, so any name containing "large" matches the first branch. The values mirror the radii
    // in roundCorners.
    contains("large") -> WidgetUtils.dpToPx(20)
    contains("medium") -> WidgetUtils.dpToPx(20)
    else -> WidgetUtils.dpToPx(46)
}

fun roundCorners(bitmap: Bitmap, widgetType: WidgetSize): Bitmap {
    // The output has the source size and pixel config, falling back to ARGB_8888 when the config
    // is null.
    val output = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint()
    paint.isAntiAlias = true
    // Filling a rounded rect with a BitmapShader over the source clips the image to rounded
    // corners. Pixels outside the corners stay transparent in the new bitmap, and the source
    // bitmap is left unchanged.
    paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    // Medium and large widgets use a 20dp radius, and every other size uses 46dp.
    val radius = if (widgetType == WidgetSize.medium) {
        WidgetUtils.dpToPx(20).toFloat()
    } else if (widgetType == WidgetSize.large) {
        WidgetUtils.dpToPx(20).toFloat()
    } else {
        WidgetUtils.dpToPx(46).toFloat()
    }
    canvas.drawRoundRect(RectF(0.0f, 0.0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius, radius, paint)
    return output
}

/**
 * Fits a rect with the given aspect ratio into width x height, shrinks it by 1.05
 * and centers it.
 */
fun fitAspectRect(width: Int, height: Int, ratioWidth: Int, ratioHeight: Int): Rect {
    // Dimensions below 1 are raised to 1, so the ratio division and the coerceIn ranges below
    // never see zero or an empty range.
    val boxWidth = maxOf(1, width)
    val boxHeight = maxOf(1, height)
    val aspectWidth = maxOf(1, ratioWidth)
    val aspectHeight = maxOf(1, ratioHeight)
    val boxWidthF = boxWidth.toFloat()
    val boxHeightF = boxHeight.toFloat()
    val ratio = aspectWidth.toFloat() / aspectHeight
    val fitWidth: Int
    val fitHeight: Int
    // When the box is relatively wider than the ratio, height is the limit; otherwise width is.
    // Example: a 400x200 box with ratio 1:1 has box ratio 2 > 1, so the fitted size is 200x200.
    if (boxWidthF / boxHeightF > ratio) {
        fitWidth = (boxHeightF * ratio).roundToInt()
        fitHeight = boxHeight
    } else {
        fitHeight = (boxWidthF / ratio).roundToInt()
        fitWidth = boxWidth
    }
    // Rounding can push a fitted side past the box by a pixel, so both sides are clamped to
    // 1..box.
    val clampedWidth = fitWidth.coerceIn(1, boxWidth)
    val clampedHeight = fitHeight.coerceIn(1, boxHeight)
    val offsetY = (boxHeight - clampedHeight) / 2.0f
    // Both sides shrink by 1.05 and are rounded. Continuing the example, 200 / 1.05 = 190.48
    // rounds to 190, giving a 190x190 inner rect.
    val innerWidth = (clampedWidth / 1.05f).roundToInt().coerceIn(1, clampedWidth)
    val innerHeight = (clampedHeight / 1.05f).roundToInt().coerceIn(1, clampedHeight)
    // Left is the inner rect centered in the fitted rect plus the fitted rect centered in the box.
    // In the example that is (200-190)/2 + (400-200)/2 = 105, and top is (200-190)/2 + 0 = 5.
    val left = ((clampedWidth - innerWidth) / 2.0f + (boxWidth - clampedWidth) / 2.0f).roundToInt()
        .coerceIn(0, (boxWidth - 1).coerceAtLeast(0))
    val top = ((clampedHeight - innerHeight) / 2.0f + offsetY).roundToInt()
        .coerceIn(0, (boxHeight - 1).coerceAtLeast(0))
    // Right and bottom are kept at least one pixel past left and top and within the box, so the
    // rect is never empty. The example result is Rect(105, 5, 295, 195).
    val right = (innerWidth + left).coerceIn(left + 1, boxWidth)
    val bottom = (innerHeight + top).coerceIn(top + 1, boxHeight)
    return Rect(left, top, right, bottom)
}

// ─── Launcher ───

fun getDefaultLauncherPackage(context: Context): String? {
    // This resolves the HOME intent with MATCH_DEFAULT_ONLY to get the package of the launcher
    // that would handle it. A null resolve result or any exception returns null.
    val pm = context.packageManager
    val intent = Intent("android.intent.action.MAIN")
    intent.addCategory("android.intent.category.HOME")

    return try {
        val resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val defaultLauncherName = resolveInfo?.activityInfo?.packageName
        Logger2.performanceMarkB()
        defaultLauncherName
    } catch (e: Exception) {
        null
    }
}

/**
 * Every activity that answers the HOME intent is collected, keyed by package name with its visible
 * label as the value. A second activity from the same package overwrites the first one's label.
 */
fun getLauncherApps(context: Context): LinkedHashMap<String, String> {
    val packageManager = context.packageManager

    val intent = Intent("android.intent.action.MAIN")
    intent.addCategory("android.intent.category.HOME")

    // From TIRAMISU on, the flags are passed as ResolveInfoFlags; older levels use the int
    // overload.
    val resolveInfoList =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) packageManager.queryIntentActivities(
            intent, PackageManager.MATCH_DEFAULT_ONLY
        ) else packageManager.queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()))

    // Launchers whose application is disabled are filtered out before the map is filled.
    return LinkedHashMap<String, String>().apply {
        // disabledなアプリは除外する
        val filteredResolveInfoList = resolveInfoList.filter { info ->
            val applicationInfo = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                packageManager.getApplicationInfo(info.activityInfo.packageName, PackageManager.GET_META_DATA)
            else
                packageManager.getApplicationInfo(info.activityInfo.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
            applicationInfo.enabled
        }
        for (resolveInfo in filteredResolveInfoList) {
            val activityInfo = resolveInfo.activityInfo
            // Entries lacking a package name or an activity name are skipped.
            if (activityInfo?.packageName != null && activityInfo.name != null) {
                this.put(activityInfo.packageName, activityInfo.loadLabel(packageManager).toString())
            }
        }
    }
}

fun getSupportedLaunchers(context: Context): ArrayList<Pair<String, String>> {
    // Only launchers that getLauncherTypeByName classifies as A or B are kept, in the map's
    // insertion order, as package-to-label pairs.
    val launcherApps = getLauncherApps(context)
    val result = ArrayList<Pair<String, String>>()
    launcherApps.entries.forEach { (key, value) ->
        val launcherType = getLauncherTypeByName(key)
        if (launcherType == WidgetMode.A || launcherType == WidgetMode.B) {
            result.add(Pair(key, value))
        }
    }
    return result
}

fun getLauncherType(context: Context): WidgetMode? {
    // The function returns null when no default launcher resolves; otherwise it returns the mode
    // for that package.
    val launcherName = getDefaultLauncherPackage(context) ?: return null
    val launcherType = getLauncherTypeByName(launcherName)
    Logger2.performanceMarkB()
    return launcherType
}

fun reportDeviceInfo() {
    // A contact document is written with the user id and the current time. The contact form is
    // then opened with the device maker and model, SDK level, app version text and the document id
    // as form entries, so a submitted form can be matched to its document.
    val docId = kotlin.collections.c_2.randomId("toString(...)")
    val data = mapOf(
        "uid" to MyApp.userId,
        "createdAt" to Date()
    )
    // SetOptions.merge keeps any fields already in the document. The write is not awaited, so the
    // form can open before the write completes.
    FirestoreRepository.db.collection("contacts").document(docId).set(data, SetOptions.merge())

    val maker  = "${Build.MANUFACTURER} ${Build.MODEL}"
    val android = Build.VERSION.SDK_INT

    val ver = "3.14.26"

    // Users flagged as Japanese get a separate form page; all others get the default page.
    val page = if (MyApp.isJapanese) Constants.CONTACT_FORM_URL_JA else Constants.CONTACT_FORM_URL

    // The parameters start with "&", so the page constant must already contain a query string. The
    // values are appended as plain text without URL encoding.
    val url = page +
            "&" +
            "entry.1266658376=${maker}" + "&" +
            "entry.943885084=${android}" + "&" +
            "entry.1809732724=${ver}" + "&" +
            "entry.1452880976=${docId}"

    NavigationHelper.openUrl(null, url)
}

// ─── Navigation ───

fun openSearchPage(mContext: Context, type: SearchType) {

    // DIY searches open their own activity. Every other type opens the home container; wallpapers
    // select section 5 and live photos section 6, each with the type's title, and other types pass
    // no section extras.
    if (type == SearchType.diys) {
        val intent = Intent(mContext, HomeDIYActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext.startActivity(intent)
    } else {
        val intent = Intent(mContext, HomeContainerActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // NEW_TASK is set on both intents, so either can be started from a non-activity context.
        if (type == SearchType.wallpapers) {
            intent.putExtra("section_number", 5)
            intent.putExtra("section_title", type.title)
        } else if (type == SearchType.livephotos) {
            intent.putExtra("section_number", 6)
            intent.putExtra("section_title", type.title)
        }

        mContext.startActivity(intent)
    }
}

fun openCreateGroup(mContext: Context, groupEntity: GroupListEntity) {
    // The entity goes through ExtendedDataHolder under a fresh key. The intent carries only that
    // key as MOVE_KEY, and the target screen reads the entity back with it.
    val moveKey = createUniqueId()
    ExtendedDataHolder.instance.put(moveKey, ExtendedData(hashMapOf<String, Any?>("CREATE_GROUP_GROUP_ENTITY" to groupEntity)))
    val intent = Intent(mContext, CreateGroupActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    mContext.startActivity(intent)
}

/**
 * No FLAG_ACTIVITY_NEW_TASK is set here, so mContext has to be an Activity for startActivity to
 * succeed. The same holds for openDetail, openEditWidget, openDownload, openShopDetail and
 * openUserPage.
 */
fun openCreateIconset(mContext: Context, iconsetEntity: RecordIconsetEntity) {
    val moveKey = createUniqueId()
    ExtendedDataHolder.instance.put(moveKey, ExtendedData(hashMapOf<String, Any?>("CREATE_ICONSET_ICONSET_ENTITY" to iconsetEntity)))
    val intent = Intent(mContext, CreateIconsetActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    mContext.startActivity(intent)
}

fun openDIYWebView(mContext: Context, entity: LightDIYEntity) {
    val moveKey = createUniqueId()
    ExtendedDataHolder.instance.put(moveKey, ExtendedData(hashMapOf<String, Any?>("DIY_ENTITY" to entity)))
    val intent = Intent(mContext, DIYWebViewActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    mContext.startActivity(intent)
}

fun openDetail(mContext: Context, searchEntity: SearchEntity, entity: RecordTemplateEntity? = null) {
    // Partner-only items opened by anyone other than their owner get a null template entity. The
    // search entity is still passed in every case.
    val moveKey = createUniqueId()
    // パートナー限定の作品は本人以外にテンプレートを渡さない
    val templateEntity = if (searchEntity.visibility == Visibility.partner && searchEntity.userId != MyApp.userId) null else entity
    val data = ExtendedData(hashMapOf<String, Any?>(
        "DETAIL_SEARCH_ENTITY" to searchEntity,
        "DETAIL_TEMPLATE_ENTITY" to templateEntity
    ))
    val holder = ExtendedDataHolder.instance
    holder.put(moveKey, data)
    // The same data is also stored under the activity's class name, so DetailActivity can find it
    // without the key. Each call replaces that class-name entry.
    holder.put(DetailActivity::class.java.name, data)
    val intent = Intent(mContext, DetailActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    mContext.startActivity(intent)
}

fun openPopupShop(mContext: Context, record: RecordShopEntity) {
    val moveKey = createUniqueId()
    ExtendedDataHolder.instance.put(moveKey, ExtendedData(hashMapOf<String, Any?>("DOWNLOAD_SHOP_ENTITY" to record)))
    val intent = Intent(mContext, PopupShopActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    mContext.startActivity(intent)
}

fun openTemplatePreview(mContext: Context, record: RecordTemplateEntity) {
    // TemplateSingleton receives the record before the widget list is filtered.
    TemplateSingleton.updateTemplates(record)
    val moveKey = createUniqueId()
    // Unowned widgets are removed by assigning a new list to record.widgets, so the caller's
    // record object is changed as well.
    record.widgets = record.widgets.filter { it.widgetStyle != WidgetOwnership.unowned }.toMutableList()
    val data = ExtendedData(hashMapOf<String, Any?>("DOWNLOAD_TEMPLATE_ENTITY" to record))
    val holder = ExtendedDataHolder.instance
    holder.put(moveKey, data)
    holder.put(TemplatePreviewDialog::class.java.name, data)
    val dialog = TemplatePreviewDialog()
    val bundle = Bundle()
    bundle.putString("MOVE_KEY", moveKey)
    dialog.arguments = bundle
    // The dialog gets the key through its arguments bundle. The cast means mContext must be an
    // AppCompatActivity; any other context throws ClassCastException.
    dialog.show((mContext as AppCompatActivity).supportFragmentManager, dialog.tag)
}

fun openEditImage(mContext: Context, groupEntity: GroupListEntity) {
    val moveKey = createUniqueId()
    ExtendedDataHolder.instance.put(moveKey, ExtendedData(hashMapOf<String, Any?>("EDIT_IMAGE_GROUP_ENTITY" to groupEntity)))
    val intent = Intent(mContext, EditImageActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    mContext.startActivity(intent)
}

fun openEditWidget(
    mContext: Context,
    widgetEntity: RecordWidgetEntity,
    baseEntity: RecordWidgetEntity? = null,
    designs: WidgetDesigns,
    widgetType: WidgetSize,
    isEdit: Boolean = false,
    isTemplate: Boolean = false,
) {
    // Restricted designs are blocked on SDK 30 and below with one message. On SDK 31 they are
    // blocked only for one device maker, matched by either MANUFACTURER or BRAND, with another
    // message. In both cases a dialog with a send action is shown and the editor is not opened.
    if (designs.designStyle.isRestricted()) {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt <= 30) {
            // Showing the blocking dialog requires an AppCompatActivity context; any other context
            // fails on this cast.
            val activity = mContext as AppCompatActivity
            val title = WidgetUtils.getString(2132017204)
            val message = WidgetUtils.getString(2132017203)
            val alert = MessageDialogBuilder(title, message, DialogStyle.DIALOG, true)
            alert.addAction(DialogAction(WidgetUtils.getString(R.string.btn_send), ButtonStyle.DEFAULT, app.startup.ActionEvent(14)))
            alert.show(activity)
            return
        }
        // This check is reached only for SDK 31, because SDK 30 and below already returned above.
        if (sdkInt <= 31) {
            val manufacturer = Build.MANUFACTURER
            val brand = Build.BRAND
            if (manufacturer.equals("oppo", ignoreCase = true) || brand.equals("oppo", ignoreCase = true)) {
                val activity = mContext as AppCompatActivity
                val title = WidgetUtils.getString(2132017206)
                val message = WidgetUtils.getString(2132017205)
                val alert = MessageDialogBuilder(title, message, DialogStyle.DIALOG, true)
                alert.addAction(DialogAction(WidgetUtils.getString(R.string.btn_send), ButtonStyle.DEFAULT, app.startup.ActionEvent(14)))
                alert.show(activity)
                return
            }
        }
    }
    // All six values are stored even when baseEntity is null, so the editor receives an explicit
    // null rather than a missing entry.
    val moveKey = createUniqueId()
    val data = hashMapOf<String, Any?>(
        "EDIT_WIDGET_WIDGET_ENTITY" to widgetEntity,
        "EDIT_WIDGET_WIDGET_BASE_ENTITY" to baseEntity,
        "EDIT_WIDGET_WIDGET_DESIGN" to designs,
        "EDIT_WIDGET_WIDGET_TYPE" to widgetType,
        "EDIT_WIDGET_IS_EDIT" to isEdit,
        "EDIT_WIDGET_IS_TEMPLATE" to isTemplate
    )
    ExtendedDataHolder.instance.put(moveKey, ExtendedData(data))
    val intent = Intent(mContext, EditWidgetActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    mContext.startActivity(intent)
}

fun openGroupDetail(mContext: Context, groupEntity: GroupListEntity) {
    val moveKey = createUniqueId()
    ExtendedDataHolder.instance.put(moveKey, ExtendedData(hashMapOf<String, Any?>("GROUP_GROUP_ENTITY" to groupEntity)))
    val intent = Intent(mContext, GroupDetailActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    mContext.startActivity(intent)
}

/**
 * Both flags and the iconset travel through the holder under a single key.
 */
fun openDownload(mContext: Context, isLogging: Boolean, isPreview: Boolean, iconsetEntity: RecordIconsetEntity) {
    val moveKey = createUniqueId()
    val data = hashMapOf<String, Any?>(
        "DOWNLOAD_IS_LOGGING" to isLogging,
        "DOWNLOAD_IS_PREVIEW" to isPreview,
        "DOWNLOAD_ICONSET_ENTITY" to iconsetEntity
    )
    ExtendedDataHolder.instance.put(moveKey, ExtendedData(data))
    val intent = Intent(mContext, DownloadActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    mContext.startActivity(intent)
}

fun openCreateLivePhoto(uri: Uri, exportUri: Uri?, mContext: Context) {
    val moveKey = createUniqueId()
    val data = ExtendedData(hashMapOf<String, Any?>(
        "EDIT_LIVEPHOTO_URI" to uri,
        "EDIT_LIVEPHOTO_EXPORT_URI" to exportUri
    ))
    val holder = ExtendedDataHolder.instance
    holder.put(moveKey, data)
    // As in openDetail, the data is also stored under the activity class name, and each call
    // replaces that entry.
    holder.put(CreateLivePhotoActivity::class.java.name, data)
    val intent = Intent(mContext, CreateLivePhotoActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    mContext.startActivity(intent)
}

fun openSearchResult(mContext: Context, type: SearchType, title: String, word: String, wiword: String) {
    val moveKey = createUniqueId()
    // The search type is stored as its enum name String, so the receiving screen has to map the
    // name back to a SearchType.
    val data = hashMapOf<String, Any?>(
        "SEARCH_TYPE_ENTITY" to type.name,
        "SEARCH_WORD_ENTITY" to word,
        "SEARCH_WIWORD_ENTITY" to wiword,
        "SEARCH_TITLE_ENTITY" to title
    )
    ExtendedDataHolder.instance.put(moveKey, ExtendedData(data))
    val intent = Intent(mContext, HomeDetailActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    mContext.startActivity(intent)
}

fun openShopDetail(mContext: Context, searchEntity: SearchEntity, entity: RecordShopEntity?) {
    val moveKey = createUniqueId()
    // パートナー限定の作品は本人以外にショップ情報を渡さない
    val shopEntity = if (searchEntity.visibility == Visibility.partner && searchEntity.userId != MyApp.userId) null else entity
    val data = ExtendedData(hashMapOf<String, Any?>(
        "DETAIL_SHOP_SEARCH_ENTITY" to searchEntity,
        "DETAIL_SHOP_ENTITY" to shopEntity
    ))
    val holder = ExtendedDataHolder.instance
    holder.put(moveKey, data)
    // The class-name entry lets ShopDetailActivity find the data without the key.
    holder.put(ShopDetailActivity::class.java.name, data)
    val intent = Intent(mContext, ShopDetailActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    mContext.startActivity(intent)
}

fun openUserPage(mContext: Context, userEntity: UserEntity) {
    val moveKey = createUniqueId()
    ExtendedDataHolder.instance.put(moveKey, ExtendedData(hashMapOf<String, Any?>("USER_USER_ENTITY" to userEntity)))
    val intent = Intent(mContext, UserActivity::class.java)
    intent.putExtra("MOVE_KEY", moveKey)
    mContext.startActivity(intent)
}

// ─── Purchase ───

fun trackConversion(orderId: String, currencyCode: String, sku: String, price: Long, productId: String,
                    category: PurchaseType, itemId: String, receiptString: String) {
    // A conversion is reported only when both a non-empty click id and a click date have been
    // saved; otherwise the function returns without sending anything.
    val clickId = PrefsUtils.getString("impactClickIdKey")
    val clickDate = PrefsUtils.getDate("impactClickDateKey")
    Logger2.performanceMarkB()
    if (clickDate == null || clickId.length == 0) return

    // The click date is formatted in UTC with a literal Z suffix, and price is passed as the Long
    // it was given.
    val params = mapOf(
        "clickId" to clickId,
        "clickDate" to SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(clickDate),
        "orderId" to orderId,
        "currencyCode" to currencyCode,
        "sku" to sku,
        "price" to price,
        "productId" to productId,
        "category" to category.value,
        "itemId" to itemId,
        "receiptString" to receiptString
    )
    Logger2.performanceMarkB()
    // The parameters are copied into a mutable map so the platform, type and agent fields can be
    // added alongside them.
    val payload = params.toMutableMap()

    payload["platform"] = "android"
    payload["type"] = "conversionEvent"
    payload["agent"] = "com.sytenia/3.14.26 ${Build.MANUFACTURER} ${Build.MODEL}"

    // The payload goes to the "saveConversions" callable. Its completion is handled by
    // TaskCompleteHandler(2), and nothing here waits for the result.
    Logger2.performanceMarkB()

    (ResponseUtils.defaultFunctions
        .getCallable("saveConversions")
        .call(
            payload
        ) as com.google.android.gms.tasks.Task<Any>)
        .addOnCompleteListener(TaskCompleteHandler(2))
}

/**
 * Listed package names map to X, A or B, and any unlisted package falls back to X. Exactly one
 * package depends on the SDK level.
 */
fun getLauncherTypeByName(launcherName: String): WidgetMode = when (launcherName) {
    "com.nttdocomo.android.homezozo", "posidon.launcher", "com.buzzpia.aqua.launcher.buzzhome",
    "com.sonymobile.simplehome", "com.fujitsu.mobile_phone.fjhome_simple",
    "com.apusapps.launcher", "jp.co.sharp.android.launcher3.simple", "com.luutinhit.ioslauncher", "ginlemon.flowerfree" -> WidgetMode.X
    "com.teslacoilsw.launcher", "com.android.launcher", "com.google.android.apps.nexuslauncher",
    "ch.deletescape.lawnchair.plah", "com.hihonor.android.launcher", "com.android.launcher3",
    "com.sec.android.app.launcher", "jp.co.sharp.android.launcher3", "com.zte.mifavor.launcher",
    "com.oppo.launcher",
    "com.microsoft.launcher",
    "com.motorola.launcher3",
    "com.fujitsu.mobile_phone.fjhome",
    "com.transsion.XOSLauncher" -> WidgetMode.A
    "com.huawei.android.launcher", "com.miui.home", "com.mi.android.globallauncher", "com.lge.launcher3" -> WidgetMode.B
    "com.sonymobile.launcher" -> {
        // That package is classed as A from TIRAMISU on and as B below it. For example, API 33
        // gives A and API 32 gives B.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) WidgetMode.A else WidgetMode.B
    }
    else -> WidgetMode.X
}

fun isSpecialLauncher(context: Context): Boolean {
    // The result is true for one specific package name or for any launcher classed as A. The
    // default launcher is resolved twice, once here and once inside getLauncherType.
    val default = getDefaultLauncherPackage(context) ?: ""
    return default == "com.nttdocomo.android.homezozo" || (getLauncherType(context) == WidgetMode.A)
}

fun isWidgetSetWithModeA(context: Context): Boolean {
    val launcherName = getDefaultLauncherPackage(context) ?: ""
    Logger2.performanceMarkB()
    // This adds two package names that getLauncherTypeByName does not class as A, one of them B
    // and one of them X, to the set of mode-A launchers.
    return launcherName == "com.huawei.android.launcher"
            || launcherName == "com.nttdocomo.android.homezozo"
            || (getLauncherType(context) == WidgetMode.A)
}

fun isMiuiHomeLauncher(context: Context): Boolean {
    val launcherName = getDefaultLauncherPackage(context)
    if (launcherName == null) return false

    // A device counts when either the manufacturer matches or the model begins with "MI ", in any
    // letter case.
    val isMiuiDevice = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true) ||
            Build.MODEL?.startsWith("MI ", ignoreCase = true) == true

    Logger2.performanceMarkB()

    return if (isMiuiDevice) {
        // Two launcher packages are accepted here, while isMiuiLauncher accepts only the second of
        // them. On any other device both functions return false.
        launcherName == "com.miui.home"
                || launcherName == "com.mi.android.globallauncher"
    } else {
        false
    }
}

fun isMiuiLauncher(context: Context): Boolean {
    val launcherName = getDefaultLauncherPackage(context)
    if (launcherName == null) return false
    val isMiuiDevice = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true) ||
            Build.MODEL?.startsWith("MI ", ignoreCase = true) == true

    return if (isMiuiDevice) {
        // Only one of the two packages that isMiuiHomeLauncher accepts qualifies here.
        launcherName == "com.mi.android.globallauncher"
    } else {
        false
    }
}

/**
 * A null default launcher gives false.
 */
fun isXosLauncher(context: Context): Boolean = getDefaultLauncherPackage(context)?.let {
        it == "com.transsion.XOSLauncher"
    } ?: false

// ─── Calendar ───

fun nextMonthPair(year: Int, month: Int): Pair<Int, Int> {
    // Month is 1-based; 12 rolls over to (year + 1, 1). The input is not validated, so 0 simply
    // becomes 1 in the same year.
    val nextMonthValue = month + 1
    if (nextMonthValue <= 12) {
        return Pair(year, nextMonthValue)
    } else {
        return Pair(year + 1, 1)
    }
}

fun findNthWeekdayMillis(
    year: Int, month1to12: Int, dayOfWeek: Int, weekIndexInMonth: Int, hour24: Int, minute: Int,
): Long? {
    val calendar = Calendar.getInstance()

    // Calendar months are zero-based, so the 1-based month is reduced by one before setting the
    // first day of the month.
    calendar.set(year, month1to12 - 1, 1, 0, 0, 0)
    val maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

    var count = 0
    // Days are walked in order and matches of dayOfWeek (a Calendar constant, Sunday 1 to Saturday
    // 7) are counted. The function returns null when the month has fewer matches than
    // weekIndexInMonth, for example a requested fifth occurrence.
    for (day in 1..maxDay) {
        calendar.set(Calendar.DAY_OF_MONTH, day)
        val weekday = calendar.get(Calendar.DAY_OF_WEEK)

        if (weekday == dayOfWeek) {
            count++

            if (count == weekIndexInMonth) {
                // Only the hour, minute and second are set on the matching day before its epoch
                // millis are returned.
                calendar.set(Calendar.HOUR_OF_DAY, hour24)
                calendar.set(Calendar.MINUTE, minute)
                calendar.set(Calendar.SECOND, 0)
                return calendar.timeInMillis
            }
        }
    }

    return null
}

/**
 * Up to 12 months are checked, starting with the current one. The function returns the first
 * Saturday at 20:15 of the first month where that Saturday is in an even week and still lies in
 * the future, or null if no month qualifies.
 */
fun findNextEvenWeek(): Long? {
    val calendar = Calendar.getInstance()

    var attempts = 12
    while (attempts > 0) {
        attempts--

        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH) + 1

        // 毎月第1土曜日 20:15
        val firstSaturdayMillis = findNthWeekdayMillis(
            year = currentYear,
            month1to12 = currentMonth,
            dayOfWeek = Calendar.SATURDAY,
            weekIndexInMonth = 1,
            hour24 = 20,
            minute = 15,
        )

        if (firstSaturdayMillis != null) {
            val cal = Calendar.getInstance().apply { timeInMillis = firstSaturdayMillis }
            val year = cal.get(Calendar.YEAR)
            val month = cal.get(Calendar.MONTH)
            val day = cal.get(Calendar.DAY_OF_MONTH)

            // 月初の曜日から月内の週番号を求める
            val tempCal = Calendar.getInstance()
            tempCal.set(year, month, 1, 0, 0, 0)
            // Weeks start on Monday, and week 1 is the week that contains the 1st.
            val firstWeekdayOffset = (tempCal.get(Calendar.DAY_OF_WEEK) + 5) % 7
            // The week number is the ceiling of (offset + day) / 7. A month starting on Sunday has
            // offset 6 and its first Saturday on the 7th, so ceil(13/7) = 2, an even week. A month
            // starting on Wednesday has offset 2 and its first Saturday on the 4th, giving week 1.
            // The first Saturday lands in week 2 only when the 1st of the month is a Sunday.
            val week = kotlin.math.ceil((firstWeekdayOffset + day) / 7.0)

            // 開催が偶数週の場合
            if (week.toInt() % 2 == 0 && firstSaturdayMillis > System.currentTimeMillis()) {
                return firstSaturdayMillis
            }
        }

        // 来月へ（年繰り上げ対応）
        val (nextYear, nextMonth) = nextMonthPair(currentYear, currentMonth)

        // The calendar moves to the 1st of the next month, rolling the year over if needed, for
        // the next pass of the loop.
        calendar.set(nextYear, nextMonth - 1, 1, 0, 0, 0)
    }

    return null
}

// ─── Async ───

suspend fun ApiRequest.awaitResult(): Any? =
    suspendCancellableCoroutine<Any?> { cont ->
        addOnCompleteListener { result ->
            cont.resume(result)
        }
        // The empty cancellation handler does not stop the request. A result that arrives after
        // cancellation is ignored by the cancellable continuation.
        cont.invokeOnCancellation { }
    }

// ─── Dialog ───

fun showTextInputDialog(
    context: Context,
    title: String,
    code: String,
    handleType: DynamicHandleType
) {
    // The EditText is used as the dialog's content, so whatever is typed in it is what the send
    // button reports.
    val input = EditText(context)
    input.hint = WidgetUtils.getString(R.string.msg_input_editext_hint2)

    val builder = AlertDialogBuilder(context).setTitle(WidgetUtils.getString(R.string.dialog_title_input_report_reason))

    WidgetUtils.setEditTextDialogView(builder, input)
    // Send passes the input field, handle type, title, code and context to ReportClickListener.
    // Cancel registers no listener and only closes the dialog.
    builder.setPositiveButton(WidgetUtils.getString(R.string.btn_send), ReportClickListener(input, handleType, title, code, context))
    builder.setNegativeButton(WidgetUtils.getString(R.string.btn_cancel), null)
    builder.show()
}

// ─── Device ───

fun isLowEndDevice(context: Context): Boolean {
    // The device counts as low end if any single check hits: total RAM under 5000 MB, the system
    // low-RAM flag, 4 cores or fewer, less than 16000 MB free on the data partition, or GLES below
    // 3.0. Example: 8 GB of RAM and 8 cores but 10000 MB free still counts as low end.
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    // RAM
    val memInfo = ActivityManager.MemoryInfo()
    am.getMemoryInfo(memInfo)

    // Integer division drops the fractional megabytes before the comparison.
    val totalRamMB = memInfo.totalMem / (1024 * 1024)
    val isLowRamDevice = am.isLowRamDevice

    // CPU core count
    val cpuCores = Runtime.getRuntime().availableProcessors()

    // Storage
    val stat = StatFs(Environment.getDataDirectory().path)
    val storageAvailableMB = stat.availableBlocksLong * stat.blockSizeLong / (1024 * 1024)

    // GPU capability indicator (OpenGL ES version)
    val configurationInfo = am.deviceConfigurationInfo
    val glEsVersion = configurationInfo.glEsVersion
    // A version string such as "3.2" parses as a double. An unparsable value becomes 0.0, which
    // counts as low end.
    val glEsVersionDouble = glEsVersion.toDoubleOrNull() ?: 0.0

    // Multi-factor decision logic
    val isLowEnd =
        (totalRamMB < 5000) ||
                isLowRamDevice ||
                (cpuCores <= 4) ||
                (storageAvailableMB < 16_000) ||
                (glEsVersionDouble < 3.0)

    Logger2.performanceMarkB()

    return isLowEnd
}

// ─── Ads ───

fun getAdUnitId(adMode: AdRequestInfo): String {
    // The twelve ordinals 0 to 11 each map to their own id string; any other ordinal throws
    // NoWhenBranchMatchedException.
    val adUnitId = when (adMode.ordinal) {
        0 -> "YOUR_ADMOB_AD_UNIT_ID_0"
        1 -> "YOUR_ADMOB_AD_UNIT_ID_1"
        2 -> "YOUR_ADMOB_AD_UNIT_ID_2"
        3 -> "YOUR_ADMOB_AD_UNIT_ID_3"
        4 -> "YOUR_ADMOB_AD_UNIT_ID_4"
        5 -> "YOUR_ADMOB_AD_UNIT_ID_5"
        6 -> "YOUR_ADMOB_AD_UNIT_ID_6"
        7 -> "YOUR_ADMOB_AD_UNIT_ID_7"
        8 -> "YOUR_ADMOB_AD_UNIT_ID_8"
        9 -> "YOUR_ADMOB_AD_UNIT_ID_9"
        10 -> "YOUR_ADMOB_AD_UNIT_ID_10"
        11 -> "YOUR_ADMOB_AD_UNIT_ID_11"
        else -> throw NoWhenBranchMatchedException()
    }

    return adUnitId
}

fun getInterstitialAdMode(): AdRequestInfo {
    val adTier = AppState.adTier
    // useInterstitial chooses between the interstitial and reward families. Within a family, tier
    // ordinals 0 to 4 pick the variant, ordinal 0 further splits on whether it is the user's first
    // day, and any other ordinal throws.
    val adMode = if (AppState.useInterstitial) {
        when (adTier.ordinal) {
            0 -> if (AppState.isFirstDay) AdRequestInfo.interstitial_day1 else AdRequestInfo.interstitial_main
            1 -> AdRequestInfo.interstitial_us
            2 -> AdRequestInfo.interstitial_high
            3 -> AdRequestInfo.interstitial_middle
            4 -> AdRequestInfo.interstitial_low
            else -> throw NoWhenBranchMatchedException()
        }
    } else {
        when (adTier.ordinal) {
            0 -> if (AppState.isFirstDay) AdRequestInfo.reward_day1 else AdRequestInfo.reward_main
            1 -> AdRequestInfo.reward_us
            2 -> AdRequestInfo.reward_high
            3 -> AdRequestInfo.reward_middle
            4 -> AdRequestInfo.reward_low
            else -> throw NoWhenBranchMatchedException()
        }
    }

    return adMode
}

fun incrementAdCounter(ampType: ViewDataBindingBase) {
    // Each content type has its own counter, named after the ReminderPrefs entry it maps to.
    val prefKey = when (ampType) {
        ViewDataBindingBase.widget -> ReminderPrefs.widget_complete
        ViewDataBindingBase.iconset -> ReminderPrefs.iconset_complete
        ViewDataBindingBase.wallpaper -> ReminderPrefs.wallpaper_complete
    }

    // 現在の回数を取得し、+1
    PrefsUtils.putInt(PrefsUtils.getInt(prefKey.name) + 1, prefKey.name)

    // The counter update above reads the stored count and writes it back plus one, under the same
    // name.
    Logger2.performanceMarkB()
}

fun shouldShowAd(context: Context): Boolean {
    // Ads are refused at once when they are disabled app-wide or when consent does not allow
    // requesting them, before any of the other checks apply.
    val adsEnabled = MyApp.adsEnabled
    val applicationContext = context.applicationContext
    val canRequestAds = ConsentManager.getInstance(applicationContext).consentInformation.canRequestAds()

    val isPro = com.bumptech.glide.c_2.F()
    val isPartner = com.bumptech.glide.c_2.E()

    // 初回起動からの日数取得
    val firstOpenDate = PrefsUtils.getDate("firstOpenDate")
    val createdAt     = PrefsUtils.getDate("userCreatedAt")

    // The first-open date is preferred and the account creation date is the fallback. The base
    // time is null when neither is stored, and a null base skips the 24-hour wait.
    val baseTime = firstOpenDate?.time ?: createdAt?.time

    val testDayFirst = PrefsUtils.getBoolean("testOpenAdDay")

    val launchCount = PrefsUtils.getInt("reviewLaunchCounter")
    val openCount = launchCount + 1

    if (baseTime != null) System.currentTimeMillis()

    Logger2.performanceMarkB()

    if (!adsEnabled) {
        Logger2.performanceMarkB()
        return false
    }
    if (!canRequestAds) {
        Logger2.performanceMarkB()
        return false
    }

    // 初回24時間以内は非表示、4回目以降は3回ごとに表示
    val showAd = !isPro && !isPartner &&
            (testDayFirst || baseTime == null || !((System.currentTimeMillis() - baseTime) / 3.6E6 < 24.0)) &&
            openCount > 3 && launchCount % 3 == 0
    // Pro and partner users never see ads. The first 24 hours (3.6E6 ms per hour) after the base
    // time are skipped unless the test flag is set. After that, launchCount must be a multiple of
    // 3 and at least 3, so counts 3, 6 and 9 show an ad while 4 and 5 do not.
    Logger2.performanceMarkB()
    return showAd
}
