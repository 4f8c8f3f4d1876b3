package app.widget

import android.app.ActivityManager
import android.app.PendingIntent
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.support.v4.media.session.b_2
import app.constants.Constants
import app.ui.WidgetUtils
import app.widget4.WidgetHelper
import app.widget4.WidgetSize
import com.sytenia.R
import com.sytenia.entity.AnimateShapeType
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.WidgetService
import drawing.BitmapCanvas
import logging.Logger
import math.MathUtils
import music.MusicSessionManager
import text.StringUtils
import tuples.Pair2
import kotlin.math.sqrt

abstract class BaseWidgetProvider : AppWidgetProvider() {
    @JvmField
    var state: Int = 0

    companion object {
        @JvmField
        val resizeCache = LinkedHashMap<Any?, Any?>()
        @JvmField
        val animateCache = LinkedHashMap<Any?, Any?>()
        @JvmField
        val lastRenderByWidget = LinkedHashMap<Any?, Any?>()
        @JvmField
        val alternateLayoutCache = LinkedHashMap<Int, Boolean>()
        @JvmField
        val layoutOverrideCache = LinkedHashMap<Int, Boolean>()

        @JvmStatic
        fun clearAnimatedLayoutAlternate(appWidgetId: Int) {
            // Both the in-memory value and the stored flag are cleared, so
            // isAnimatedLayoutAlternate finds neither. The key prefix matches the one read there.
            alternateLayoutCache.remove(appWidgetId)
            val key = "music_animated_layout_alternate_$appWidgetId"
            val context = b_2.K()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0) ?: return
            // commit writes synchronously, so an immediate read sees the removal.
            sharedPreferences.edit().remove(key).commit()
        }

        @JvmStatic
        fun applyPendingResize(appWidgetId: Int) {
            // remove both returns and drops the stored override, so it is applied at most once.
            // When nothing is stored, nothing changes.
            val stored = layoutOverrideCache.remove(appWidgetId)
            stored?.let { setMusicAnimatedLayoutAlternate(appWidgetId, it) }
        }

        @JvmStatic
        fun isMusicActive(context: Context): Boolean {
            // The controller lookup runs only when the session manager reports no playback.
            return MusicSessionManager.isPlaybackActive() || WidgetUtils.findActiveMediaController(context) != null
        }

        @JvmStatic
        fun isWidgetServiceRunning(context: Context): Boolean {
            val activityManager = context.getSystemService("activity") as ActivityManager?
            val services = activityManager?.getRunningServices(Int.MAX_VALUE)
            if (services != null) {
                return services.any { provider -> provider.service.className == WidgetService::class.java.name }
            }
            // Treated as running when the service list is unavailable
            return true
        }

