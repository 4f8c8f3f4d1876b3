/*
 * Holds the process-wide editing state of one widget design in mutable fields. loadDesign fills
 * these fields from a WidgetDesigns, saveToRecord copies them into currentRecord, and
 * buildWidgetSetModel hands them, with both records, to a WidgetSetModel. The update functions ask
 * AppWidgetManager for the instance ids of WidgetSmall, WidgetMedium or WidgetLarge and call that
 * provider's onUpdate. refreshWidgets limits this to pinned or unsaved instances and prunes
 * pinnedSet. requestPinnedIcon saves an icon image and its data, then asks the launcher to pin a
 * widget. Only pinnedSet is accessed under a lock.
 */
package app.widget4

import android.app.PendingIntent
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.Toast
import app.widget.BaseWidgetProvider
import app.widget.WidgetStyle
import app.constants.Constants
import app.logging2.Logger2
import app.notifier.FocusNotifier
import app.prefs.PrefsUtils
import app.ui.WidgetUtils
import app.ui.adapters.AdapterOwner
import app.utils.AppUtils
import com.sytenia.MyApp
import com.sytenia.entity.RecordIconEntity
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.UIColor
import com.sytenia.entity.WidgetDesigns
import com.sytenia.entity.WidgetOptions
import com.sytenia.entity.YoutubeChannelItemEntity
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.WidgetIcon
import com.sytenia.widget.WidgetLarge
import com.sytenia.widget.WidgetMedium
import com.sytenia.widget.WidgetSmall
import java.util.Date

object WidgetStore {

    // ---------- Constants ----------
    const val MAX_FLIP_IMAGES: Int = 10

    // ---------- Runtime holders ----------
    var backgroundBitmap: Bitmap? = null
    /**
     * primaryColor and secondaryColor travel as backColor and themeColor in designs, records and
     * the model.
     */
    var primaryColor: String = UIColor.white
    var secondaryColor: String = UIColor.darkText
    var fontName: String = "HiraMaruProN-W4"
    var titleText: String = ""
    var subtitleText: String = ""
    var footerText: String = ""
    var captionText: String = ""
    /**
     * Despite its name, colorIndex is read from and written to the size field of designs and
     * records.
     */
    var colorIndex: Int = 0
    var lastModified: Date = Date()
    /**
     * alpha is only read in buildWidgetSetModel, where it becomes saveIndex.
     */
    var alpha: Int = 0
    var sourceBitmap: Bitmap? = null
    /**
     * Set by loadDesign from designStyle and given to the model as widgetStyle. saveToRecord takes
     * its style as a parameter instead.
     */
    var style: WidgetStyle = WidgetStyle.unowned

    /**
     * itemsA and itemsB carry gifImages and gifSrc, favoriteItems carries flipImages, and
     * recentItems carries flipSrc.
     */
    var itemsA: MutableList<Bitmap> = arrayListOf()
    var itemsB: MutableList<String> = arrayListOf()
    var recentItems: MutableList<String> = arrayListOf()
    var favoriteItems: MutableList<Bitmap> = arrayListOf()
    var description: String = ""
    var tags: MutableList<String> = arrayListOf()
    /**
     * Always empty; it is passed to the model as enableFontNames.
     */
    val emptyItems: List<String> = emptyList()
    var accentColor: String = UIColor.darkGray

    /**
     * note carries channelId to and from designs, records and the model.
     */
    var note: String = ""

    /**
     * Set only by loadDesign. No function here reads it back.
     */
    var hasShadow: Boolean = false
    /**
     * These three fields carry shadowValue, shadowX and shadowY, in that order, despite their
     * margin names.
     */
    var leftMargin: Float = 0f
    var topMargin: Float = 0f
    var rightMargin: Float = 0f

