/*
 * Holds one widget record (base record fields plus widget size and style, colours, texts, move
 * target, shadow, image and video sources, cards, links and options) and converts it to and from
 * plain maps. Two of the three constructors parse input: one reads a stored document with widget
 * fields under "content" and cards and links at its top level, the other reads a flat map. The
 * no-argument constructor keeps the init defaults. toMap, toFullMap and toItemMap write the record
 * out at different levels of detail, toDesigns hands the fields to a WidgetDesigns, and copy makes
 * a shallow duplicate. The companion parseItems turns an index-keyed map of card maps into
 * StructCard objects for cards and links.
 */
package com.sytenia.entity

import android.graphics.Bitmap
import com.google.firebase.Timestamp
import com.sytenia.MyApp
import com.sytenia.model.DisplayType
import app.widget.MoveApp as ActionType
import app.widget.CardType as ClickListener
import app.widget.FortuneRepository
import app.widget.StructCard
import app.widget.WidgetStyle
import jsonutil.asMapOrNull
import jsonutil.safeLet
import jsonutil.toBooleanOrFalse
import jsonutil.toDoubleOrZero
import jsonutil.toFloatOrZero
import jsonutil.toIntOrZero
import jsonutil.toJsonWrapper as toJson
import jsonutil.toJsonStream as toJsonObject
import jsonutil.toMapOrEmpty
import jsonutil.toStringOrEmpty
import app.constants.PointFloat
import app.constants.AspectRatio as SizeFloat
import app.strings.JsonWrapper
import timber.log.Timber
import app.ui.WidgetUtils.getDateValue
import app.widget4.WidgetSize as WidgetType
import java.util.Date
import java.util.UUID

class RecordWidgetEntity : RecordBaseEntity {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getBackImageFn") fun getBackImage(): Bitmap? = backImage
    @JvmName("getBackSrcFn") fun getBackSrc(): String = backSrc
    @JvmName("getWidgetStyleFn") fun getWidgetStyle(): WidgetStyle = widgetStyle
    @JvmName("setBackImageFn") fun setBackImage(value: Bitmap?) { backImage = value }
    @JvmName("setBackSrcFn") fun setBackSrc(value: String) { backSrc = value }
    @JvmName("setFlipSrcFn") fun setFlipSrc(value: MutableList<String>) { flipSrc = value }
    @JvmName("setGifSrcFn") fun setGifSrc(value: MutableList<String>) { gifSrc = value }
    @JvmName("setOptionsFn") fun setOptions(value: WidgetOptions) { options = value }


    /**
     * New records start as medium, but a parsing constructor that finds no recognised widgetType
     * falls back to small.
     */
    lateinit var widgetType: WidgetType
    lateinit var widgetStyle: WidgetStyle

    lateinit var backColor: String
    lateinit var themeColor: String
    lateinit var backSrc: String
    lateinit var fontName: String
    lateinit var text: String
    lateinit var text1: String
    lateinit var text2: String
    lateinit var text3: String
    lateinit var channelId: String
    lateinit var date: Date
    lateinit var moveApp: ActionType
    lateinit var moveName: String
    lateinit var moveValue: String
    lateinit var movePreview: String

    /**
     * Only the document constructor fills these, through parseItems on the top-level "cards" and
     * "links" keys; the flat-map constructor leaves both empty.
     */
    var cards = mutableListOf<StructCard>()
    var links = mutableListOf<StructCard>()

    lateinit var shadowColor: String

    lateinit var gifSrc: MutableList<String>
    var gifImages = mutableListOf<Bitmap>()

    lateinit var flipSrc: MutableList<String>
    var flipImages = mutableListOf<Bitmap>()

    lateinit var playSrc: String
    lateinit var playVideos: MutableList<String>

    /** Keeps the flip images the editor holds (after a removal) as this record's flip images. */
    fun saveFavoriteItems(items: MutableList<Bitmap>) {
        // Stores the caller's list object itself, so later changes the caller makes to that list
        // also show up here.
        flipImages = items
    }

    /** Keeps the flip image sources the editor holds as this record's flip sources. */
    fun saveRecentItems(items: MutableList<String>) {
        // The caller's list becomes flipSrc directly; toFullMap writes this list under content.
        flipSrc = items
    }

    lateinit var options: WidgetOptions

