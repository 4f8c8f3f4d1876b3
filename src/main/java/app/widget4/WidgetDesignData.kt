/*
 * Reads a widget design from a JSON string into plain fields and converts it on request into a
 * WidgetDesigns object whose images are loaded as bitmaps from local files. The constructor does
 * all the parsing once: dates fall back to the current time, the card lists are decoded from
 * nested JSON text by parseCards, and options keep values of mixed types. toWidgetDesigns then
 * picks the image files based on group and partner ids and loads them through loadBitmap, which
 * keeps one bitmap cache shared across callers under a lock.
 */
package app.widget4

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.constants.AspectRatio
import app.constants.Constants
import app.constants.PointFloat
import app.strings.JsonWrapper
import app.logging.LogProvider
import app.storage.StoragePaths
import app.strings.JsonAccessor
import app.ui.WidgetUtils
import app.widget.BaseCard
import app.widget.FortuneRepository
import app.widget.MoveApp
import app.widget.WidgetStyle
import com.google.gson.reflect.TypeToken
import com.sytenia.MyApp
import com.sytenia.entity.ExpiredType
import com.sytenia.entity.UIColor
import com.sytenia.entity.WidgetDesigns
import com.sytenia.entity.WidgetOptions
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Construction throws if a card in baseCards or baseLinks has an id that is not a valid UUID,
 * because parseCards does not catch that error.
 */
class WidgetDesignData(jsonString: String, context: Context) {
    val avatarImage: String?
    var designStyle = ""
    var imageName = ""
    var backColor = ""
    var backImage = ""
    var themeColor = ""
    var fontName = ""
    var text = ""
    var text1 = ""
    var text2 = ""
    var text3 = ""
    var size = ""
    var date = Date()
    val groupId: String?
    val channelId: String?
    val partnerItemId: String?
    val partnerUid: String?
    val partnerRecordId: String?
    val partnerDocId: String?
    val fixed: Boolean
    val moveApp: String?
    val moveName: String?
    val moveValue: String?
    val movePreview: String?
    val premium: Boolean?
    val partner: Boolean?
    val baseCards: List<BaseCard?>?
    val baseLinks: List<BaseCard?>?
    val shadowColor: String?
    val shadowValue: Float?
    val shadowX: Float?
    val shadowY: Float?
    val gifImages: MutableList<String>?
    val flipImages: MutableList<String>?
    val playSrc: String?
    val playVideos: MutableList<String>?
    val reward: Boolean?
    val expiredType: String?
    val expiredAt: Date?
    val uniqueKey: String?
    var options: LinkedHashMap<String?, Any?>?