    /**
     * selectedType becomes the model's activeWidgetType, and defaultType becomes saveWidgetType.
     */
    var selectedType: WidgetSize? = null
    var initialized: Boolean = false
    var widgetBitmap: Bitmap? = null
    var channel: YoutubeChannelItemEntity? = null
    var options: WidgetOptions = WidgetOptions()

    var design: WidgetDesigns? = null

    // fonts
    var mainFont: Typeface? = null
    var boldFont: Typeface? = null
    var italicFont: Typeface? = null
    /** Set when the last font load fell back to Noto Serif (FontLoadCallback). */
    var fontFallbackApplied = false
    /** Whether the selected frame is a premium one (OptionClickListener). */
    var isPremiumFrame = false
    var dataLoaded: Boolean = false

    var defaultType: WidgetSize = WidgetSize.small
    /** The numbered slot (1-based) of the set-widget dialog that the staged design is applied to. */
    var widgetId: Int = 0
    var label: String = ""
    var owner = AdapterOwner.unowned

    // ---------- Records ----------
    var currentRecord: RecordWidgetEntity = RecordWidgetEntity()
    /**
     * Only read here, and passed to the model as editBaseWidgetSet.
     */
    var pendingRecord: RecordWidgetEntity = RecordWidgetEntity()

    // ---------- Pinned registry ----------
    // Pinned widget numbers, paired with their widget size
    val pinnedSet = LinkedHashSet<Pair<WidgetSize, Int>>()

    /**
     * Takes the lock on pinnedSet and collects the numbers paired with size. For example,
     * {(small,3), (medium,3), (small,5)} gives {3, 5} for small.
     */
    fun pinnedIdsFor(size: WidgetSize): Set<Int> = synchronized(pinnedSet) {

        if (pinnedSet.isEmpty()) {
            setOf()
        } else {
            pinnedSet.mapNotNull { p -> (p.first == size).let { if (it) p.second else null } }.toSet()
        }
    }

    var lastKey: String = ""
    var lastValue: String? = ""

    /**
     * Each size is updated in its own call, and each call catches its own exceptions, so a failure
     * for one size does not stop the others.
     */
    fun updateAllWidgets(mContext: Context) {
        updateWidgets(mContext, WidgetSize.small)
        updateWidgets(mContext, WidgetSize.medium)
        updateWidgets(mContext, WidgetSize.large)
    }

    fun updateSmallAndMedium(mContext: Context) {
        updateWidgets(mContext, WidgetSize.small)
        updateWidgets(mContext, WidgetSize.medium)
    }

    /**
     * Updates only those instances of the given size whose stored style needs an update or whose
     * stored number is pinned. It then drops pins of that size that no current instance uses. Any
     * exception is logged and swallowed.
     */
    fun refreshWidgets(app: MyApp, size: WidgetSize) {
        try {
            val mgr = AppWidgetManager.getInstance(app)
            // The when has no else, so WidgetSize has exactly these three values.
            val cn = when (size) {
                WidgetSize.small -> ComponentName(app, WidgetSmall::class.java)
                WidgetSize.medium -> ComponentName(app, WidgetMedium::class.java)
                WidgetSize.large -> ComponentName(app, WidgetLarge::class.java)
            }
            val widgetIds = mgr.getAppWidgetIds(cn)
            val pins = pinnedIdsFor(size)

            val idsToUpdate = mutableListOf<Int>()

            // ★ 実際に存在する pinned のみ残す
            val keepPinned = mutableSetOf<Int>()
            for (id in widgetIds) {

                // Each instance id maps through a preference to the widget's own number, wid. That
                // number, formatted, forms the key "widget" + size name + key, which holds the
                // saved style text.
                val cid = String.format(Constants.WIDGET_ID_KEY_FORMAT, size.name, id.toString())

                val wid = PrefsUtils.readIntPref(cid)
                val key = WidgetUtils.formatTwoDigits(wid)
                val fKey = String.format("widget%s%s", size.name, key)
                val timeStr = PrefsUtils.readStringPref(fKey)
                // A missing or unknown style gives null here, which counts as not unsaved.
                val isUnsaved = WidgetStyle.fromRawValue(timeStr)?.needsUpdate() == true
                // ★ 存在する pinned なら保持
                val isPinned = pins.contains(wid)

                // For example, with pins {3} for small, an instance whose wid is 3 is updated and
                // 3 is kept, even if its style needs no update.
                if (isUnsaved || isPinned) {
                    if (isPinned) keepPinned += wid
                    idsToUpdate += id
                }
            }
            val finalIds = idsToUpdate.toIntArray()
            // onUpdate is called once per refresh with all selected ids, and not at all when none
            // qualify.
            if (finalIds.isNotEmpty()) {
                val provider: BaseWidgetProvider = when (size) {
                    WidgetSize.small -> WidgetSmall()
                    WidgetSize.medium -> WidgetMedium()
                    WidgetSize.large -> WidgetLarge()
                }
                provider.onUpdate(app, mgr, finalIds)
            }
            // 存在しない pinned を削除
            if (keepPinned.isNotEmpty()) {
                // Pruning runs only if at least one pin was found. For example, pins {3, 7} with
                // only wid 3 present removes 7, but if neither is present both stay.
                synchronized(pinnedSet) {
                    pinnedSet.removeIf { p ->
                        p.first == size && !(p.second in keepPinned)
                    }
                }
            }
            Logger2.debug()
        } catch (e: Exception) {
            Logger2.debug()
        }
    }