    /**
     * hasShadow counts only values above zero, so 0 and any negative value mean no shadow.
     */
    var shadowValue = 0F
    var shadowX = 0F
    var shadowY = 0F

    var size = 0

    //images
    var image: Bitmap? = null
    var backImage: Bitmap? = null
    var opacity = 1F
    var cornerRadius = 0F
    /** True once the record's image has been loaded. */
    fun dataLoaded(): Boolean = image != null
    fun label(): String = title
    fun color(): Map<String, Any> = color
    fun opacity(): Float = opacity
    fun cornerRadius(): Float = cornerRadius

    /**
     * With no primary constructor, this block runs in every secondary constructor right after the
     * super call and before that constructor's body. These are the values the no-argument
     * constructor keeps and the parsing constructors then overwrite.
     */
    init {
        widgetType = WidgetType.medium
        widgetStyle = WidgetStyle.unowned

        backSrc = ""
        backColor = ""
        themeColor = ""
        // The parsing constructors do not keep this default: a stored record without fontName ends
        // up with an empty string.
        fontName = "HiraMaruProN-W4"
        text = ""
        text1 = ""
        text2 = ""
        text3 = ""
        channelId = ""
        date = Date()
        moveApp = ActionType.unowned
        moveName = ""
        moveValue = ""
        movePreview = ""

        shadowColor = UIColor.gray600
        gifSrc = mutableListOf<String>()
        flipSrc = mutableListOf<String>()
        flipImages = mutableListOf<Bitmap>()
        playSrc = ""
        playVideos = mutableListOf()
        options = WidgetOptions()
    }

    /**
     * Only this constructor sets displayType here; the parsing constructors leave it as their
     * super call sets it.
     */
    constructor() : super() {
        displayType = DisplayType.widgets
    }

    /**
     * mycollection is only passed on to the base constructor.
     */
    constructor(data: Map<String, Any>, documentId: String, mycollection: Boolean = false) : super(data, documentId, mycollection) {

        // Widget fields are read from the nested "content" object; a missing key converts to its
        // empty, zero or false value.
        JsonWrapper(data.toJsonObject())["content"].let { content ->
            Timber.d("WidgetEntity data: ${JsonWrapper(data.toJsonObject())}")

            // An unrecognised or missing widgetType gives small, and an unrecognised widgetStyle
            // gives unowned.
            widgetType = WidgetType.parseSourceKind(content["widgetType"].toStringOrEmpty()) ?: WidgetType.small
            widgetStyle = WidgetStyle.fromRawValue(content["widgetStyle"].toStringOrEmpty()) ?: WidgetStyle.unowned
            backSrc = content["backSrc"].toStringOrEmpty()
            backColor = content["backColor"].toStringOrEmpty()
            themeColor = content["themeColor"].toStringOrEmpty()

            fontName = content["fontName"].toStringOrEmpty()
            text = content["text"].toStringOrEmpty()
            text1 = content["text1"].toStringOrEmpty()
            text2 = content["text2"].toStringOrEmpty()
            text3 = content["text3"].toStringOrEmpty()
            channelId = content["channelId"].toStringOrEmpty()
            size = content["size"].toIntOrZero()
            // Reads the raw data map rather than the wrapper and accepts only a Firebase Timestamp
            // under content.date. A missing value or any other type falls back to the current
            // time.
            date =
                (data.get("content") as? Map<*, *>)?.let { ti -> ti["date"] as? Timestamp }?.toDate() ?: Date()
            moveApp = FortuneRepository.value(content["moveApp"].toStringOrEmpty()) ?: ActionType.unowned
            moveName = content["moveName"].toStringOrEmpty()
            moveValue = content["moveValue"].toStringOrEmpty()
            movePreview = content["movePreview"].toStringOrEmpty()

            fixed = content["fixed"].toBooleanOrFalse()
            // Cards and links come from the top level of data, not from "content". This matches
            // where toFullMap writes them.
            cards = parseItems("cards", data)
            links = parseItems("links", data)

            shadowColor = content["shadowColor"].toStringOrEmpty()
            shadowValue = content["shadowValue"].toFloatOrZero()
            shadowX = content["shadowX"].toFloatOrZero()
            shadowY = content["shadowY"].toFloatOrZero()
            // Entries are ordered by their key as an integer. Keys "10", "2" and "1" give sources
            // in the order 1, 2, 10, not the string order 1, 10, 2. A non-numeric key makes toInt
            // throw and aborts construction.
            gifSrc = content["gifSrc"].toMapOrEmpty().entries.sortedBy { it.key.toInt() }.map { it.value.toStringOrEmpty() }.toMutableList()
            flipSrc = content["flipSrc"].toMapOrEmpty().entries.sortedBy { it.key.toInt() }.map { it.value.toStringOrEmpty() }
                .toMutableList()
            // flipImages is still the empty list from init at this point, so each flip source is
            // passed to decodeFlipImage. mapNotNull drops any source for which it returns null, so
            // flipImages can end up shorter than flipSrc.
            if (flipImages.isEmpty() && flipSrc.isNotEmpty()) {
                flipImages = flipSrc.mapNotNull { decodeFlipImage(it) }.toMutableList()
            }

            playSrc = content["playSrc"].toStringOrEmpty()

            // A missing or empty options map keeps the WidgetOptions created in init. Otherwise
            // every value is turned into a string before WidgetOptions.fromDictionary builds the
            // options.
            options = content["options"].toMapOrEmpty()
                .takeIf { it.isNotEmpty() }?.mapValues { it.value.toStringOrEmpty() }?.let { WidgetOptions.fromDictionary(it) } ?: options

            // This must run after options is assigned, so that the defaults are applied to
            // whichever options object the record keeps.
            if (widgetStyle.requiresDefaults()) {
                options.applyDefaults()
            }

            Timber.d("WidgetCards size:${cards.size} value: ${cards.toString()}")
            Timber.d("WidgetLinks size:${links.size} value: ${links.toString()}")
        }
    }

