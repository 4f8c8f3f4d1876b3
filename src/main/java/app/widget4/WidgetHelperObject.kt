/*
 * Gathers the app's widget helpers behind one object, so callers can write WidgetHelper.name(...).
 * Most members pass their arguments straight to a top-level function of the same package and
 * return its result unchanged. The rest make a platform, prefs or settings call of their own: the
 * pin check, the skin flag, the device type and the icon save. The object keeps no state of its
 * own, so its calls need no order. Several members are aliases that reach the same target, so
 * changing a target changes every name that leads to it.
 */
package app.widget4

import android.appwidget.AppWidgetManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import app.network.ApiRequest
import app.search.SubscriptionType as PurchaseType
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
import com.sytenia.model.DynamicHandleType
import com.sytenia.model.SearchType
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import java.util.Date

/**
 * The helper functions of WidgetHelper.kt under the names their callers use
 * (WidgetHelper.xxx). Each member hands on to the top-level function that does the work.
 */
object WidgetHelper {

    /** The app's HTTP API handler (GIF search and the other list requests). */
    val shared: UrlHandler
        get() = UrlHandler

    // ─── JSON ───

    fun getJsonPrimitiveContent(element: JsonElement?): String = element.getJsonPrimitiveContent()
    fun getJsonBoolean(element: JsonElement?): Boolean = element.getJsonBoolean()
    fun getJsonInt(element: JsonElement?): Int = element.getJsonInt()
    fun getJsonDate(element: JsonElement): Date? = element.getJsonDate()
    fun toJsonObjectOrEmpty(element: JsonElement?): Map<String, JsonElement> = element.toJsonObjectOrEmpty()
    /**
     * asJsonArrayOrNull and jsonArrayOrNull below both call asArrayOrNull, so they always give the
     * same result for the same element.
     */
    fun asJsonObjectOrNull(element: JsonElement): JsonObject? = element.asObjectOrNull()
    fun asJsonArrayOrNull(element: JsonElement): JsonArray? = element.asArrayOrNull()
    fun jsonArrayOrNull(element: JsonElement): JsonArray? = element.asArrayOrNull()
    fun mapToJsonObject(data: Map<*, *>): JsonObject = data.mapToJsonObject()

    // ─── dates and text ───

    fun formatDate(date: Date, pattern: String): String = app.widget4.formatDate(date, pattern)
    /**
     * Goes through the formatYmd extension rather than formatDate with a pattern, so it takes no
     * pattern argument.
     */
    fun formatDateYmd(date: Date): String = date.formatYmd()
    fun formatTime(date: Date, format: TimeFormatType): String = app.widget4.formatTime(date, format)
    fun formatMonthDay(date: Date): String = app.widget4.formatMonthDay(date)
    fun formatWeekdayUpper(date: Date): String = app.widget4.formatWeekdayUpper(date)
    fun formatWeekdayLower(date: Date): String = app.widget4.formatWeekdayLower(date)
    fun formatDateHeader(date: Date): String = app.widget4.formatDateHeader(date)
    fun formatFileTimestamp(date: Date): String = app.widget4.formatFileTimestamp(date)
    fun removeWhitespace(text: String): String = text.stripSpaces()

    // ─── bitmaps and widget state ───

    fun roundCorners(bitmap: Bitmap, widgetType: WidgetSize): Bitmap = app.widget4.roundCorners(bitmap, widgetType)
    /**
     * The nullable appWidgetId is passed through as it is; buildLastDataHashKey decides what key a
     * null id yields.
     */
    fun dataHashKey(appWidgetId: Int?, targetKey: String): String = buildLastDataHashKey(appWidgetId, targetKey)
    fun setTappedFlag(targetKey: String, isTapped: Boolean, appWidgetId: Int?) =
        app.widget4.setTappedFlag(targetKey, isTapped, appWidgetId)

    /** Whether the launcher lets the app ask for a widget to be pinned. */
    fun hasPinPermission(context: Context): Boolean =
        AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported

    // ─── launcher and device ───