    /**
     * Updates every instance of one size, with no filtering. Exceptions are logged and swallowed.
     */
    fun updateWidgets(mContext: Context, widgetType: WidgetSize) {
        try {
            val mgr = AppWidgetManager.getInstance(mContext)
            if (widgetType == WidgetSize.small) {
                val widgetIds = mgr.getAppWidgetIds(
                    ComponentName(
                        mContext,
                        WidgetSmall::class.java
                    )
                )
                val provider: BaseWidgetProvider = WidgetSmall()
                provider.onUpdate(mContext, mgr, widgetIds)
            } else if (widgetType == WidgetSize.medium) {
                val widgetIds = mgr.getAppWidgetIds(
                    ComponentName(
                        mContext,
                        WidgetMedium::class.java
                    )
                )
                val provider: BaseWidgetProvider = WidgetMedium()
                provider.onUpdate(mContext, mgr, widgetIds)
            } else if (widgetType == WidgetSize.large) {
                val widgetIds = mgr.getAppWidgetIds(
                    ComponentName(
                        mContext,
                        WidgetLarge::class.java
                    )
                )
                val provider = WidgetLarge()
                provider.onUpdate(mContext, mgr, widgetIds)
            }
            Logger2.debug()
        } catch (e: Exception) {
            Logger2.debug()
        }
    }