        @JvmStatic
        fun isAnimatedLayoutAlternate(appWidgetId: Int): Boolean {
            // The in-memory value wins. A miss reads preferences without filling the cache, and an
            // absent key reads as false.
            val cached = alternateLayoutCache[appWidgetId]
            if (cached != null) {
                return cached
            }
            val key = "music_animated_layout_alternate_$appWidgetId"
            val context = b_2.K()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0) ?: return false
            return sharedPreferences.getBoolean(key, false)
        }

        @JvmStatic
        fun isResizeReloadPending(appWidgetId: Int): Boolean {
            val key = "music_resize_reload_pending_$appWidgetId"
            val context = b_2.K()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0) ?: return false
            return sharedPreferences.getBoolean(key, false)
        }

        @JvmStatic
        fun isSmallAnimateResizeReloadPending(appWidgetId: Int): Boolean {
            val key = "small_animate_resize_reload_pending_$appWidgetId"
            val context = b_2.K()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0) ?: return false
            return sharedPreferences.getBoolean(key, false)
        }

        @JvmStatic
        fun isSmallAnimateTapPending(appWidgetId: Int): Boolean {
            val key = "small_animate_tap_pending_$appWidgetId"
            val context = b_2.K()
            val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0) ?: return false
            return sharedPreferences.getBoolean(key, false)
        }

        // Shrinks the size so that width * height * 4 bytes stays within 4 MiB, always below the input size
        @JvmStatic
        fun scaleToLimit(width: Int, height: Int): Pair2 {
            // Zero or negative sizes count as 1, which keeps the area and the square root
            // positive.
            val safeWidth = if (width < 1) 1 else width
            val safeHeight = if (height < 1) 1 else height
            // This is a Long because width * height * 4 overflows Int past about 537 million
            // pixels, as 30000x30000 does.
            val area = safeWidth.toLong() * safeHeight.toLong() * 4L
            // Sizes already within the limit are still cut to 90%, so 100x100 becomes 90x90.
            if (area <= 4194304L) {
                val scaledWidth = (safeWidth * 0.9).toInt()
                val resultWidth = if (scaledWidth < 1) 1 else scaledWidth
                val scaledHeight = (safeHeight * 0.9).toInt()
                val resultHeight = if (scaledHeight < 1) 1 else scaledHeight
                return Pair2(resultWidth, resultHeight)
            }
            // Both sides are scaled by the same factor so the area lands at or under the limit.
            // For example, 2048x1024 (8 MiB) gives sqrt(0.5) ≈ 0.7071 and 1448x724, which is
            // 4,193,408 bytes.
            val scale = sqrt(4194304.0 / area)
            var scaledWidth = (safeWidth * scale).toInt()
            if (scaledWidth < 1) {
                scaledWidth = 1
            }
            var scaledHeight = (safeHeight * scale).toInt()
            if (scaledHeight < 1) {
                scaledHeight = 1
            }
            // Truncation can leave a side equal to its input when the factor is very close to 1,
            // so one pixel is taken off. A side of 1 stays 1.
            val resultWidth = if (scaledWidth == safeWidth && safeWidth > 1) scaledWidth - 1 else scaledWidth
            val resultHeight = if (scaledHeight == safeHeight && safeHeight > 1) scaledHeight - 1 else scaledHeight
            val correctedWidth = if (resultWidth < 1) 1 else resultWidth
            val correctedHeight = if (resultHeight < 1) 1 else resultHeight
            return Pair2(correctedWidth, correctedHeight)
        }

        @JvmStatic
        fun loadPreviewBitmap(context: Context, model: WidgetSetModel): Bitmap {
            // Fallback order is the first flip image, then the first flip path if it decodes, then
            // the back image, then a bundled sample that matches the shape. Only the first path is
            // tried.
            val preview = model.getFlipImages().firstOrNull()
            if (preview != null) {
                return preview
            }
            val path = model.getFlipSrc().firstOrNull()
            if (path != null) {
                val fileBitmap = WidgetUtils.loadBitmapFromPath(path)
                if (fileBitmap != null) {
                    return fileBitmap
                }
            }
            val backImage = model.getBackImage()
            if (backImage != null) {
                return backImage
            }
            val drawable = model.getOptions().getShapeType()
            val resource = if (drawable == AnimateShapeType.disk) R.drawable.sample_circle else R.drawable.sample_back
            return BitmapFactory.decodeResource(context.resources, resource)
        }

        @JvmStatic
        fun cropCenterSquare(source: Bitmap): Bitmap {
            // Corners are rounded on the whole image before cropping, so the square is cut from
            // the rounded result.
            val rounded = WidgetHelper.roundCorners(source, WidgetSize.small)
            val width = if (rounded.width < 1) 1 else rounded.width
            val height = if (rounded.height < 1) 1 else rounded.height
            val size = minOf(width, height)
            // This centres the crop: 300x200 gives a 200x200 square at x = 50, y = 0.
            val offsetX = (width - size) / 2
            val startX = if (offsetX < 0) 0 else offsetX
            val offsetY = (height - size) / 2
            val startY = if (offsetY < 0) 0 else offsetY
            return Bitmap.createBitmap(rounded, startX, startY, size, size)
        }

        @JvmStatic
        fun toCircle(source: Bitmap): Bitmap {
            // Sizes below 1 are raised to 1 because createBitmap rejects zero dimensions.
            val width = if (source.width < 1) 1 else source.width
            val height = if (source.height < 1) 1 else source.height
            val size = minOf(width, height)
            // An already square source is used as is. Otherwise the centred square is cut out, so
            // 300x200 starts at x = 50.
            val squareBitmap = if (source.width == size && source.height == size) {
                source
            } else {
                val offsetX = (source.width - size) / 2
                val startX = if (offsetX < 0) 0 else offsetX
                val offsetY = (source.height - size) / 2
                val startY = if (offsetY < 0) 0 else offsetY
                Bitmap.createBitmap(source, startX, startY, size, size)
            }
            val resultBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = BitmapCanvas.checkedCanvas(resultBitmap, "createBitmap(...)", resultBitmap)
            val paint = Paint(1)
            val radius = size / 2f
            canvas.drawCircle(radius, radius, radius, paint)
            // The circle must be drawn first. SRC_IN then keeps bitmap pixels only where the
            // circle is opaque, so the corners stay transparent.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(squareBitmap, 0f, 0f, paint)
            return resultBitmap
        }

        @JvmStatic
        fun drawTextBadge(context: Context, source: Bitmap, size: Int): Bitmap {
            source.width
            source.height
            val scaledDensity = context.resources.displayMetrics.density
            Logger.log(arrayOf<Any>())
            // A Canvas needs a mutable bitmap, so drawing goes onto a copy and the source is left
            // unchanged.
            val output = source.copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(output)
            canvas.drawColor(Color.argb(48, 255, 255, 255))
            val topGlow = Paint(1).apply {
                shader = LinearGradient(0f, 0f, 0f, output.height.toFloat(), Color.argb(96, 255, 255, 255), Color.argb(40, 255, 255, 255), Shader.TileMode.CLAMP)
            }
            canvas.drawRect(0f, 0f, output.width.toFloat(), output.height.toFloat(), topGlow)
            val density = context.resources.displayMetrics.density
            val text = context.getString(2132018892)
            val textPaint = Paint(1).apply {
                color = Color.argb(245, 255, 255, 255)
                textAlign = Paint.Align.CENTER
                // The text size is 9% of the shorter side, held between 14 and 22 dp. At density
                // 2, a 300 px side gives 27 px, which is raised to 28.
                textSize = MathUtils.clamp(minOf(output.width, output.height).toFloat() * 0.09f, 14f * density, 22f * density)
                typeface = Typeface.create(Typeface.DEFAULT, 1)
                setShadowLayer(6f * density, 0f, 2f * density, Color.argb(40, 0, 0, 0))
            }
            val metrics = textPaint.fontMetrics
            val textWidth = textPaint.measureText(text)
            val textHeight = metrics.descent - metrics.ascent
            val horizontalPadding = 18f * density
            val verticalPadding = 10f * density
            val centerX = output.width / 2f
            val centerY = output.height / 2f
            val rect = RectF(centerX - (textWidth / 2f) - horizontalPadding, centerY - (textHeight / 2f) - verticalPadding, centerX + (textWidth / 2f) + horizontalPadding, centerY + (textHeight / 2f) + verticalPadding)
            val fillPaint = Paint(1).apply {
                shader = LinearGradient(0f, rect.top, 0f, rect.bottom, Color.argb(168, 255, 255, 255), Color.argb(110, 255, 255, 255), Shader.TileMode.CLAMP)
            }
            canvas.drawRoundRect(rect, 20f * density, 20f * density, fillPaint)
            val strokePaint = Paint(1).apply {
                color = Color.argb(176, 255, 255, 255)
                style = Paint.Style.STROKE
                strokeWidth = 1.2f * density
            }
            canvas.drawRoundRect(rect, 20f * density, 20f * density, strokePaint)
            // The gloss covers 45% of the pill's height and is never shorter than 8 dp.
            val glossHeight = (rect.height() * 0.45f).coerceAtLeast(8f * density)
            val gloss = RectF(rect.left + (3f * density), rect.top + (3f * density), rect.right - (3f * density), rect.top + glossHeight)
            val glossPaint = Paint(1).apply {
                shader = LinearGradient(0f, gloss.top, 0f, gloss.bottom, Color.argb(128, 255, 255, 255), Color.argb(0, 255, 255, 255), Shader.TileMode.CLAMP)
            }
            canvas.drawRoundRect(gloss, 16f * density, 16f * density, glossPaint)
            // Offsetting by half of ascent plus descent centres the glyph box rather than the
            // baseline.
            val baseline = centerY - ((metrics.ascent + metrics.descent) / 2f)
            canvas.drawText(text, centerX, baseline, textPaint)
            return output
        }

        @JvmStatic
        fun createPendingIntent(context: Context, appWidgetId: Int, ownershipState: OwnershipState, model: WidgetSetModel): PendingIntent? {
            val intent: Intent?
            // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
            val intentFlags = 201326592
            return when (ownershipState.ordinal) {
                2 -> {
                    intent = android.content.Intent(context, com.sytenia.ui.home.PaymentActivity::class.java)
                    intent.putExtra("appWidgetId", appWidgetId)
                    // Every widget uses request code 0 here. Extras do not distinguish
                    // PendingIntents, so FLAG_UPDATE_CURRENT keeps only the latest appWidgetId in
                    // that one instance.
                    val singleFlag = 0
                    PendingIntent.getActivity(context, singleFlag, intent, intentFlags)
                }
                5 -> {
                    val itemId = model.getPartnerItemId()
                    val uri = "https://gallery.example/i/$itemId"
                    intent = android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(uri))
                    intent.putExtra("appWidgetId", appWidgetId)
                    val singleFlag = 0
                    PendingIntent.getActivity(context, singleFlag, intent, intentFlags)
                }
                else -> null
            }
        }

        @JvmStatic
        fun createLaunchIntent(
            context: Context,
            appWidgetId: Int,
            action: WidgetStyle,
            originalInputs: String,
            onEqualInputs: String,
            ownershipState: OwnershipState,
            model: WidgetSetModel
        ): Intent? {
            // The first match returns, in this order: ownership states, YouTube styles, the chosen
            // app or URL, direct open, reminders, then the main screen. States are matched by
            // ordinal, so reordering OwnershipState changes the mapping.
            when (ownershipState.ordinal) {
                2 -> {
                    val intent = android.content.Intent(context, com.sytenia.ui.home.PaymentActivity::class.java)
                    intent.putExtra("appWidgetId", appWidgetId)
                    return intent
                }
                3 -> {
                    val extraText = model.getPartnerLink()
                    // An empty partner link falls through to the style checks below.
                    if (extraText.length > 0) {
                        val intent = android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(extraText))
                        intent.putExtra("appWidgetId", appWidgetId)
                        return intent
                    }
                }
                5 -> {
                    val itemId = model.getPartnerItemId()
                    val uri = "https://gallery.example/i/$itemId"
                    val intent = android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(uri))
                    intent.putExtra("appWidgetId", appWidgetId)
                    return intent
                }
            }

            if (action.isYoutube()) {
                val channelInfo = model.getChannelId()
                var channelLink = app.split.WidgetUtils.getChannelDetails(channelInfo, false).second as String
                val videoInfo = app.split.WidgetUtils.getVideoInfo(0, channelInfo, false)
                val videoId = videoInfo.videoId
                var videoLink = videoInfo.url
                if (channelLink.length <= 0) {
                    channelLink = if (channelInfo.length > 0) "https://www.youtube.com/channel/$channelInfo" else ""
                }
                if (videoLink.length <= 0) {
                    videoLink = if (videoId.length > 0) "https://www.youtube.com/watch?v=$videoId" else ""
                }
                val type = action
                // Small YouTube styles prefer the video link and fall back to the channel, while
                // other YouTube styles use the channel.
                val chosenLink = if (type == WidgetStyle.small_youtube || type == WidgetStyle.small_youtube_play) {
                    if (videoLink.length > 0) videoLink else channelLink
                } else {
                    channelLink
                }
                // The YouTube home page is used when neither a channel nor a video link was found.
                val finalLink = if (chosenLink.length == 0) "https://www.youtube.com/" else chosenLink
                val intent = android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(finalLink))
                intent.putExtra("appWidgetId", appWidgetId)
                return intent
            }

            if (ownershipState == OwnershipState.vipOk || com.bumptech.glide.c_2.F()) {
                val target = model.getMoveApp()
                val packageName = model.getMoveValue()
                // noAction returns no intent and skips every later branch.
                if (target == MoveApp.noAction) {
                    return null
                }
                // An empty app or URL value falls through to the remaining checks.
                if (target == MoveApp.bundleId && packageName.length > 0) {
                    val intent = android.content.Intent(context, com.sytenia.ShortcutActivity::class.java)
                    intent.action = "com.sytenia.action.START"
                    intent.putExtra("SHORTCUT_APP_LINK", packageName)
                    intent.putExtra("appWidgetId", appWidgetId)
                    return intent
                }
                if (target == MoveApp.url && packageName.length > 0) {
                    val intent = android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(packageName))
                    intent.putExtra("appWidgetId", appWidgetId)
                    return intent
                }
            }

            if (action.isDirectOpen()) {
                val intent = android.content.Intent(context, com.sytenia.MainActivity::class.java)
                intent.putExtra("appWidgetId", appWidgetId)
                intent.putExtra(Constants.EXTRA_DIRECT_OPEN, true)
                val styleOrdinal = action.ordinal
                // This is checked by ordinal, so reordering WidgetStyle changes which styles set
                // this flag.
                intent.putExtra(Constants.EXTRA_DIRECT_OPEN_VARIANT, styleOrdinal == 70 || styleOrdinal == 110)
                intent.putExtra(Constants.EXTRA_PARTNER_ITEM_SAVED, model.getIsPartnerItemSaved())
                return intent
            }

            if (StringUtils.containsText(action.name, "_reminder", false)) {
                val intent = android.content.Intent(context, com.sytenia.ui.reminder.MainReminderActivity::class.java)
                intent.putExtra("appWidgetId", appWidgetId)
                return intent
            }

            val intent = android.content.Intent(context, com.sytenia.MainActivity::class.java)
            intent.putExtra("appWidgetId", appWidgetId)

            // The group extra takes precedence over the target widget id. Empty group input falls
            // back to the widget-id check.
            if (StringUtils.containsText(action.name, "group", false) && originalInputs.length > 0) {
                intent.putExtra(Constants.EXTRA_GROUP, originalInputs)
                Logger.log(arrayOf<Any>())
            } else {
                if (action.usesWidgetId()) {
                    intent.putExtra(Constants.EXTRA_TARGET_WIDGET_ID, appWidgetId)
                    Logger.log(arrayOf<Any>())
                } else {
                    Logger.log(arrayOf<Any>())
                }
            }

            intent.putExtra(Constants.EXTRA_PARTNER_ITEM_SAVED, model.getIsPartnerItemSaved())
            model.getIsPartnerItemSaved()
            Logger.log(arrayOf<Any>())
            return intent
        }

        @JvmStatic
        fun createLaunchPendingIntent(appWidgetId: Int, context: Context): PendingIntent {
            val track = MusicSessionManager.currentTrack
            val token = track.packageName
            // The current track's package is preferred, and a blank one falls back to the
            // session's source package.
            val sourcePackage = if (StringUtils.isBlank(token)) MusicSessionManager.currentSourcePackage else token
            // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
            val flagsValue = 201326592
            // Each widget gets its own request code (widget 7 gets 10000047), so their
            // PendingIntents stay distinct. Extras do not tell PendingIntents apart, so a shared
            // code would let FLAG_UPDATE_CURRENT replace another widget's extras.
            val offset = 10000040 + appWidgetId
            val intentResult = com.bumptech.glide.d_2.l(context, appWidgetId, sourcePackage)
            return PendingIntent.getActivity(context, offset, intentResult, flagsValue)
        }
    }

}
