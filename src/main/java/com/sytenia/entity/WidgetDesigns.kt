/*
 * Saves a widget design by writing its images to files and a JSON record to the "widgetclubapp"
 * SharedPreferences. saveDesign scales and writes the background, flip frames, gif frames, avatar
 * and play videos, and puts their paths into the JSON together with the design fields and the card
 * and link lists. buildCards and buildLinks turn the cards and links lists into BaseCard entries,
 * and buildCards also writes ring and vector card images under the same key. The stored
 * "imageOptim" flag picks one of two size and format rules for the background and gif frames. The
 * cards, links, images and options must be set before saveDesign is called, because it reads them
 * only once, while it runs.
 */
package com.sytenia.entity

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.support.v4.media.session.b_2
import android.util.Size
import app.constants.AspectRatio
import app.constants.Constants
import files.FileUtils
import app.json.JsonParser
import logging.LoggerHolder
import app.ui.WidgetUtils.saveStringPreference
import app.ui.centerCropBitmap
import app.ui.formatDate
import app.ui.resizeBitmap
import app.ui.saveBitmapAsJpeg
import app.ui.saveBitmapAsPng
import app.ui.saveBitmapToImageCache
import app.ui.setDateToFarFuture
import app.widget.BaseCard
import app.widget.CardType
import app.widget.MoveApp
import app.widget.StructCard
import app.widget.WidgetStyle
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Nearly every setting is a public mutable property that saveDesign reads at call time. The
 * expiredAt parameter is not a property: it only seeds the nullable expiredAt var declared below,
 * and it defaults to a far-future date. saveDesign stores the current time in milliseconds as
 * "uniqueKey" and does not write this uniqueKey value.
 */