    /**
     * Asks the launcher to pin an icon widget. The function stops with no pin request if the
     * launcher cannot pin (a toast is shown), or silently if there is no image, the PNG is not
     * saved, or there is no record map. Before the request, the PNG path and the icon's data are
     * stored under keys derived from one number.
     */
    fun requestPinnedIcon(
        mContext: Context,
        iconData: RecordIconEntity,
        iconImage: Bitmap,
        iconFrame: Int,
        iconStyle: Boolean,
        premiumState: Boolean,
    ) {

        // Only used to allocate an id.
        val host = AppWidgetHost(mContext, 414944)
        // One past the allocated id is used. For example, an allocated 12 makes 13 the number in
        // the file name, the preferences key and the pin callback.
        val next = host.allocateAppWidgetId() + 1
        val manager = AppWidgetManager.getInstance(mContext)
        if (!manager.isRequestPinAppWidgetSupported) {
            Toast.makeText(mContext, 2132017449, Toast.LENGTH_SHORT).show()
            return
        }

        Logger2.debug()
        iconData.margin = iconFrame
        iconData.isWhite = iconStyle
        // Getting package info for the app's own package, with no exception handling here.
        iconData.versionCode =
            mContext.packageManager.getPackageInfo(mContext.packageName, 0).longVersionCode.toInt()
        val tempIconPath = String.format(Constants.ICON_FILE_NAME_FORMAT, next.toString())
        Logger2.debug()
        val image = iconData.image
        if (image != null) {

            val saved =
                WidgetUtils.saveBitmapAsPng(6, image, tempIconPath)
            if (saved != null) {
                iconData.imgPath = saved
                Logger2.debug()
                val recordMap = iconData.toMapWithNoname(premiumState)
                if (recordMap != null) {

                    Logger2.debug()
                    val key = String.format(Constants.ICON_DATA_KEY_FORMAT, next.toString())
                    // The record map is serialized to a string, which is stored under the key for
                    // this number.
                    val value = F9.n_2().y(recordMap).toString()
                    // Mode 0 is Context.MODE_PRIVATE.
                    val prefs = MyApp.instance.getSharedPreferences("widgetclubapp", 0)
                    if (prefs != null) {
                        AppUtils.saveStringPreference(prefs, key, value)
                    }
                    // The same number is passed twice to the callback, together with the tag
                    // "icon".
                    val pendingIntent: PendingIntent =
                        FocusNotifier.createPinCallback(
                            mContext, next, next, "icon"
                        )
                    val extras = Bundle()
                    // The literal "icon" matches none of "large", "medium" or "small", so layout
                    // 2131558621 is used, and cls below becomes WidgetIcon.
                    val layoutId = if ("icon" == "large") 2131558643 else if ("icon" == "medium") 2131558737 else if ("icon" == "small") 2131558851 else 2131558621
                    val cls =
                        if ("icon" == "large") WidgetLarge::class.java else if ("icon" == "medium") WidgetMedium::class.java else if ("icon" == "small") WidgetSmall::class.java else WidgetIcon::class.java
                    val widgetPreview = RemoteViews(mContext.packageName, layoutId)
                    // The preview shows iconImage, the parameter, not iconData.image, which was
                    // saved above.
                    widgetPreview.setImageViewBitmap(2131362495, iconImage)
                    extras.putParcelable("appWidgetPreview", widgetPreview)
                    try {
                        // requestPinAppWidget returns once the request is made. The pending intent
                        // fires only if the user confirms the pin.
                        manager.requestPinAppWidget(ComponentName(mContext, cls), extras, pendingIntent)
                        // The counter is incremented only when the request call did not throw.
                        WidgetHelper.incrementAdCounter(ViewDataBindingBase.iconset)
                    } catch (e: Exception) {
                        Logger2.error()
                    }
                }
            }
        }
    }

    /**
     * Copies the editing fields into currentRecord, taking widgetType, widgetStyle and image from
     * the arguments. The field mapping is the reverse of loadDesign: colorIndex goes to size, the
     * margins go to the shadow fields, and note goes to channelId.
     */
    fun saveToRecord(activeType: WidgetSize, widgetStyle: WidgetStyle, bitmap: Bitmap) {
        currentRecord.backImage = this.backgroundBitmap

        currentRecord.backColor = this.primaryColor
        currentRecord.themeColor = this.secondaryColor
        currentRecord.fontName = this.fontName
        currentRecord.text = this.titleText
        currentRecord.text1 = this.subtitleText
        currentRecord.text2 = this.footerText
        currentRecord.text3 = this.captionText
        currentRecord.size = this.colorIndex
        currentRecord.date = this.lastModified
        currentRecord.widgetType = activeType
        currentRecord.widgetStyle = widgetStyle
        currentRecord.image = bitmap
        currentRecord.shadowColor = this.accentColor
        currentRecord.shadowValue = this.leftMargin
        currentRecord.shadowX = this.topMargin
        currentRecord.shadowY = this.rightMargin

        currentRecord.channelId = this.note
        currentRecord.options = this.options

        // Each list is passed as a new toMutableList result, so later adds or removes on the
        // holder lists do not change the record's lists.
        currentRecord.gifImages = this.itemsA.toMutableList()
        currentRecord.gifSrc = this.itemsB.toMutableList()
        currentRecord.flipImages = this.favoriteItems.toMutableList()
        currentRecord.flipSrc = this.recentItems.toMutableList()
    }