    /**
     * Reads a flat map with every widget field at its top level. Only docId, imgSrc and fixed of
     * the base fields are set here, and no cards or links are parsed.
     */
    constructor(data: Map<String, Any>) : super() {

        val item = data.toJson()

        docId = item["docId"].toStringOrEmpty()
        imgSrc = item["imgSrc"].toStringOrEmpty()

        widgetType = WidgetType.parseSourceKind(item["widgetType"].toStringOrEmpty()) ?: WidgetType.small
        widgetStyle = WidgetStyle.fromRawValue(item["widgetStyle"].toStringOrEmpty()) ?: WidgetStyle.unowned
        backSrc = item["backSrc"].toStringOrEmpty()

        backColor = item["backColor"].toStringOrEmpty()
        themeColor = item["themeColor"].toStringOrEmpty()
        fontName = item["fontName"].toStringOrEmpty()
        text = item["text"].toStringOrEmpty()
        text1 = item["text1"].toStringOrEmpty()
        text2 = item["text2"].toStringOrEmpty()
        text3 = item["text3"].toStringOrEmpty()
        channelId = item["channelId"].toStringOrEmpty()
        // The date is taken through getDateValue from the original map; when that yields null, the
        // current time is used.
        date = getDateValue("date", data) ?: Date()
        moveApp = FortuneRepository.value(item["moveApp"].toStringOrEmpty()) ?: ActionType.unowned
        moveName = item["moveName"].toStringOrEmpty()
        moveValue = item["moveValue"].toStringOrEmpty()
        movePreview = item["movePreview"].toStringOrEmpty()

        fixed = item["fixed"].toBooleanOrFalse()

        shadowColor = item["shadowColor"].toStringOrEmpty()
        shadowValue = item["shadowValue"].toFloatOrZero()
        shadowX = item["shadowX"].toFloatOrZero()
        shadowY = item["shadowY"].toFloatOrZero()
        // The same numeric-key ordering as in the document constructor applies, and a non-numeric
        // key throws in the same way.
        gifSrc = item["gifSrc"].toMapOrEmpty().entries.sortedBy { it.key.toInt() }
            .map { it.value.toStringOrEmpty() }.toMutableList()
        flipSrc = item["flipSrc"].toMapOrEmpty().entries.sortedBy { it.key.toInt() }
            .map { it.value.toStringOrEmpty() }.toMutableList()
        // This repeats the document constructor's step: flipImages is decoded from flipSrc, and
        // sources that decode to null are dropped.
        if (flipImages.isEmpty() && flipSrc.isNotEmpty()) {
            flipImages = flipSrc.mapNotNull { decodeFlipImage(it) }.toMutableList()
        }
        playSrc = item["playSrc"].toStringOrEmpty()

        // An empty or absent options map keeps the init default, and applyDefaults below again
        // runs only after the assignment.
        options = item["options"].toMapOrEmpty()
            .takeIf { it.isNotEmpty() }?.mapValues { it.value.toStringOrEmpty() }?.let { WidgetOptions.fromDictionary(it) }
            ?: options

        if (widgetStyle.requiresDefaults()) {
            options.applyDefaults()
        }
    }