class WidgetDesigns(var designStyle: WidgetStyle = WidgetStyle.unowned,
        var imageName: String = "",
        var backImage: Bitmap? = null,
        var backColor: String = UIColor.baige,
        var themeColor: String = UIColor.moca,
        var fontName: String = AppWidget.timesNewRomanRegular,
        var text: String = "",
        var text1: String = "",
        var text2: String = "",
        var text3: String = "",
        var size: Int = 0,
        var date: Date = Date(),
        val avatarImage: Bitmap? = null,
        val groupId: String = "",
        var channelId: String = "",
        var partnerItemId: String = "",
        var partnerUid: String = "",
        var partnerRecordId: String = "",
        var partnerDocId: String = "",
        var fixed: Boolean = false,
        val premium: Boolean = false,
        val partner: Boolean = false,
        var moveApp: MoveApp = MoveApp.unowned,
        var moveName: String = "",
        var moveValue: String = "",
        var movePreview: String = "",
        var shadowColor: String = UIColor.white,
        var shadowValue: Float = 0f,
        var shadowX: Float = 0f,
        var shadowY: Float = 0f,
        var gifSrc: MutableList<String> = mutableListOf(),
        var gifImages: MutableList<Bitmap> = mutableListOf(),
        var flipSrc: MutableList<String> = mutableListOf(),
        var flipImages: MutableList<Bitmap> = mutableListOf(),
        var playSrc: String = "",
        var playVideos: MutableList<String> = mutableListOf(),
        var reward: Boolean = false,
        var expiredType: ExpiredType = ExpiredType.unowned,
        expiredAt: Date = Date().apply { setDateToFarFuture(this) },
        val uniqueKey: String = "") {
    // Settings copied from a saved widget record when it is opened for editing.
    var label = ""
    var lightColor: Map<String, Any> = mapOf()
    var darkColor: Map<String, Any> = mapOf()
    var edited = false
    var opacity = 1F
    var cornerRadius = 0F
    // Kotlin already makes a JVM setter named setLabel for the var label, and the same is true for
    // the other five. The @JvmName gives each of these functions a different JVM name so that the
    // two signatures don't clash.
    @JvmName("setLabelFn") fun setLabel(value: String) { label = value }
    @JvmName("setLightColorFn") fun setLightColor(value: Map<String, Any>) { lightColor = value }
    @JvmName("setDarkColorFn") fun setDarkColor(value: Map<String, Any>) { darkColor = value }
    @JvmName("setEditedFn") fun setEdited(value: Boolean) { edited = value }
    @JvmName("setOpacityFn") fun setOpacity(value: Float) { opacity = value }
    @JvmName("setCornerRadiusFn") fun setCornerRadius(value: Float) { cornerRadius = value }
    // The names the callers read these fields under.
    var imgSrc: String
        get() = imageName
        set(value) { imageName = value }
    // A read-only alias that reads designStyle each time, so it follows later changes to
    // designStyle.
    val activeStyle: WidgetStyle get() = designStyle

    /**
     * A preview design as the catalog writes it: sampleData names its sample image, the colors
     * and font go to backColor, themeColor and fontName, explanationText, photoFileName and date2
     * are its second to fourth lines of sample text, and scheduleDisplayLimit is its item count.
     */
    constructor(
        style: WidgetStyle,
        sampleData: String = "",
        backgroundJapaneseColor: String = UIColor.baige,
        objectColor: String = UIColor.moca,
        fontPostName: String = AppWidget.timesNewRomanRegular,
        text: String = "",
        explanationText: String = "",
        photoFileName: String = "",
        date2: String = "",
        scheduleDisplayLimit: Int = 0,
        date: Date = Date(),
        backgroundImage: Bitmap? = null,
        shadowColor: String = UIColor.white,
        shadowRadius: Float = 0f,
        shadowOffsetX: Float = 0f,
        shadowOffsetY: Float = 0f,
        gifFrames: MutableList<Bitmap> = mutableListOf(),
        animateshapeFrames: MutableList<Bitmap> = mutableListOf(),
    ) : this(
        designStyle = style,
        imageName = sampleData,
        backImage = backgroundImage,
        backColor = backgroundJapaneseColor,
        themeColor = objectColor,
        fontName = fontPostName,
        text = text,
        text1 = explanationText,
        text2 = photoFileName,
        text3 = date2,
        size = scheduleDisplayLimit,
        date = date,
        shadowColor = shadowColor,
        shadowValue = shadowRadius,
        shadowX = shadowOffsetX,
        shadowY = shadowOffsetY,
        gifImages = gifFrames.ifEmpty { animateshapeFrames },
    )

    /** A group widget's design: the group's image, under the group's id. */
    constructor(
        style: WidgetStyle,
        widgetKey: String,
        widgetData: Bitmap?,
        widgetImageUrl: String?,
        widgetGroupId: String,
    ) : this(
        designStyle = style,
        imageName = widgetImageUrl ?: widgetKey,
        backImage = widgetData,
        groupId = widgetGroupId,
    )


    // Both lists start empty and are read only by buildCards and buildLinks, which keep their
    // order and use each item's index in file names.
    var cards: List<StructCard> = ArrayList()
    var links: List<StructCard> = ArrayList()
    // saveDesign writes options.getOptionsCopy() into the JSON rather than this object itself.
    var options = WidgetOptions()
    // Can be set to null later. saveDesign then writes a new far-future date in place of the
    // missing value.
    var expiredAt: Date? = expiredAt

    // This is true only for a partner design that isn't fixed. For example, partnerItemId "p1"
    // with fixed false gives true, while an empty partnerItemId gives false no matter what fixed
    // holds.
    fun isPartnerEditable(): Boolean {
        return partnerItemId.isNotEmpty() && !fixed
    }
    // Only a blur above zero counts. A shadow with offsets but shadowValue 0 reports false.
    fun hasShadow(): Boolean {
        return shadowValue > 0f
    }

    // key is the preference key for the JSON and the prefix for card image files. imageKey is the
    // prefix for the background, flip, gif, avatar and play files. For partner designs the two
    // keys differ. The method also overwrites flipSrc with the paths it writes.
    fun saveDesign(key: String, widgetSize: Size, uid: String, isPremium: Boolean, gifSize: AspectRatio) {
        var imageKey = key
        var isPartner = false

        LoggerHolder.logger.info()
        // A partner design also gets "partner" true in the JSON, and its background path is also
        // stored under imageKey further down.
        if (partnerItemId.isNotEmpty()) {
            isPartner = true
            // Partner designs keep their images under a key of their own
            imageKey = "${Constants.KEY_PREFIX}_${partnerItemId}_$partnerDocId"
        }

        // This local shadows the backImage property. It holds the written file path, or "" when
        // there is no bitmap.
        val backImage = backImage?.let { bitmap ->
            val context = b_2.appContext()
            val sharedPreferences: SharedPreferences? =
                context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
            // A missing preference counts as false, so the PNG branch is the default.
            val imageOptim = sharedPreferences?.getBoolean("imageOptim", false) ?: false
            if (imageOptim) {
                // Example: a 300x200 widget is center-cropped and resized to 450x300 and saved as
                // JPEG with quality 70. toInt truncates, so a width of 301 gives 451.
                val scaledSize = Size((widgetSize.width * 1.5).toInt(),
                                      (widgetSize.height * 1.5).toInt())
                val finalBitmap = bitmap.centerCropBitmap(scaledSize.width, scaledSize.height)
                    .resizeBitmap(scaledSize)
                val path = saveBitmapAsJpeg(70, finalBitmap, imageKey)
                LoggerHolder.logger.info()
                path
            } else {
                // Example: a 300x200 widget becomes 600x400 and is saved as PNG.
                val scaledSize = Size(widgetSize.width * 2, widgetSize.height * 2)
                val finalBitmap = bitmap.centerCropBitmap(scaledSize.width, scaledSize.height)
                    .resizeBitmap(scaledSize)
                val path = saveBitmapAsPng(6, finalBitmap, imageKey)
                LoggerHolder.logger.info()
                path
            }
        } ?: ""

        // This runs for both flip style checks. Any other style sets flipSrc to an empty list and
        // drops the paths from before. Each frame becomes 360x360 and is saved as WEBP_LOSSY with
        // quality 85 in the image cache, under "<imageKey>_flip_<index>.jpg".
        flipSrc = if (designStyle.hasFlip() || designStyle.hasFlipAlt()) {
            flipImages.mapIndexed { index, image ->
                val finalBitmap = image.centerCropBitmap(360, 360).resizeBitmap(Size(360, 360))
                val path = saveBitmapToImageCache(
                    finalBitmap, "${imageKey}_flip_${index}.jpg", 85, Bitmap.CompressFormat.WEBP_LOSSY)
                LoggerHolder.logger.info()
                path
            }
        } else {
            emptyList()
        }.toMutableList()

        // Gif frames are sized from this aspect-ratio size, not from widgetSize.
        val gifFrameSize = gifSize.toSize()
        // The JSON holds file paths in place of bitmaps. "baseCards" runs buildCards here, so card
        // images are written while this map is being built.
        val json = JsonParser().toJson(mutableMapOf(
            "designStyle" to designStyle.name,
            "imageName" to imageName,
            "backImage" to backImage,
            "backColor" to backColor,
            "themeColor" to themeColor,
            "fontName" to fontName,
            "text" to text,
            "text1" to text1,
            "text2" to text2,
            "text3" to text3,
            "size" to this.size.toString(),
            "date" to formatDate(date),
            "avatarImage" to (avatarImage?.let {
                // The avatar is shrunk to 60x60 without cropping. The entry is "" when there is no
                // avatar.
                saveBitmapAsPng(6, it.resizeBitmap(Size(60, 60)), "${imageKey}_avatar.png")
            } ?: ""),
            "groupId" to groupId,
            "channelId" to channelId,
            "groupId" to groupId,
            "partnerItemId" to partnerItemId,
            "partnerUid" to partnerUid,
            "partnerRecordId" to partnerRecordId,
            "partnerDocId" to partnerDocId,
            "fixed" to fixed,
            "moveApp" to moveApp.value,
            "moveName" to moveName,
            "moveValue" to moveValue,
            "movePreview" to movePreview,
            "baseCards" to buildCards(key),
            "baseLinks" to buildLinks(key),
            "premium" to isPremium,
            "partner" to isPartner,
            "shadowColor" to shadowColor,
            "shadowValue" to shadowValue,
            "shadowX" to shadowX,
            "shadowY" to shadowY,
            "gifImages" to (if (designStyle.hasGif()) {
                    // This follows the same imageOptim rule as the background, but with
                    // gifFrameSize. For example, a 200x200 frame size gives 300x300 JPEG or
                    // 400x400 PNG. The flag is read again for every frame.
                    gifImages.mapIndexed { index, image ->
                        val fileName = "${imageKey}_gif_${index}.jpg"
                        val sharedPreferences: SharedPreferences? =
                            b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                        val imageOptim = sharedPreferences?.getBoolean("imageOptim", false) ?: false
                        val path = if (imageOptim) {
                            val scaledSize = Size((gifFrameSize.width * 1.5).toInt(),
                                                  (gifFrameSize.height * 1.5).toInt())
                            val finalBitmap = image.centerCropBitmap(scaledSize.width, scaledSize.height)
                                .resizeBitmap(scaledSize)
                            saveBitmapAsJpeg(70, finalBitmap, fileName)
                        } else {
                            val scaledSize = Size(gifFrameSize.width * 2, gifFrameSize.height * 2)
                            val finalBitmap = image.centerCropBitmap(scaledSize.width, scaledSize.height)
                                .resizeBitmap(scaledSize)
                            saveBitmapAsPng(6, finalBitmap, fileName)
                        }
                        LoggerHolder.logger.info()
                        path
                    }
                } else {
                    emptyList()
                }).toMutableList(),
            "flipImages" to flipSrc,
            "playVideos" to if (designStyle.hasPlayVideo() && playVideos.isNotEmpty())
                playVideos.mapIndexedNotNull { index, s ->
                    try {
                        // A path that names an existing file is copied. Any other path is kept as
                        // given. mapIndexedNotNull drops an entry whose copy throws. The index
                        // comes from the original list, so if one entry is dropped, the copy names
                        // skip that number.
                        val file = File(s)
                        if (file.exists()) {
                            // Copies go to the app's private "sytenia_image" directory as
                            // <imageKey>_<index>_play.gif, so the record points at the app's own
                            // copy.
                            val path = ContextWrapper(b_2.appContext()).getDir("sytenia_image", Context.MODE_PRIVATE)
                            val newFile = File(
                                path,
                                "${imageKey}_${index}_play.gif"
                            )
                            FileUtils.copyFile(file, newFile)
                            LoggerHolder.logger.info()
                            newFile.absolutePath
                        } else s
                    } catch (e: Exception) {
                        // A null here removes this video from the saved list instead of stopping
                        // the save.
                        LoggerHolder.logger.warn()
                        null
                    }
                } else mutableListOf(),
            "reward" to reward,
            "expiredType" to expiredType.name,
            "expiredAt" to (SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                                                Locale.ENGLISH).format(expiredAt ?:
                                    Date().apply { setDateToFarFuture(this) })),
            "uniqueKey" to System.currentTimeMillis().toString(),
            "options" to options.getOptionsCopy()))
        // This runs only for partner designs. It stores the background path (or "") under imageKey
        // in the same preferences file as the JSON.
        when {
            partnerItemId.isNotEmpty() -> {
                LoggerHolder.logger.info()
                val sharedPreferences: SharedPreferences? =
                    b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                if (sharedPreferences != null) {
                    saveStringPreference(sharedPreferences, imageKey, backImage)
                }
            }
        }
        // The JSON record is stored under key. Saving again with the same key replaces it.
        val sharedPreferences: SharedPreferences? =
            b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        if (sharedPreferences != null) {
            saveStringPreference(sharedPreferences, key, json)
        }
        LoggerHolder.logger.info()
        // The JSON already holds the lists from the map above. These calls run both builders again
        // and write the card images again under the same "<key>_<index>.png" names.
        buildCards(key)
        LoggerHolder.logger.info()
        buildLinks(key)
        LoggerHolder.logger.info()
    }
    // Makes one BaseCard per card, in list order. A ring or vector card without an image is
    // skipped completely, so the result can be shorter than cards. Other card types are added
    // without an imgSrc.
    fun buildCards(key: String): ArrayList<BaseCard> {
        return ArrayList<BaseCard>().apply {
            cards.forEachIndexed { index, item ->
                LoggerHolder.logger.info()
                val baseCard = BaseCard(
                                        id = item.id,
                                        offset = item.offset,
                                        type = item.type.value,
                                        designStyle = item.designStyle.name,
                                        nWidth = item.nWidth,
                                        nHeight = item.nHeight,
                                        scale = item.scale,
                                        location = item.location,
                                        theme = item.theme,
                                        text = item.text,
                                        fontName = item.fontName,
                                        size = item.size)
                LoggerHolder.logger.info()
                when (item.type) {
                    CardType.kRing -> {
                        var image = item.image
                        if (image != null) {
                            // Crop the image around the card's location
                            val point = Point(item.location.x.toInt(), item.location.y.toInt())
                            // Because the crop size equals the image size, wid and hei are 0. With
                            // factor 1, mWid equals nWidth/2, so range is 0. The division then
                            // gives infinity or NaN, and multiplying by 0 gives NaN.
                            val cropWidth = image.width
                            val cropHeight = image.height
                            val factor = 1f
                            val scaledWidth = item.nWidth * factor
                            val scaledHeight = factor * item.nHeight
                            val wid = (image.width - cropWidth).toFloat()
                            val hei = (image.height - cropHeight).toFloat()
                            val mWid = scaledWidth / 2 - (scaledWidth - item.nWidth)
                            val mHei = scaledHeight / 2 - (scaledHeight - item.nHeight)
                            val range = scaledWidth / 2 - mWid
                            var x = wid - (point.x - mWid) / range * wid
                            var y = hei - (point.y - mHei) / range * hei
                            // NaN fails both tests, so x and y stay NaN.
                            if (x < 0f) x = 0f
                            if (y < 0f) y = 0f
                            // NaN.toInt() is 0, and so is (NaN + cropWidth).toInt(). The rect is
                            // (0,0,0,0), with width and height 0.
                            val rect = Rect(
                                x.toInt(),
                                y.toInt(),
                                (x + cropWidth).toInt(),
                                (y + cropHeight).toInt())
                            // Bitmap.createBitmap throws IllegalArgumentException for a width or
                            // height of 0 or less, or for a region outside the source. That case
                            // becomes null, and the uncropped image is kept.
                            val croppedImage = try {
                                Bitmap.createBitmap(image, rect.left, rect.top, rect.width(), rect.height())
                            } catch (e: IllegalArgumentException) {
                                null
                            }
                            if (croppedImage != null) image = croppedImage
                        }
                        if (image == null) return@forEachIndexed
                        // nWidth and nHeight are truncated. The file name uses the card's index,
                        // so it matches the card's position in cards.
                        val width = item.nWidth.toInt()
                        val height = item.nHeight.toInt()
                        val filePath = saveBitmapAsPng(
                            4, image.centerCropBitmap(width, height).resizeBitmap(Size(width, height)),
                            "${key}_$index.png")
                        baseCard.imgSrc = filePath
                    }

                    CardType.kVector -> {
                        val image = item.image ?: return@forEachIndexed
                        val fileName = "${key}_$index.png"
                        // The mask has the image's size and its config, or ARGB_8888 when the
                        // image has no config.
                        val mask = Bitmap.createBitmap(
                            image.width, image.height, image.config ?: Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(mask)
                        val paint = Paint()
                        // Tint the image with the card's theme color
                        paint.colorFilter = PorterDuffColorFilter(Color.parseColor(item.theme), PorterDuff.Mode.SRC_IN)
                        canvas.drawBitmap(image, 0f, 0f, paint)
                        val filePath = saveBitmapAsPng(4, mask, fileName)
                        baseCard.imgSrc = filePath
                    }

                    else -> {}
                }
                LoggerHolder.logger.info()
                add(baseCard)
            }
        }
    }
    // Makes one BaseCard per link, in order. It writes no files and sets imgSrc to "". Unlike
    // buildCards, it also copies the move fields from each link.
    fun buildLinks(key: String): ArrayList<BaseCard> {
        return ArrayList<BaseCard>().apply {
            links.forEachIndexed { index, item ->
                val baseLink = BaseCard(
                                        id = item.id,
                                        offset = item.offset,
                                        type = item.type.value,
                                        designStyle = item.designStyle.name,
                                        nWidth = item.nWidth,
                                        nHeight = item.nHeight,
                                        scale = item.scale,
                                        location = item.location,
                                        theme = item.theme,
                                        text = item.text,
                                        fontName = item.fontName,
                                        size = item.size,
                                        imgSrc = "",
                                        moveApp = item.moveApp.value,
                                        moveName = item.moveName,
                                        moveValue = item.moveValue,
                                        movePreview = item.movePreview)
                add(baseLink)
            }
        }
    }
}