    /**
     * Fills the editing fields from a design and also sets currentRecord's channelId and flip
     * lists. Flip images and sources are cut to MAX_FLIP_IMAGES: a design with 12 flip images
     * keeps the first 10. The shortened lists are written back into the design as well. hasShadow
     * is true only when the design style needs an update and the design reports a shadow.
     */
    fun loadDesign(design: WidgetDesigns) {
        // 基本プロパティを1つずつ取り出して復元
        this.backgroundBitmap = design.backImage
        this.primaryColor = design.backColor
        this.secondaryColor = design.themeColor
        this.fontName = design.fontName
        this.titleText = design.text
        this.subtitleText = design.text1
        this.footerText = design.text2
        this.captionText = design.text3
        this.colorIndex = design.size
        this.lastModified = design.date
        this.style = design.designStyle

        this.sourceBitmap = design.avatarImage
        this.note = design.channelId
        currentRecord.channelId = design.channelId
        this.itemsA = design.gifImages
        this.itemsB = design.gifSrc
        // take keeps order and returns all items when there are 10 or fewer.
        this.favoriteItems = design.flipImages.take(MAX_FLIP_IMAGES).toMutableList()
        currentRecord.flipImages = favoriteItems.toMutableList()
        this.recentItems = design.flipSrc.take(MAX_FLIP_IMAGES).toMutableList()
        currentRecord.flipSrc = recentItems.toMutableList()

        // 元の配列も更新
        design.flipImages = favoriteItems.toMutableList()
        design.flipSrc = recentItems.toMutableList()

        this.description = design.playSrc
        this.tags = design.playVideos
        // Both conditions must hold for hasShadow to be true; a design with a shadow but a style
        // that needs no update gets false.
        this.hasShadow = design.designStyle.needsUpdate() && design.hasShadow()
        this.leftMargin = design.shadowValue
        this.topMargin = design.shadowX
        this.rightMargin = design.shadowY
        this.accentColor = design.shadowColor
        this.options = design.options
        // applyDefaults is called on the options just assigned, so it runs after they are taken
        // from the design.
        if (design.designStyle.resetsOptions()) this.options.applyDefaults()

        Logger2.debug()
    }

    /**
     * Builds a new model from the current fields and both records on each call, so later field
     * changes do not reach a model already built.
     */
    fun buildWidgetSetModel(): WidgetSetModel = WidgetSetModel().apply {

        editWidgetSet = currentRecord
        editBaseWidgetSet = pendingRecord
        backImage = backgroundBitmap
        backColor = primaryColor
        themeColor = secondaryColor
        fontName = this@WidgetStore.fontName
        text = titleText
        text1 = subtitleText
        text2 = footerText
        text3 = captionText
        size = colorIndex
        date = lastModified
        saveIndex = alpha
        avatarImage = sourceBitmap
        typeface = mainFont
        boldTypeface = boldFont
        originalTypeface = italicFont
        enableFontNames = emptyItems
        widgetStyle = style
        shadowColor = accentColor
        shadowValue = leftMargin
        shadowX = topMargin
        shadowY = rightMargin
        options = this@WidgetStore.options
        // The lists are assigned without the toMutableList calls that saveToRecord makes. gifSrc
        // is not set here.
        gifImages = itemsA
        playVideos = tags
        flipImages = favoriteItems
        flipSrc = recentItems
        channelId = note
        saveWidgetType = defaultType
        saveWidgetDesigns = design
        saveWidgetImage = widgetBitmap
        activeWidgetType = selectedType
    }
}