    init {
        // This is assigned before parsing, so options stays null unless the JSON has an "options"
        // dictionary, which only the block at the end of init replaces.
        options = null

        val json = JsonWrapper(JsonAccessor.parse(jsonString))
        this.designStyle = JsonAccessor.stringValue(json.get("designStyle"))
        this.imageName = JsonAccessor.stringValue(json.get("imageName"))
        this.backImage = JsonAccessor.stringValue(json.get("backImage"))
        this.backColor = JsonAccessor.stringValue(json.get("backColor"))
        this.themeColor = JsonAccessor.stringValue(json.get("themeColor"))
        this.fontName = JsonAccessor.stringValue(json.get("fontName"))
        this.text = JsonAccessor.stringValue(json.get("text"))
        this.text1 = JsonAccessor.stringValue(json.get("text1"))
        this.text2 = JsonAccessor.stringValue(json.get("text2"))
        this.text3 = JsonAccessor.stringValue(json.get("text3"))
        this.size = JsonAccessor.stringValue(json.get("size"))

        val dateString = JsonAccessor.stringValue(json.get("date"))
        val dateFmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The text is parsed as year-month-day in the device's default locale, and an empty or
        // malformed value throws, which is caught so the date becomes the current moment; parse
        // reads from the start of the text, so characters after a valid date are ignored.
        this.date = try { dateFmt.parse(dateString) } catch (e: Exception) { null } ?: Date()

        this.avatarImage = JsonAccessor.stringValue(json.get("avatarImage"))
        this.groupId = JsonAccessor.stringValue(json.get("groupId"))
        this.channelId = JsonAccessor.stringValue(json.get("channelId"))
        this.partnerItemId = JsonAccessor.stringValue(json.get("partnerItemId"))
        this.partnerUid = JsonAccessor.stringValue(json.get("partnerUid"))
        this.partnerRecordId = JsonAccessor.stringValue(json.get("partnerRecordId"))
        this.partnerDocId = JsonAccessor.stringValue(json.get("partnerDocId"))
        this.fixed = JsonAccessor.boolValue(json.get("fixed"))
        this.moveApp = JsonAccessor.stringValue(json.get("moveApp"))
        this.moveName = JsonAccessor.stringValue(json.get("moveName"))
        this.moveValue = JsonAccessor.stringValue(json.get("moveValue"))
        this.movePreview = JsonAccessor.stringValue(json.get("movePreview"))
        this.premium = JsonAccessor.boolValue(json.get("premium"))
        this.partner = JsonAccessor.boolValue(json.get("partner"))
        // baseCards and baseLinks arrive as JSON text inside string fields, so parseCards decodes
        // them in a second pass, and an empty string gives an empty list.
        this.baseCards = parseCards(context, JsonAccessor.stringValue(json.get("baseCards")))
        this.baseLinks = parseCards(context, JsonAccessor.stringValue(json.get("baseLinks")))
        this.shadowColor = JsonAccessor.stringValue(json.get("shadowColor"))
        this.shadowValue = JsonAccessor.floatValue(json.get("shadowValue"))
        this.shadowX = JsonAccessor.floatValue(json.get("shadowX"))
        this.shadowY = JsonAccessor.floatValue(json.get("shadowY"))
        this.gifImages = JsonAccessor.arrayValue(json.get("gifImages")).map { JsonAccessor.stringValue(it) }.toMutableList()
        this.flipImages = JsonAccessor.arrayValue(json.get("flipImages")).map { JsonAccessor.stringValue(it) }.toMutableList()
        this.playSrc = JsonAccessor.stringValue(json.get("playSrc"))
        this.playVideos = JsonAccessor.arrayValue(json.get("playVideos")).map { JsonAccessor.stringValue(it) }.toMutableList()
        this.reward = JsonAccessor.boolValue(json.get("reward"))
        this.expiredType = JsonAccessor.stringValue(json.get("expiredType"))

        val expiredAtString = JsonAccessor.stringValue(json.get("expiredAt"))
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val parsedExpiredAt: Date? = try {
            df.parse(expiredAtString)
        } catch (e: Exception) {
            null
        }
        // Unlike date, this field needs a full date and time, and a missing or unparsable value
        // also becomes the moment of parsing instead of staying null.
        this.expiredAt = parsedExpiredAt ?: Date()
        this.uniqueKey = JsonAccessor.stringValue(json.get("uniqueKey"))

        // Options are kept only when the node is a JSON object; any other node leaves options
        // null.
        val optionsNode = json.get("options")
        if (optionsNode.dictionary() != null) {
            val result = LinkedHashMap<String?, Any?>()
            for ((key, v) in JsonAccessor.dictionaryValue(optionsNode).entries) {
                // Keep each option value in the first JSON type it matches
                when {
                    v.string() != null  -> result[key] = JsonAccessor.stringValue(v)
                    v.bool() != null -> result[key] = JsonAccessor.boolValue(v)
                    // Only whole numbers pass this check: 3.0 % 1.0 is 0.0, so the value is stored
                    // as Int 3, while 2.5 leaves a remainder of 0.5, gives null and falls to the
                    // double branch.
                    v.convertNumber({ number: Number -> number.toDouble().takeIf { it % 1.0 == 0.0 }?.toInt() }, { text: String -> text.toIntOrNull() }) != null -> result[key] = JsonAccessor.intValue(v)
                    v.double() != null  -> result[key] = JsonAccessor.doubleValue(v)
                    v.array() != null   -> result[key] = JsonAccessor.arrayValue(v)
                    v.dictionary() != null  -> result[key] = JsonAccessor.dictionaryValue(v)
                }
            }
            // Values that match none of the six checks are left out, and the LinkedHashMap keeps
            // the remaining keys in the order the dictionary produced them.
            this.options = result
        }
    }