    /**
     * Builds the document form: base fields at the top level and widget fields in a nested
     * "content" map. The move fields are written both inside content and at the top level. Unlike
     * toFullMap, content here has no flipSrc, and no cards or links are written.
     */
    fun toMap(): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>().apply {

            set("docId", docId)
            set("code", code)
            set("imgSrc", imgSrc)
            set("uid", uid)
            set("title", title)
            set("tags", tags)
            set("draft", draft)
            set("type", DisplayType.widgets.rawValue)
            set("widgetType", widgetType.name)
            set("widgetStyle", widgetStyle.name)
            set("visibility", visibility.rawValue)
            set("editable", editable)
            set("premium", premium)
            set("color", color)

            // This content map omits fields that toFullMap includes, so keep the two in step when
            // adding a widget field.
            val me = mutableMapOf<String, Any>().apply {

                set("widgetType", widgetType.name)
                set("widgetStyle", widgetStyle.name)
                set("widgetClass", widgetStyle.className())
                set("backColor", backColor)
                set("themeColor", themeColor)
                set("backSrc", backSrc)
                set("fontName", fontName)
                set("text", text)
                set("text1", text1)
                set("text2", text2)
                set("text3", text3)
                set("channelId", channelId)
                set("date", date)
                set("moveApp", moveApp.value)
                set("moveName", moveName)
                set("moveValue", moveValue)
                set("movePreview", movePreview)

                set("shadowColor", shadowColor)
                set("shadowValue", shadowValue)
                set("shadowX", shadowX)
                set("shadowY", shadowY)
                set("gifSrc", gifSrc)
                set("playSrc", playSrc)
                set("playVideos", playVideos)
                set("options", options.getOptionsCopy())
            }
            set("content", me)

            // An existing createdAt is kept; only a record without one gets the current time.
            createdAt?.let { set("createdAt", it) } ?: set("createdAt", Date())
            set("baseUid", baseUid)
            set("baseDocId", baseDocId)
            set("baseItemId", baseItemId)
            set("baseEditable", baseEditable)

            set("moveApp", moveApp.value)
            set("moveName", moveName)
            set("moveValue", moveValue)
            set("movePreview", movePreview)
        }
        return map
    }

    /**
     * Builds the same layout as toMap but also writes flipSrc, cards and links. uid is taken from
     * MyApp.userId rather than from this record, and createdAt is always the current time.
     */
    fun toFullMap(): MutableMap<String, Any?> {
        val content = mutableMapOf<String, Any>().apply {

            set("widgetType", widgetType.name)
            set("widgetStyle", widgetStyle.name)
            set("widgetClass", widgetStyle.className())
            set("backColor", backColor)
            set("themeColor", themeColor)
            set("backSrc", backSrc)
            set("fontName", fontName)
            set("text", text)
            set("text1", text1)
            set("text2", text2)
            set("text3", text3)
            set("channelId", channelId)
            set("date", date)
            set("moveApp", moveApp.value)
            set("moveName", moveName)
            set("moveValue", moveValue)
            set("movePreview", movePreview)

            set("shadowColor", shadowColor)
            set("shadowValue", shadowValue)
            set("shadowX", shadowX)
            set("shadowY", shadowY)
            set("gifSrc", gifSrc)
            set("flipSrc", flipSrc)
            set("playSrc", playSrc)
            set("playVideos", playVideos)
            set("options", options.getOptionsCopy())
        }

        // Cards become a map keyed by their list index as a string, for example two cards give
        // keys "0" and "1". This is the shape parseItems reads back.
        val cardsMap = cards.mapIndexed { index, element ->
            index.toString() to element.toMap()
        }.toMap()
        val linksMap = links.mapIndexed { index, element ->
            index.toString() to element.toMap()
        }.toMap()

        val map = mutableMapOf<String, Any?>().apply {

            set("docId", docId)
            set("code", code)
            set("imgSrc", imgSrc)
            set("uid", MyApp.userId)
            set("title", title)
            set("tags", tags)
            set("draft", draft)
            set("type", DisplayType.widgets.rawValue)
            set("widgetType", widgetType.name)
            set("widgetStyle", widgetStyle.name)
            set("visibility", visibility.rawValue)
            set("editable", editable)
            set("premium", premium)
            set("color", color)
            set("content", content)

            set("createdAt", Date())
            set("baseUid", baseUid)
            set("baseDocId", baseDocId)
            set("baseItemId", baseItemId)
            set("baseEditable", baseEditable)

            set("moveApp", moveApp.value)
            set("moveName", moveName)
            set("moveValue", moveValue)
            set("movePreview", movePreview)

            set("cards", cardsMap)
            set("links", linksMap)
        }

        return map
    }

    /**
     * Builds a flat summary. itemId holds code, itemType comes from the record's displayType
     * rather than a fixed widgets value, and widgetOptionShadow is the result of hasShadow.
     */
    fun toItemMap(): MutableMap<String, Any?> {
        val map = mutableMapOf<String, Any?>().apply {

            set("docId", docId)
            set("uid", uid)
            set("itemId", code)
            set("imgSrc", imgSrc)
            set("backSrc", backSrc)
            set("title", title)
            set("tags", tags)
            set("itemType", displayType.rawValue)
            set("widgetType", widgetType.name)
            set("widgetStyle", widgetStyle.name)
            set("premium", premium)
            set("widgetOptionShadow", hasShadow())
            set("createdAt", Date())
        }
        return map
    }

    companion object {

        /**
         * Reads data[targetKey] as a map from index keys to card maps. Each key passes through
         * toInt and back to a string, so "01" is stored as "1", and a non-numeric key throws.
         */
        fun parseItems(targetKey: String, data: Map<String, Any>): MutableList<StructCard> {

            //カードの読み込み
            var itemMap: MutableMap<String, Any> = mutableMapOf()
            (data[targetKey] as? Map<String, Any>)?.map { element ->
                val key = element.key.toInt()
                // An entry is kept only through safeLet with the index and the value read by
                // asMapOrNull; a later entry with the same parsed index replaces an earlier one.
                safeLet(key, element.value.asMapOrNull()) { index, map ->
                    itemMap.put(index.toString(), map)
                }
            }

            // No sort is applied, so the order of the cards follows the iteration order of the
            // stored map, not their numeric index.
            itemMap.toMap().let { map ->
                return map.map { element ->
                    val value = element.value as Map<String, Any>

                    // Default card, overwritten by the stored values below
                    val item = StructCard(
                        UUID.randomUUID(),
                        SizeFloat(0f, 0f),
                        ClickListener.text,
                        WidgetStyle.unowned,
                        100f,
                        100f,
                        1f,
                        PointFloat(0f, 0f),
                        UIColor.moca,
                        "",
                        "",
                        50,
                        null,
                        "",
                        ActionType.unowned,
                        "",
                        "",
                        "",
                        null
                    )

                    value.toJson().let { jd ->

                        item.id = UUID.fromString(jd["id"].toStringOrEmpty())

                        item.offset = SizeFloat(
                            jd["offsetW"].toDoubleOrZero().toFloat(),
                            jd["offsetH"].toDoubleOrZero().toFloat()
                        )

                        // Matches the stored string against each value; no match gives unowned,
                        // not the text type used in the default card.
                        item.type = ClickListener.values().find { element ->
                            element.value == jd["type"].toStringOrEmpty()
                        } ?: ClickListener.unowned

                        item.designStyle = WidgetStyle.fromRawValue(jd["designStyle"].toStringOrEmpty())
                            ?: WidgetStyle.unowned

                        item.nWidth = jd["nWidth"].toDoubleOrZero().toFloat()
                        item.nHeight = jd["nHeight"].toDoubleOrZero().toFloat()
                        // Every field is overwritten with the stored value or its zero default, so
                        // the defaults above do not survive. A card stored without "scale" ends
                        // with scale 0, not 1.
                        item.scale = jd["scale"].toDoubleOrZero().toFloat()
                        item.location = PointFloat(
                            jd["locationX"].toDoubleOrZero().toFloat(),
                            jd["locationY"].toDoubleOrZero().toFloat()
                        )
                        item.theme = jd["theme"].toStringOrEmpty()
                        item.text =  jd["text"].toStringOrEmpty()
                        item.fontName = jd["fontName"].toStringOrEmpty()
                        item.size = jd["size"].toIntOrZero()
                        item.imgSrc = jd["imgSrc"].toStringOrEmpty()
                        // An unrecognised moveApp value falls back to unowned, as in the record
                        // constructors.
                        item.moveApp = FortuneRepository.value(jd["moveApp"].toStringOrEmpty()) ?: ActionType.unowned
                        item.moveName = jd["moveName"].toStringOrEmpty()
                        item.moveValue = jd["moveValue"].toStringOrEmpty()
                        item.movePreview = jd["movePreview"].toStringOrEmpty()
                    }
                    item
                }.toMutableList()
            }
        }
    }

    /**
     * Builds a fresh WidgetDesigns with the design style set to widgetStyle and the record's other
     * widget fields passed on as they are.
     */
    fun toDesigns(): WidgetDesigns {

        return WidgetDesigns().also { d ->

            d.designStyle = widgetStyle

            // imgSrc is set to a fixed literal rather than this record's imgSrc.
            d.imgSrc = "image.file"
            d.backImage = backImage

            d.backColor = backColor
            d.themeColor = themeColor
            d.fontName = fontName
            d.text = text
            d.text1 = text1
            d.text2 = text2
            d.text3 = text3

            d.channelId = channelId
            d.size = size
            d.date = date

            d.moveApp = moveApp
            d.moveName = moveName
            d.moveValue = moveValue
            d.movePreview = movePreview

            d.cards = cards
            d.links = links

            d.shadowColor = shadowColor
            d.shadowValue = shadowValue
            d.shadowX = shadowX
            d.shadowY = shadowY

            d.gifSrc = gifSrc
            d.gifImages = gifImages
            d.flipSrc = flipSrc
            d.flipImages = flipImages
            d.playSrc = playSrc
            d.playVideos = playVideos
            d.options = options
        }
    }

    /**
     * For example, a shadowValue of 0.5 gives true, while 0 or -1 gives false.
     */
    fun hasShadow(): Boolean {
        return shadowValue > 0
    }

    /**
     * Starts from the no-argument constructor and then overwrites the base and widget fields one
     * by one. The copy is shallow: cards, links, the source and image lists, and options are the
     * same objects as in the original, so mutating one changes the other.
     */
    fun copy(): RecordWidgetEntity = RecordWidgetEntity().also { entity ->

        entity.uid = uid
        entity.docId = docId
        entity.code = code

        entity.title = title
        entity.tags = tags
        entity.imgSrc = imgSrc

        entity.visibility = visibility
        // This overwrites the widgets displayType set by the no-argument constructor with the
        // original's value.
        entity.displayType = displayType
        entity.editable = editable
        entity.draft = draft

        entity.createdAt = createdAt
        entity.data = data
        entity.color = color

        entity.premium = premium

        entity.baseUid = baseUid
        entity.baseDocId = baseDocId
        entity.baseItemId = baseItemId
        entity.baseEditable = baseEditable
        entity.views = views
        entity.downloads = downloads
        entity.favorites = favorites
        entity.mycollection = mycollection

        entity.widgetType = widgetType
        entity.widgetStyle = widgetStyle
        entity.backImage = backImage

        entity.backSrc = backSrc
        entity.backColor = backColor
        entity.themeColor = themeColor

        entity.fontName = fontName

        entity.text = text
        entity.text1 = text1
        entity.text2 = text2
        entity.text3 = text3

        entity.channelId = channelId
        entity.size = size
        entity.date = date

        // image is carried over, so dataLoaded on the copy gives the same answer as on the
        // original.
        entity.image = image
        entity.fixed = fixed
        entity.moveApp = moveApp
        entity.moveName = moveName
        entity.moveValue = moveValue
        entity.movePreview = movePreview

        // These are the same list objects, not new lists; assign a fresh list to change the copy's
        // cards or links on their own.
        entity.cards = cards
        entity.links = links

        entity.shadowColor = shadowColor
        entity.shadowValue = shadowValue
        entity.shadowX = shadowX
        entity.shadowY = shadowY

        entity.gifSrc = gifSrc
        entity.gifImages = gifImages
        entity.flipSrc = flipSrc
        entity.flipImages = flipImages
        entity.playSrc = playSrc
        entity.playVideos = playVideos
        entity.options = options
    }
}