    fun getLauncherApps(context: Context): LinkedHashMap<String, String> = app.widget4.getLauncherApps(context)
    /**
     * getLauncherType, getLauncherMode and getMode all call the same function, so they return the
     * same WidgetMode, or null, for a given context.
     */
    fun getLauncherType(context: Context): WidgetMode? = app.widget4.getLauncherType(context)
    fun getLauncherMode(context: Context): WidgetMode? = app.widget4.getLauncherType(context)
    fun getMode(context: Context): WidgetMode? = app.widget4.getLauncherType(context)
    /**
     * Reads the "widgetclubapp" prefs file directly rather than through a package function; a
     * missing "isSkinMode" entry reads as false.
     */
    fun isSkinMode(context: Context): Boolean =
        context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE).getBoolean("isSkinMode", false)
    fun getLauncherTypeByName(launcherName: String): WidgetMode = app.widget4.getLauncherTypeByName(launcherName)
    /**
     * The name differs from its target: the pairs come from getSupportedLaunchers, unchanged.
     */
    fun getLinkedPairs(context: Context): ArrayList<Pair<String, String>> = getSupportedLaunchers(context)
    fun isSpecialLauncher(context: Context): Boolean = app.widget4.isSpecialLauncher(context)
    fun isWidgetSetWithModeA(context: Context): Boolean = app.widget4.isWidgetSetWithModeA(context)
    fun isMiuiLauncher(context: Context): Boolean = app.widget4.isMiuiLauncher(context)
    fun isXosLauncher(context: Context): Boolean = app.widget4.isXosLauncher(context)
    fun isLowEndDevice(context: Context): Boolean = app.widget4.isLowEndDevice(context)
    fun reportDeviceInfo() = app.widget4.reportDeviceInfo()

    /** "tablet" on screens at least 600 dp wide at their narrowest, "phone" otherwise. */
    fun getDeviceType(context: Context): String =
        if (context.resources.configuration.smallestScreenWidthDp >= 600) "tablet" else "phone"

    // ─── screens ───

    fun openSearchPage(context: Context, type: SearchType) = app.widget4.openSearchPage(context, type)
    /**
     * title, word and wiword go on to openSearchResult in that same order, so swapping arguments
     * here swaps them there.
     */
    fun startHomeDetail(context: Context, type: SearchType, title: String, word: String, wiword: String) =
        openSearchResult(context, type, title, word, wiword)
    fun startUserActivity(context: Context, userEntity: UserEntity) = openUserPage(context, userEntity)
    fun startCreateLivePhoto(uri: Uri, exportUri: Uri?, context: Context) = openCreateLivePhoto(uri, exportUri, context)
    fun startPopupShop(context: Context, record: RecordShopEntity) = openPopupShop(context, record)
    /**
     * startCreateIconset and openIconsetCreate below are two names for the same openCreateIconset
     * call.
     */
    fun startCreateIconset(context: Context, iconsetEntity: RecordIconsetEntity) = openCreateIconset(context, iconsetEntity)
    fun openIconsetCreate(context: Context, iconsetEntity: RecordIconsetEntity) = openCreateIconset(context, iconsetEntity)
    fun startDiyWebView(context: Context, entity: LightDIYEntity) = openDIYWebView(context, entity)
    fun startShopDetail(context: Context, searchEntity: SearchEntity, entity: RecordShopEntity?) =
        openShopDetail(context, searchEntity, entity)
    fun startEditImage(context: Context, groupEntity: GroupListEntity) = openEditImage(context, groupEntity)
    fun startGroupAction(context: Context, groupEntity: GroupListEntity) = openCreateGroup(context, groupEntity)
    fun startGroupDetail(context: Context, groupEntity: GroupListEntity) = openGroupDetail(context, groupEntity)
    /**
     * entity defaults to null, so openSearchEntity below makes the same openDetail call without a
     * record.
     */
    fun startDetailActivity(context: Context, searchEntity: SearchEntity, entity: RecordTemplateEntity? = null) =
        openDetail(context, searchEntity, entity)
    fun openSearchEntity(context: Context, searchEntity: SearchEntity) = openDetail(context, searchEntity)
    fun startDownload(context: Context, isLogging: Boolean, isPreview: Boolean, iconsetEntity: RecordIconsetEntity) =
        openDownload(context, isLogging, isPreview, iconsetEntity)
    fun showDownloadTemplateDialog(context: Context, record: RecordTemplateEntity) = openTemplatePreview(context, record)

    /**
     * This is the only editor entry that forwards both isEdit and isTemplate; here both default to
     * false.
     */
    fun startEditWidget(
        context: Context,
        widgetEntity: RecordWidgetEntity,
        baseEntity: RecordWidgetEntity?,
        designs: WidgetDesigns,
        widgetType: WidgetSize,
        isEdit: Boolean = false,
        isTemplate: Boolean = false,
    ) = openEditWidget(context, widgetEntity, baseEntity, designs, widgetType, isEdit, isTemplate)

    /**
     * Passes neither flag, so isEdit and isTemplate take whatever defaults openEditWidget
     * declares.
     */
    fun startCreation(
        context: Context,
        widgetEntity: RecordWidgetEntity,
        baseEntity: RecordWidgetEntity?,
        designs: WidgetDesigns,
        widgetType: WidgetSize,
    ) = openEditWidget(context, widgetEntity, baseEntity, designs, widgetType)

    /**
     * Unlike startEditWidget, baseEntity is optional here and isTemplate is not passed, so it
     * takes openEditWidget's default.
     */
    fun applyWidget(
        context: Context,
        widgetEntity: RecordWidgetEntity,
        baseEntity: RecordWidgetEntity? = null,
        designs: WidgetDesigns,
        type: WidgetSize,
        isEdit: Boolean = false,
    ) = openEditWidget(context, widgetEntity, baseEntity, designs, type, isEdit)

    /**
     * Always passes null as the base entity, so the editor starts from widgetEntity alone.
     */
    fun openWidgetSetup(
        context: Context,
        widgetEntity: RecordWidgetEntity,
        designs: WidgetDesigns,
        widgetType: WidgetSize,
    ) = openEditWidget(context, widgetEntity, null, designs, widgetType)

    /**
     * handleDynamicLink below makes this same call, so a shared item link and a typed code show
     * the same dialog.
     */
    fun showTextInputDialog(context: Context, title: String, code: String, handleType: DynamicHandleType) =
        app.widget4.showTextInputDialog(context, title, code, handleType)

    /** A shared item link (title and code) is offered to the user as a code entry. */
    fun handleDynamicLink(context: Context, title: String, code: String, handleType: DynamicHandleType) =
        app.widget4.showTextInputDialog(context, title, code, handleType)

    // ─── purchases, ads and requests ───

    fun trackConversion(
        orderId: String, currencyCode: String, sku: String, price: Long, productId: String,
        category: PurchaseType, itemId: String, receiptString: String,
    ) = app.widget4.trackConversion(orderId, currencyCode, sku, price, productId, category, itemId, receiptString)

    /**
     * Suspends the caller until the request answers. The result is typed Any?, so each caller
     * casts it to what it expects.
     */
    suspend fun awaitResult(request: ApiRequest): Any? = request.awaitResult()

    /** Saves a downloaded icon's image on the device; the icon keeps the file's path. */
    fun saveIcon(context: Context, icon: com.sytenia.entity.RecordIconEntity, bitmap: android.graphics.Bitmap, style: Int, shape: Int, background: Int) {
        // The key of the saved file is the icon's Play bundle id when the icon has one, and its
        // docId otherwise.
        val path = app.ui.WidgetUtils.saveAppIcon(bitmap, icon.googleplay?.bundleID ?: icon.docId)
        // A null path leaves imgPath as it was, so a failed save keeps any earlier path.
        if (path != null) icon.imgPath = path
    }

    fun getAdUnitId(adMode: AdRequestInfo): String = app.widget4.getAdUnitId(adMode)
    fun getInterstitialAdMode(): AdRequestInfo = app.widget4.getInterstitialAdMode()
    /**
     * Takes the kind of content whose apply just completed; the counting itself happens in the
     * package function.
     */
    fun incrementAdCounter(ampType: ViewDataBindingBase) = app.widget4.incrementAdCounter(ampType)
}