    /**
     * Builds the display model and reads and decodes every image file on the calling thread;
     * missing optional fields become empty strings, false, zero or an unowned enum value.
     */
    fun toWidgetDesigns(context: Context): WidgetDesigns {
        var avatar = avatarImage ?: ""
        var back = backImage

        // When Td.m_2.p0 returns true for designStyle and "_group" and a group id is present, both
        // images come from stored files named by a prefix plus the group id, in place of the JSON
        // paths.
        if (Td.m_2.p0(designStyle, "_group", false) && !groupId.isNullOrEmpty()) {
            back = StoragePaths.filePath(Constants.GROUP_BACK_IMAGE_PREFIX + groupId)
            avatar = StoragePaths.filePath(Constants.GROUP_AVATAR_PREFIX + groupId)
        }
        val itemId = partnerItemId
        val docId = partnerDocId
        // This step runs after the group step, so for a partner item the stored path replaces even
        // a group back image, while the avatar keeps what the group step chose.
        if (docId != null && itemId != null && docId.isNotEmpty() && itemId.isNotEmpty()) {
            // Partner items keep their back image path in shared preferences
            val key = Constants.PARTNER_IMAGE_KEY_PREFIX + "_" + itemId + "_" + docId
            val preferences: SharedPreferences? =
                MyApp.instance.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
            // If no value is stored, the path is empty, and loadBitmap returns a null back image
            // without touching the file system.
            back = preferences?.getString(key, null) ?: ""
        }
        val designEnum = designStyle.let { WidgetStyle.fromRawValue(it) } ?: WidgetStyle.unowned

        val gifs = mutableListOf<Bitmap>()
        if (designEnum.isGifStyle()) {
            // Paths that fail to load are skipped, so gifs can hold fewer bitmaps than gifImages
            // has paths, and non-gif styles get an empty list.
            gifImages?.forEach { loadBitmap(it).also { bmp -> if (bmp != null) { gifs.add(bmp) } } }
        }
        // Flip images stay as paths and go to flipSrc, flipImages is handed over empty, and video
        // paths pass through only for video styles.
        val flips = flipImages?.toMutableList() ?: mutableListOf()
        val videos = mutableListOf<String>()
        if (designEnum.isVideoStyle()) {
            videos.addAll(playVideos ?: mutableListOf<String>())
        }
        // size text such as "2" becomes 2 and non-numeric text becomes 0, and expiredType must
        // equal an ExpiredType name exactly, case included, or it becomes unowned.
        val designs = WidgetDesigns(
            designStyle = designEnum,
            imageName = imageName,
            backImage = loadBitmap(back),
            backColor = backColor,
            themeColor = themeColor,
            fontName = fontName,
            text = text,
            text1 = text1,
            text2 = text2,
            text3 = text3,
            size = size.toIntOrNull() ?: 0,
            date = date,
            avatarImage = loadBitmap(avatar),
            groupId = groupId ?: "",
            channelId = channelId ?: "",
            partnerItemId = itemId ?: "",
            partnerUid = partnerUid ?: "",
            partnerRecordId = partnerRecordId ?: "",
            partnerDocId = docId ?: "",
            fixed = fixed,
            premium = premium ?: false,
            partner = partner ?: false,
            moveApp = FortuneRepository.value(moveApp ?: "") ?: MoveApp.unowned,
            moveName = moveName ?: "",
            moveValue = moveValue ?: "",
            movePreview = movePreview ?: "",
            shadowColor = shadowColor ?: UIColor.clear,
            shadowValue = shadowValue ?: 0f,
            shadowX = shadowX ?: 0f,
            shadowY = shadowY ?: 0f,
            gifImages = gifs,
            flipSrc = flips,
            flipImages = mutableListOf(),
            playSrc = playSrc ?: "",
            playVideos = videos,
            reward = reward ?: false,
            expiredType = expiredType
                .let { et -> ExpiredType.entries.firstOrNull { it.name == et } }
                ?: ExpiredType.unowned,
            expiredAt = expiredAt ?: Date().also { WidgetUtils.setDateToFarFuture(it) },
            uniqueKey = uniqueKey ?: "",
        )
        // designs.options is set only when options were parsed from the JSON; otherwise it keeps
        // the value WidgetDesigns starts with.
        options?.let { opts ->
            designs.options = WidgetOptions.fromDictionary(opts)
        }
        return designs
    }

    companion object {
        /**
         * Returns null for an empty path, a missing file, a file BitmapFactory cannot decode, or
         * an exception during decoding; otherwise it returns the cached or newly decoded bitmap.
         */
        fun loadBitmap(filePath: String): Bitmap? {
            if (filePath.isEmpty()) {
                return null
            }
            val file = File(filePath)
            if (!file.exists()) {
                LogProvider.warn()
                return null
            }
            // Because lastModified is part of the key, a file rewritten in place misses the cache
            // and is decoded again, and the entry under the old key is not removed here.
            val cacheKey = "${file.absolutePath}:${file.lastModified()}"
            // The lock covers only cache reads and writes, and decoding below runs outside it; two
            // threads that miss at the same time can both decode, and the later put replaces the
            // earlier one.
            synchronized(BitmapCache.lock) {
                val cachedBitmap = BitmapCache.cache.get(cacheKey)
                if (cachedBitmap != null && !cachedBitmap.isRecycled) {
                    return cachedBitmap
                } else if (cachedBitmap != null) {
                    BitmapCache.cache.remove(cacheKey)
                }
            }
            return try {
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                if (bitmap != null) {
                    LogProvider.debug()
                    synchronized(BitmapCache.lock) {
                        BitmapCache.cache.put(
                            cacheKey, bitmap
                        )
                    }
                    bitmap
                } else {
                    LogProvider.warn()
                    null
                }
            } catch (e: Exception) {
                LogProvider.error()
                null
            }
        }

        /**
         * Decodes a JSON array of card objects into BaseCard instances in array order, and empty
         * text returns an empty list without any parsing.
         */
        fun parseCards(
            context: Context, jsonString: String
        ): List<BaseCard> {
            if (jsonString.isEmpty()) {
                return mutableListOf()
            }
            val typeToken = object : TypeToken<List<Map<String, Any?>>>() {}.type
            val gson = F9.n_2()
            val list: List<Map<String, Any?>> = gson.g(
                jsonString, typeToken
            )
            val indexed = LinkedHashMap<Int, Map<String, Any?>>()
            list.forEachIndexed { index, item -> indexed[index] = item }
            if (indexed.isEmpty()) {
                return mutableListOf()
            }
            val cards = mutableListOf<BaseCard>()
            // The keys run from 0 to n-1, so the sorted map yields the cards in their original
            // array order.
            for ((_, value) in indexed.toSortedMap()) {
                val item = value
                val card = BaseCard()
                val json = JsonAccessor.fromMap(item)
                // UUID.fromString throws IllegalArgumentException for an id that is not a valid
                // UUID, and nothing here catches it, so one bad card fails the whole list.
                val uuid = UUID.fromString(JsonAccessor.stringValue(json.get("id")))
                card.id = uuid
                LogProvider.debug()
                card.offset = AspectRatio(
                    width = JsonAccessor.doubleValue(json.get("offset").get("width")).toFloat(),
                    height = JsonAccessor.doubleValue(json.get("offset").get("height")).toFloat()
                )
                card.type = JsonAccessor.stringValue(json.get("type"))
                card.designStyle = JsonAccessor.stringValue(json.get("designStyle"))
                card.nWidth = JsonAccessor.doubleValue(json.get("nWidth")).toFloat()
                card.nHeight = JsonAccessor.doubleValue(json.get("nHeight")).toFloat()
                card.scale = JsonAccessor.doubleValue(json.get("scale")).toFloat()
                card.location = PointFloat(
                    x = JsonAccessor.doubleValue(json.get("location").get("x")).toFloat(),
                    y = JsonAccessor.doubleValue(json.get("location").get("y")).toFloat()
                )
                card.theme = JsonAccessor.stringValue(json.get("theme"))
                card.text = JsonAccessor.stringValue(json.get("text"))
                card.fontName = JsonAccessor.stringValue(json.get("fontName"))
                card.size = JsonAccessor.intValue(json.get("size"))
                card.imgSrc = JsonAccessor.stringValue(json.get("imgSrc"))
                card.moveApp = JsonAccessor.stringValue(json.get("moveApp"))
                card.moveName = JsonAccessor.stringValue(json.get("moveName"))
                card.moveValue = JsonAccessor.stringValue(json.get("moveValue"))
                card.movePreview = JsonAccessor.stringValue(json.get("movePreview"))
                cards.add(card)
            }
            return cards.toMutableList()
        }
    }
}
