/*
 * Supplies a home-screen widget collection with pre-rendered bitmap frames, one RemoteViews per
 * frame. onCreate and onDataSetChanged both run reloadData, which loads the widget configuration
 * for targetKey, renders frames into a temporary list and then swaps them into items; getCount and
 * getViewAt only read items. Battery and text styles pick a GIF by battery level and draw each
 * sampled frame through a themed view. Other GIF styles convert the model's gifImages. Photo
 * styles sample one rotated file at 100 ms steps within a byte budget. The sizing helpers at the
 * end are shared by all paths, and every frame finally passes through computeBitmapWidth and
 * toWidgetBitmap.
 */
package app.widget4

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.BatteryManager
import android.os.PowerManager
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import app.logging2.Logger2
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import widget2.BatteryWidgetView
import widget2.MediumMascotWidget
import widget2.MediumPhotoWidget
import widget2.SmallMascotCircleView
import widget2.SmallMascotView
import widget2.SmallPhotoView
import app.constants.WidgetSizes
import com.sytenia.R
import com.sytenia.entity.FrameContentRect
import com.sytenia.entity.WidgetOptions
import com.sytenia.model.WidgetSetModel
import com.sytenia.model.toWidgetBitmap
import java.io.File
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt
import pl.droidsonroids.gif.GifDrawable

/**
 * The intent may be null; onCreate then falls back to widget id 0 and a null targetKey, and a null
 * key makes every reload a no-op.
 */
class ImageRemoteViewsFactory(
    private val context: Context,
    private val intent: Intent?
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Holds the frames that are currently served. reloadData replaces the whole list only after a
     * render produces at least one bitmap. The "empty" key and onDestroy clear it.
     */
    private val items: MutableList<Bitmap> by lazy { mutableListOf() }
    private var appWidgetId: Int = 0

    /**
     * Sampling step for GIF timelines: with 2000 ms as the cap, a GIF is sampled at 0, 100, …,
     * 1900 ms, so at most 20 snapshots are taken.
     */
    private val frameIntervalMs = 100
    private val maxDurationMs = 2000
    /**
     * Caps only the battery/text GIF path in loadGifWidget; decodeGifFrames limits its frame count
     * by the byte budget instead.
     */
    private val maxFrameCount = 12
    /**
     * Selects which saved widget configuration is rendered. It is also used as the key for the
     * tapped flags and the stored data hash, and its prefix picks the size class in
     * computeBitmapWidth.
     */
    private var targetKey: String? = null

    /**
     * Shared by the focus-rect drawing and by centerCrop, so scaled frames are filtered and
     * dithered the same way.
     */
    private val bitmapPaintDithered = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        isFilterBitmap = true
        isDither = true
    }

    override fun onCreate() {
        // Id 0 is used when the extra is missing, so tapped-flag and hash lookups for such a
        // factory all share id 0.
        appWidgetId = intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) ?: 0
        targetKey = intent?.getStringExtra("targetKey")
        Logger2.relayFourth("[ImageRemoteViewsFactory][onCreate] appWidgetId=$appWidgetId targetKey=$targetKey")
        reloadData()
    }

    /**
     * Runs on onCreate and on every onDataSetChanged. Each early return leaves items untouched, so
     * the widget keeps showing its previous frames. Rendering goes into tmpItems so that a failed
     * or empty render never clears what is displayed.
     */
    private fun reloadData() {
        val playWidgetKey = targetKey
        // Without a key there is no configuration to load, and items stay as they are.
        if (playWidgetKey == null) return

        if (playWidgetKey != "empty") {
            Logger2.relayFourth("[ImageRemoteViewsFactory] [onDataSetChanged]awidgetId=$appWidgetId. Internal items size at the beginning: ${items.size}")
        }

        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // While the screen is off, no decoding is done. Frames rendered earlier remain in items
        // and are shown after wake-up until the next data-set change.
        if (!pm.isInteractive) {
            if (playWidgetKey != "empty") {
                Logger2.relayFourth("[ImageRemoteViewsFactory] [onDataSetChanged]Device is sleeping; skipping item regeneration for $playWidgetKey.")
            }
            return
        }

        // The "empty" key is the only path that deliberately clears items to zero, so getCount
        // returns 0.
        if (playWidgetKey == "empty") {
            items.clear()
            return
        }

        Logger2.relayFourth("[ImageRemoteViewsFactory] [onDataSetChanged]awidgetId=${appWidgetId}. Internal items size at the beginning: ${items.size}")

        // Check the tapped flags for this key and for this widget.
        val tappedByKey = consumeTappedFlag(null, playWidgetKey)
        // Both flags are read into separate vals before they are combined, so both consume calls
        // always run and neither is skipped by short-circuiting.
        val tappedByWidgetId = consumeTappedFlag(appWidgetId, playWidgetKey)
        val forceRegenerate = tappedByKey || tappedByWidgetId
        if (forceRegenerate) {
            Logger2.relayFourth("[ImageRemoteViewsFactory] [onDataSetChanged]appWidgetId=$appWidgetId key=$playWidgetKey tapped detected; forcing regeneration.")
        }

        val tmpItems = ArrayList<Bitmap>()
        try {
            val widgetModel = WidgetSetModel()
            widgetModel.loadWidgetFromKey(context, playWidgetKey)
            // The size value derived from the key is passed on as the width argument of every
            // render helper below.
            val widgetSize = playWidgetKey.sizeForWidgetSize()

            // PHOTO チェック：playVideosが更新されたかチェック
            if (widgetModel.activeStyle.isPhoto) {
                if (widgetModel.playVideos.isNotEmpty()) {
                    // The fingerprint is the ordered list of file paths, for example
                    // "a.gif,b.gif". Reordering, adding or removing a path changes it, but editing
                    // a file's contents in place does not.
                    val currentDataHash = widgetModel.playVideos.joinToString(",")
                    Logger2.relayFourth("[ImageRemoteViewsFactory] PHOTO check - appWidgetId: $appWidgetId, lastHash: ${readLastDataHash(appWidgetId, playWidgetKey)?.take(20)}, currentHash: ${currentDataHash.take(20)}")
                    // 新データを検出した場合、タップフラグを立ててハッシュを保存する
                    if (readLastDataHash(appWidgetId, playWidgetKey) != currentDataHash) {
                        Logger2.relayFourth("[ImageRemoteViewsFactory] ✅ PHOTO data updated, new data available for appWidgetId: $appWidgetId, key=$playWidgetKey")
                        // forceRegenerate was already computed above, so this flag does not affect
                        // the current call. It is consumed by a later reload, while this call
                        // still falls through and renders because it does not return.
                        setTappedFlag(playWidgetKey, true, null)
                        Logger2.relayFourth("[WidgetTapHelper] Set tapped=true for targetKey $playWidgetKey")
                        Logger2.relayFourth("[ImageRemoteViewsFactory] ✅ Rotation position will advance on next render for appWidgetId=$appWidgetId, key=$playWidgetKey")
                        saveLastDataHash(playWidgetKey, currentDataHash, appWidgetId)
                    } else {
                        // 再生成が不要な場合は、既存ビットマップを維持する（不要なI/O/decodeを避ける）
                        if (!forceRegenerate && items.isNotEmpty()) {
                            Logger2.relayFourth("[ImageRemoteViewsFactory] No changes for appWidgetId=$appWidgetId key=$playWidgetKey. Keeping existing ${items.size} items.")
                            return
                        }
                    }
                } else {
                    Logger2.relayFourth("[ImageRemoteViewsFactory] No PHOTO files available for appWidgetId: $appWidgetId")
                }
            }

            if (widgetModel.activeStyle.isBattery || widgetModel.activeStyle.isText) {
                // バッテリーモード→電池レベルに応じたGIF/静止画
                // 現在のバッテリーレベルを取得（取得できない場合は100%）
                val batteryIntent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
                var batteryPercent: Float? = null
                batteryIntent?.let {
                    val level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                    val scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                    // For example, level 45 with scale 200 gives 4500 / 200 = 22.5. A negative
                    // level or a scale of zero leaves the value null.
                    if (level >= 0 && scale > 0) batteryPercent = (level * 100).toFloat() / scale
                }
                // Example: 22.5 truncates to 22; a missing reading counts as 100, which selects
                // the highest battery slot in findBatteryGif.
                val currentBatteryLevel = batteryPercent?.toInt()?.coerceIn(0, 100) ?: 100

                // A null result means there is no usable GIF for the level's slot, so a single
                // themed still frame is drawn instead.
                val gifFile = findBatteryGif(widgetModel, currentBatteryLevel)
                if (gifFile != null) {
                    loadGifWidget(gifFile, widgetModel, currentBatteryLevel, widgetSize, tmpItems)
                } else {
                    addStaticFrame(currentBatteryLevel, widgetSize, widgetModel, tmpItems)
                }
            } else if (widgetModel.activeStyle.usesGif && !widgetModel.activeStyle.isPhoto) {
                // バッテリー以外のgif表示
                widgetModel.gifImages.forEach {
                    Logger2.relayFourth("[ImageRemoteViewsFactory] GIF frame - key=$playWidgetKey, size=${it.width}x${it.height}")
                    // Each decoded GIF frame from the model becomes one widget bitmap, with no
                    // time sampling.
                    val width = computeBitmapWidth(widgetSize, it, playWidgetKey)
                    tmpItems.add(toWidgetBitmap(width, it))
                }
            } else if (widgetModel.activeStyle.isPhoto) {
                // Photo is rendered via file list.
                // If no files are available, show a placeholder instead.
                if (widgetModel.playVideos.isNotEmpty()) {
                    // ローテーションロジックを使用してファイルを選定
                    val selectedIndex = getRotatedContentIndex(widgetModel.playVideos.size, appWidgetId, playWidgetKey)
                    Logger2.relayFourth("[ImageRemoteViewsFactory] Using rotation logic for widget $appWidgetId: ${widgetModel.playVideos.size} files, selected index=$selectedIndex")
                    addFromFileList(widgetSize, selectedIndex, widgetModel, tmpItems)
                } else {
                    addNoDataPlaceholder(widgetSize, tmpItems)
                }
            }

            // An empty render keeps the old frames rather than blanking the widget.
            if (tmpItems.isNotEmpty()) {
                items.clear()
                items.addAll(tmpItems)
            }
            Logger2.relayFourth("[ImageRemoteViewsFactory] [onDataSetChanged]awidgetId=${appWidgetId}. Internal items size at the end: ${items.size}")
        } catch (e: Exception) {
            Logger2.relaySixth("[ImageRemoteViewsFactory] reloadData failed for key=$playWidgetKey")
        }
    }

    override fun onDataSetChanged() {
        reloadData()
    }

    override fun onDestroy() {
        Logger2.relayFourth("[ImageRemoteViewsFactory] [OnDestroy]awidgetId=${appWidgetId}. Internal items size at the beginning: ${items.size}")
        items.clear()
    }

    override fun getCount(): Int = items.size

    override fun getViewAt(position: Int): RemoteViews? {
        // An out-of-range position falls back to the first frame; null is returned only when items
        // is empty.
        val bitmap = items.getOrNull(position) ?: items.firstOrNull()
        if (bitmap == null) {
            Logger2.relaySecond("[ImageRemoteViewsFactory] bitmap is null at position=$position size=${items.size}")
            return null
        }

        return try {
            RemoteViews(context.packageName, R.layout.layout_photo_convert_appwidget).apply {
                setImageViewBitmap(R.id.appwidget_convert_photo, bitmap)
            }
        } catch (e: Exception) {
            Logger2.relaySixth("[ImageRemoteViewsFactory] getViewAt failed at position=$position size=${items.size}")
            null
        }
    }
    /**
     * Draws a 300×300 transparent bitmap. The width passed to toWidgetBitmap is 20 when there is
     * no key; with a key, it is the key-derived size scaled by computeBitmapWidth.
     */
    override fun getLoadingView(): RemoteViews {
        val view = RemoteViews(context.packageName, R.layout.layout_photo_convert_appwidget)

        // 画像をセット（空の透明な画像）
        val emptyBitmap = WidgetUtils.createColorBitmap(300, 300, Color.TRANSPARENT)
        val size = targetKey?.let { it.sizeForWidgetSize() } ?: 20
        val key = targetKey

        view.setImageViewBitmap(
            R.id.appwidget_convert_photo,
            if (key != null) toWidgetBitmap(computeBitmapWidth(size, emptyBitmap, key), emptyBitmap) else toWidgetBitmap(size, emptyBitmap)
        )

        return view
    }

    override fun getViewTypeCount(): Int = 1

    /**
     * Ids are the positions themselves, which is consistent with hasStableIds only because items
     * is always replaced as a whole list.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun hasStableIds(): Boolean = true

    /**
     * Renders the one file chosen by rotation. A missing file, a decode that yields no frames, or
     * any exception each falls back to the placeholder, so this path always tries to add at least
     * one bitmap.
     */
    private fun addFromFileList(width: Int, selectedIndex: Int, targetModel: WidgetSetModel, tmpItems: ArrayList<Bitmap>) {
        try {
            val files = targetModel.playVideos
            if (files.isEmpty()) {
                Logger2.relayFifth("[ImageRemoteViewsFactory] No fallback files available")
                // フォールバック: プレースホルダー画像を作成
                addNoDataPlaceholder(width, tmpItems)
                return
            }

            // Example: index 7 with 3 files selects files[1].
            val selectedPath = files[selectedIndex % files.size]
            Logger2.relayFourth("[ImageRemoteViewsFactory] ($appWidgetId) Looking for selected file: $selectedPath (index=$selectedIndex, totalFiles=${files.size})")

            val file = File(selectedPath)
            Logger2.relayFourth("[ImageRemoteViewsFactory] ($appWidgetId) File exists: ${file.exists()}, path: ${file.absolutePath}")

            if (file.exists()) {
                Logger2.relayFourth("[ImageRemoteViewsFactory] ($appWidgetId) Processing selected file: ${file.name}")
                // 選択されたファイルをGIFとしてデコード
                decodeGifFrames(file, width, tmpItems, targetModel)
                // This check assumes tmpItems arrived empty, as it does from reloadData, so any
                // entry here came from the decode.
                if (tmpItems.isEmpty()) {
                    Logger2.relayFifth("[ImageRemoteViewsFactory] ($appWidgetId) Failed to decode selected file: ${file.name}. Showing placeholder")
                    // フォールバック: プレースホルダー画像を作成
                    addNoDataPlaceholder(width, tmpItems)
                } else {
                    Logger2.relayFourth("[ImageRemoteViewsFactory] ($appWidgetId) Successfully decoded selected file with ${tmpItems.size} frames")
                }
            } else {
                Logger2.relayFifth("[ImageRemoteViewsFactory] ($appWidgetId) Selected file does not exist: ${file.absolutePath}")
                // フォールバック: プレースホルダー画像を作成
                addNoDataPlaceholder(width, tmpItems)
            }
        } catch (e: Exception) {
            Logger2.relaySixth("[ImageRemoteViewsFactory] Error loading selected file")
            // エラー時のフォールバック: プレースホルダー画像を作成
            addNoDataPlaceholder(width, tmpItems)
        }
    }

    /**
     * GIFファイルから静止画を適度に抜き出してタイムライン生成
     */
    private fun decodeGifFrames(file: File, width: Int, tmpItems: ArrayList<Bitmap>, targetModel: WidgetSetModel) {
        // 生成するフレーム数とメモリ抑制のためのパラメータ
        val intervalMs = frameIntervalMs
        // 画面サイズに応じた可変上限を採用
        val dm = context.resources.displayMetrics
        // The total budget is six bytes per screen pixel, capped at 4,500,000. For example,
        // 1080×2400 = 2,592,000 pixels × 6 = 15,552,000 bytes, which is capped to 4,500,000.
        val screenPixels = dm.widthPixels.toLong() * dm.heightPixels.toLong()
        val maxTotalBytes = minOf(screenPixels * 6L, 4500000L)  // 画面ピクセルの合計の 6 倍（最大 4.5MB）

        // Created outside the try, so a constructor failure propagates to addFromFileList; once it
        // succeeds, the finally block always recycles it.
        val gif = GifDrawable(file)
        try {
            // GIF の合計継続時間を確認
            val totalDurationMs = gif.duration
            val desiredDurationMs = min(maxDurationMs, totalDurationMs)  // 2秒か再生時間のうち短い方
            // A 3500 ms GIF gives min(2000, 3500) / 100 = 20 frames. A GIF shorter than 100 ms
            // still yields 1 frame.
            val frameCount = max(1, desiredDurationMs / intervalMs)

            // 元画像サイズ
            val srcW = max(1, gif.intrinsicWidth)
            val srcH = max(1, gif.intrinsicHeight)

            val custom = targetModel.backImage
            // The custom frame applies only when a frame name is saved and a back image is loaded.
            // Only then do the widget's dp size, the pan rect and the no-upscale cap come into
            // play.
            val hasCustom = targetModel.options.selectedFrameName.isNotEmpty() && custom != null

            // 基本ウィジェットサイズ（カスタムフレームがある場合は dp ベースで計算）
            val (baseWidgetW, baseWidgetH) = if (hasCustom) computeWidgetSize(appWidgetId, srcW, srcH) else (srcW to srcH)
            val widgetW = max(1, baseWidgetW)
            val widgetH = max(1, baseWidgetH)

            // 許容バジェット（バイト）
            val budgetBytes = maxTotalBytes

            // 1 フレームあたりのバジェット（最低 64KB）に収まるための縮小率
            val scaleByWidget = 1.0
            val perFrameBudget = budgetBytes / frameCount
            // The scale is taken so that one ARGB frame (4 bytes per pixel) fits the per-frame
            // budget, with a floor of 64 KiB. Example: 4,500,000 / 20 = 225,000; a 600×600 frame
            // needs 1,440,000 bytes; sqrt(225000 / 1440000) ≈ 0.395.
            val scaleByBudget = min(1.0, sqrt((if (perFrameBudget < 65_536L) 65_536L else perFrameBudget).toDouble() / (widgetW.toLong() * widgetH * 4L)))
            // カスタム（背景画像）がある場合は元画像サイズを超えない
            val scaleByCustom = if (hasCustom) {
                // With a custom frame, the output never exceeds the GIF's own pixel size. For
                // example, a 300-wide GIF in a 600-wide widget limits the scale to 0.5.
                min(srcW.toDouble() / widgetW, srcH.toDouble() / widgetH).coerceAtMost(1.0)
            } else 1.0
            val scale = min(scaleByWidget, min(scaleByBudget, scaleByCustom))

            // 最終的なウィジェットビットマップサイズ
            val finalW = max(1, (widgetW * scale).toInt())
            val finalH = max(1, (widgetH * scale).toInt())

            // 実際のメモリコストに応じてフレーム数を再計算
            val singleFrameBytes: Long = finalW.toLong() * finalH * 4L
            // The frame count is recomputed from the actual rounded size. Continuing the example:
            // 237×237×4 = 224,676 bytes per frame, 4,500,000 / 224,676 → 20 frames, so the target
            // stays 20.
            val budgetFrames = max(1, (budgetBytes / singleFrameBytes).toInt())
            // 必要に応じて frameCount を切り詰める
            val targetFrameCount = min(frameCount, budgetFrames)

            Logger2.relayFourth(
                "[ImageRemoteViewsFactory] decode budget: totalBytesAllowed=$budgetBytes, widgetW=$widgetW, widgetH=$widgetH, finalW=$finalW, finalH=$finalH, singleFrameBytes=$singleFrameBytes, frameCount=$frameCount, budgetFrames=$budgetFrames, targetFrameCount=$targetFrameCount"
            )

            // ウィジェットサイズに対するフォーカス矩形を算出（カスタムがある場合のみ）
            val frameContentRectForPan = if (hasCustom) targetModel.options.frameContentRect else null
            // frameW and frameH are read from the back image, but the focus rect depends only on
            // the content proportions and the final output size.
            val focusRectForPan: RectF? = frameContentRectForPan?.let { fcr ->
                // 背景画像の元サイズは targetModel.backImage.width/height
                val frameW = custom!!.width
                val frameH = custom.height
                getFocusRect(fcr, finalW, finalH)
            }

            // デバッグ用：パン処理適用直前のカスタムフレーム情報と各数値をログ出力
            if (hasCustom) {
                // These host-reported min/max sizes are read only for the debug log that follows
                // and do not affect rendering.
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
                val minW = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
                val minH = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0)
                val maxW = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 0)
                val maxH = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 0)
                val contentRectText = frameContentRectForPan?.let { "x=${it.x} y=${it.y} w=${it.width} h=${it.height}" } ?: "null"
                val focusRectText = focusRectForPan?.let { "l=${it.left} t=${it.top} r=${it.right} b=${it.bottom}" } ?: "null"

                Logger2.relayFourth(
                    "[ImageRemoteViewsFactory] panning debug: targetKey=$targetKey, appWidgetId=$appWidgetId, " +
                        "srcW=$srcW, srcH=$srcH, widgetW=$widgetW, widgetH=$widgetH, finalW=$finalW, finalH=$finalH, " +
                        "scale=$scale, pan=${1.05f}, backImageW=${custom?.width ?: -1}, backImageH=${custom?.height ?: -1}, " +
                        "contentRect=$contentRectText, focusRect=$focusRectText, " +
                        "minW=$minW, minH=$minH, maxW=$maxW, maxH=$maxH"
                )
            }

            // フレーム間隔ごとにスナップショット
            var currentMs = 0
            var frameIndex = 0
            // Stops at whichever comes first: the duration cap or the budgeted frame count.
            while (currentMs < desiredDurationMs && frameIndex < targetFrameCount) {
                val dur = gif.numberOfFrames
                var acc = 0
                var idx = 0
                // Finds the GIF frame showing at currentMs by accumulating frame durations. With
                // durations 80, 80, 80 and currentMs 100, the range 80..159 matches, giving index
                // 1. Times beyond the GIF's end leave the index at 0.
                for (i in 0 until dur) {
                    val d = gif.getFrameDuration(i)
                    if (currentMs in acc until (acc + d)) {
                        idx = i
                        break
                    }
                    acc += d
                }

                // The returned bitmap is drawn or copied into a fresh output each time, so the
                // next seek does not change frames already stored.
                val src = gif.seekToFrameAndGet(idx)

                // There are three layouts. With a content rect, the GIF is cropped to the rect's
                // aspect ratio and drawn only inside that rect, leaving the rest transparent. A
                // custom frame without a rect is center-cropped to fill the output. With no custom
                // frame, the GIF is stretched to the output size.
                val resultBmp: Bitmap = if (focusRectForPan != null) {
                    // フォーカス矩形を出力ビットマップ内にクランプして描画
                    val left = focusRectForPan.left.coerceIn(0f, finalW.toFloat())
                    val top = focusRectForPan.top.coerceIn(0f, finalH.toFloat())
                    // Each edge is clamped to the bitmap, and right/bottom stay at least 1 px past
                    // left/top, so the destination rect is never empty.
                    val right = focusRectForPan.right.coerceIn(left + 1f, finalW.toFloat())
                    val bottom = focusRectForPan.bottom.coerceIn(top + 1f, finalH.toFloat())
                    val sourceRect = computeCropRect(src.width, src.height, max(1, (right - left).toInt()), max(1, (bottom - top).toInt()))
                    val focusRect = RectF(left, top, right, bottom)

                    val out = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888)
                    // draw src to fill the computed content rect
                    Canvas(out).drawBitmap(src, sourceRect, focusRect, bitmapPaintDithered)
                    out
                } else if (hasCustom) {
                    // Default: center-crop src to cover final widget size
                    centerCrop(src, finalW, finalH)
                } else {
                    // No custom frame: scale src to the final size and draw.
                    val out = Bitmap.createBitmap(finalW, finalH, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(out)
                    // The scaled copy is skipped when the GIF already matches the target size.
                    val dst = if (src.width == finalW && src.height == finalH) src else Bitmap.createScaledBitmap(src, finalW, finalH, true)
                    canvas.drawBitmap(dst, 0f, 0f, null)
                    out
                }

                // targetKey is passed here, so each frame is resized by the key's size class
                // rather than returned at the raw width.
                tmpItems.add(toWidgetBitmap(computeBitmapWidth(width, resultBmp, targetKey), resultBmp))

                frameIndex++
                currentMs += intervalMs
            }
        } finally {
            gif.recycle()
        }
    }

    /**
     * GIF ファイルから静止画を適度に抜き出し、テーマビューで描画したフレームを生成
     * @param file 処理対象の GIF ファイル
     * @param battery バッテリー残量（0-100）
     * @param modelForTheme テーマ判定に使用する WidgetSetModel
     */
    private fun loadGifWidget(file: File, modelForTheme: WidgetSetModel, battery: Int, width: Int, tmpItems: ArrayList<Bitmap>) {
        // Samples a battery GIF at 100 ms steps, up to 12 frames, and draws each sample through
        // the themed battery view. Any decode failure or a run that produces no frames ends in a
        // single static themed frame, so this path always tries to add at least one bitmap.
        val intervalMs = frameIntervalMs
        val maxDuration = maxDurationMs
        val maxFrames = maxFrameCount
        val theme = modelForTheme.activeStyle

        // runCatching turns constructor failures into the onFailure fallback instead of
        // propagating them to reloadData.
        runCatching { GifDrawable(file) }
            .onSuccess { gifDrawable ->
                try {
                    val srcW = max(1, gifDrawable.intrinsicWidth)
                    val srcH = max(1, gifDrawable.intrinsicHeight)
                    val (widgetW, widgetH) = computeThemeSize(theme, srcW, srcH)
                    // A GIF reporting zero or negative duration is treated as 2000 ms long, so its
                    // frames are still sampled across the full window.
                    val totalDuration = gifDrawable.duration.takeIf { it > 0 } ?: maxDuration
                    val desiredDurationMs = min(maxDuration, totalDuration)
                    // For example, 2000 / 100 = 20 frames, which is capped to 12, so the samples
                    // cover 0–1100 ms only.
                    val frameCount = max(1, desiredDurationMs / intervalMs)
                        .coerceAtMost(maxFrames)
                    // Each rendered frame is reduced to the byte budget for 12 frames rather than
                    // being drawn at the full theme size.
                    val (sampleW, sampleH) = computeSampleSize(
                        widgetW = widgetW,
                        widgetH = widgetH,
                        targetFrameCount = frameCount
                    )
                    var outputCount = 0
                    var currentMs = 0

                    while (currentMs < desiredDurationMs && outputCount < frameCount) {
                        val totalFrames = gifDrawable.numberOfFrames
                        var acc = 0
                        var idx = 0

                        for (i in 0 until totalFrames) {
                            val d = gifDrawable.getFrameDuration(i)
                            if (currentMs in acc until (acc + d)) {
                                idx = i
                                break
                            }
                            acc += d
                        }

                        // A null seek or copy ends the loop early; the frames already produced are
                        // kept.
                        val rawFrame = gifDrawable.seekToFrameAndGet(idx) ?: break
                        // The copy is forced to ARGB_8888, so the themed view always receives an
                        // immutable copy in a known pixel format.
                        val argb = rawFrame.copy(Bitmap.Config.ARGB_8888, false) ?: break
                        val scaled = renderThemeView(
                            themeStyle = theme,
                            width = sampleW,
                            height = sampleH,
                            modelForTheme = modelForTheme,
                            batteryPercent = battery,
                            sourceBitmap = argb
                        )

                        tmpItems.add(toWidgetBitmap(computeBitmapWidth(width, scaled, targetKey), scaled))
                        outputCount += 1
                        currentMs += intervalMs
                    }

                    // Only when not a single sample was produced does the static frame stand in.
                    if (outputCount == 0) {
                        addStaticFrame(battery, width, modelForTheme, tmpItems)
                    }
                    Logger2.relayFourth("[ImageRemoteViewsFactory] Loaded battery GIF style=${theme.name} battery=$battery file=${file.name} frames=$outputCount base=${sampleW}x${sampleH}")
                } finally {
                    gifDrawable.recycle()
                }
            }
            .onFailure {
                Logger2.relaySixth("[ImageRemoteViewsFactory] Failed to decode battery GIF: ${file.absolutePath}")
                addStaticFrame(battery, width, modelForTheme, tmpItems)
            }
    }

    /**
     * GIF の代わりに静的なテーマビューからビットマップ要素を追加
     */
    private fun addStaticFrame(battery: Int, outputWidth: Int, modelForTheme: WidgetSetModel, tmpItems: ArrayList<Bitmap>) {
        val style = modelForTheme.activeStyle
        // The theme size is computed from a 300×300 base, which is returned as is when no frame
        // width is stored. The budget is for a single frame, so the result is usually the full
        // theme size.
        val (baseW, baseH) = computeThemeSize(style, 300, 300)
        val (sampleW, sampleH) = computeSampleSize(baseW, baseH, 1)
        val bmp = renderThemeView(
            themeStyle = style,
            width = sampleW,
            height = sampleH,
            modelForTheme = modelForTheme,
            batteryPercent = battery,
            sourceBitmap = null
        )
        tmpItems.add(toWidgetBitmap(computeBitmapWidth(outputWidth, bmp, targetKey), bmp))
    }

    /**
     * ファイルが存在しない場合などに表示するプレースホルダー画像を追加
     */
    private fun addNoDataPlaceholder(width: Int, tmpItems: ArrayList<Bitmap>) {
        // Draws a fixed 300×300 light-gray card with a two-line centered message. Failures are
        // only logged, so in that case the caller may end up with no items.
        try {
            // Create a placeholder bitmap with text
            val size = 300
            val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)

            // Draw light gray background
            canvas.drawColor(Color.parseColor("#F0F0F0"))

            val textPaint = Paint().apply {
                color = Color.parseColor("#666666")
                textSize = 24f
                textAlign = Paint.Align.CENTER
                isAntiAlias = true
            }

            // Draw the message
            val centerX = size / 2f
            val centerY = size / 2f

            canvas.drawText("データが", centerX, centerY - 20, textPaint)
            canvas.drawText("見つかりません", centerX, centerY + 20, textPaint)

            tmpItems.add(toWidgetBitmap(computeBitmapWidth(width, bmp, targetKey), bmp))
            Logger2.relayFourth("[ImageRemoteViewsFactory] Added placeholder image")
        } catch (e: Exception) {
            Logger2.relaySixth("[ImageRemoteViewsFactory] Failed to create placeholder image")
        }
    }

    /**
     * テーマに対応するビューを描画してビットマップを作成
     */
    private fun renderThemeView(
        themeStyle: WidgetStyle,
        width: Int,
        height: Int,
        modelForTheme: WidgetSetModel,
        batteryPercent: Int,
        sourceBitmap: Bitmap?
    ): Bitmap {
        // Any style outside the five listed battery styles is drawn with the small photo view.
        val widget: BatteryWidgetView = when (themeStyle) {
            WidgetStyle.medium_battery_photo -> MediumPhotoWidget(context)
            WidgetStyle.medium_battery_mascot -> MediumMascotWidget(context)
            WidgetStyle.small_battery_photo -> SmallPhotoView(context)
            WidgetStyle.small_battery_mascot -> SmallMascotView(context)
            WidgetStyle.small_battery_mascot_circle -> SmallMascotCircleView(context)
            else -> SmallPhotoView(context)
        }

        // Configuration runs before measuring so the view can size its content for the given width
        // and height.
        widget.configure(themeStyle, width, height, modelForTheme, true, batteryPercent, sourceBitmap)

        val safeWidth = max(1, width)
        val safeHeight = max(1, height)
        val bmp = Bitmap.createBitmap(safeWidth, safeHeight, Bitmap.Config.ARGB_8888)

        // EXACTLY specs force the view to lay out at the bitmap size; without measure and layout,
        // an off-screen view would draw with zero size.
        widget.measure(
            View.MeasureSpec.makeMeasureSpec(safeWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(safeHeight, View.MeasureSpec.EXACTLY)
        )
        widget.layout(0, 0, safeWidth, safeHeight)
        widget.draw(Canvas(bmp))

        return bmp
    }

    /**
     * ウィジェットの最小サイズ（dp）を元に、ソースの縦横比を保ったウィジェットサイズ（px、最大 1024）を計算
     */
    private fun computeWidgetSize(appWidgetId: Int, srcW: Int, srcH: Int): Pair<Int, Int> {
        // Reads the host-reported minimum widget size in dp, converts it to px and fits the GIF's
        // aspect ratio inside it, with the longer side capped at 1024 px.
        val options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId)
        val minWidthDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)
        val minHeightDp = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 0)
        val density = context.resources.displayMetrics.density
        // A host that reports 0 dp falls back to the GIF's own pixel size on that axis.
        val widgetW = if (minWidthDp > 0) (minWidthDp * density).roundToInt() else srcW
        val widgetH = if (minHeightDp > 0) (minHeightDp * density).roundToInt() else srcH
        val maxSide = 1024

        // Example: 160×160 dp at density 2.75 is 440×440 px. A 400×300 GIF has aspect 1.333, fitW
        // = 586.7 > 440, so the result is 440 wide and 330 tall; the 1024 limit leaves it
        // unchanged.
        if (srcW > 0 && srcH > 0) {
            // ソースの縦横比を保ったままウィジェット内に収める
            val aspect = srcW.toFloat() / srcH
            val fitW = widgetH * aspect
            val fitH = widgetW / aspect
            val (fittedW, fittedH) = if (fitW <= widgetW.toFloat()) {
                max(1, fitW.roundToInt()) to max(1, widgetH)
            } else {
                max(1, widgetW) to max(1, fitH.roundToInt())
            }
            val limit = min(1.0f, min(maxSide.toFloat() / fittedW, maxSide.toFloat() / fittedH))
            return max(1, (fittedW * limit).roundToInt()) to max(1, (fittedH * limit).roundToInt())
        }
        // Not reached from decodeGifFrames, which clamps the source sizes to at least 1 before
        // calling.
        return max(1, widgetW).coerceAtMost(maxSide) to max(1, widgetH).coerceAtMost(maxSide)
    }

    /**
     * バッテリーレベルに対応するGIFファイルを検索
     */
    private fun findBatteryGif(modelForTheme: WidgetSetModel, batteryPercent: Int): File? {
        // Maps the battery level to one of five media slots, resolves that slot's path to a local
        // file and accepts only a GIF.
        val murals = WidgetOptions.getBatteryPhotoMediaSlotsOrDefaults(modelForTheme.options)

        // Slot boundaries: 0–5 → 0, 6–20 → 1, 21–50 → 2, 51–80 → 3, 81–100 → 4. For example, 22%
        // selects slot 2.
        val index = when {
            batteryPercent <= 5 -> 0
            batteryPercent <= 20 -> 1
            batteryPercent <= 50 -> 2
            batteryPercent <= 80 -> 3
            else -> 4
        }
        // A missing slot or a blank path means there is no GIF, and the caller draws a static
        // frame.
        val rawPath = murals.getOrNull(index)?.videoPath ?: ""

        if (rawPath.isBlank()) return null

        // Resolve the path (file://, absolute or relative to filesDir)
        val uri = runCatching { Uri.parse(rawPath) }.getOrNull()

        val resolved: File? = when (uri?.scheme) {
            "file" -> uri?.path?.let { File(it) }
            // content:// URIs are not resolved to files
            "content" -> null
            else -> {
                if (rawPath.startsWith("/")) {
                    File(rawPath)
                } else {
                    File(context.filesDir, rawPath)
                }
            }
        }

        // Fallback: if the resolved file does not exist or is not a GIF, try a sibling .gif with the same base name
        if (resolved != null) {
            // A resolved path that exists and has a gif extension is returned directly.
            if (resolved.exists() && resolved.extension.endsWith("gif")) {
                return resolved
            }
            val parent = resolved.parentFile
            if (parent != null) {
                // Otherwise a same-named .gif next to it is tried. For example, filesDir/photo.png
                // leads to filesDir/photo.gif.
                val sibling = File(parent, resolved.nameWithoutExtension + ".gif")
                return if (sibling.exists()) sibling else null
            }
        }
        return null
    }

    private companion object {
        /**
         * コンテンツ領域の割合から、出力ビットマップ上のフォーカス矩形を計算します。
         * 引数: frameContentRect - カスタムフレーム画像非依存の赤枠相当領域
         * 引数: contentW, contentH - 実際のコンテンツビットマップサイズ
         */
        fun getFocusRect(frameContentRect: FrameContentRect, contentW: Int, contentH: Int): RectF {
            // Maps the stored content proportions onto the output size and widens the resulting
            // rect by 5% around its center, clamped to the bitmap. A non-positive size skips the
            // widening.
            if (contentW <= 0 || contentH <= 0) return frameContentRect.toRectF(contentW, contentH)

            // 背景画像非依存の割合を使って、コンテンツの赤枠相当矩形を計算
            val contentRedRect = frameContentRect.toRectF(contentW, contentH)

            // 赤枠の中心を軸にしつつ少し大きめに（1.05 倍、画像境界を超えないようにさらにクランプ）
            val centerX = contentRedRect.centerX()
            val centerY = contentRedRect.centerY()
            val pan = 1.05f
            val halfWidth = (contentRedRect.width() / 2f) * pan
            val halfHeight = (contentRedRect.height() / 2f) * pan

            // Example: in a 400×300 output, a content rect of 100..300 × 50..250 has center (200,
            // 150); its half-sizes grow from 100 to 105, giving 95..305 × 45..255.
            val left = (centerX - halfWidth).coerceIn(0f, contentW.toFloat())
            val top = (centerY - halfHeight).coerceIn(0f, contentH.toFloat())
            val right = (centerX + halfWidth).coerceIn(left + 1f, contentW.toFloat())
            val bottom = (centerY + halfHeight).coerceIn(top + 1f, contentH.toFloat())

            return RectF(left, top, right, bottom)
        }
    }

    /**
     * Scales src so it fills the target completely and trims the longer axis equally on both
     * sides. Non-positive target sizes become 1, and an empty source yields a blank transparent
     * bitmap.
     */
    fun centerCrop(src: Bitmap, width: Int, height: Int): Bitmap {
        val safeW = if (width < 1) 1 else width
        val safeH = if (height < 1) 1 else height
        val out = Bitmap.createBitmap(safeW, safeH, Bitmap.Config.ARGB_8888)

        val srcW = src.width
        val srcH = src.height

        if (srcW <= 0 || srcH <= 0) {
            return out
        }

        val dstAspect = safeW.toFloat() / safeH.toFloat()

        // Example: 800×400 into 300×300 has source aspect 2 > 1, so cropW = 400 and left = 200,
        // and Rect(200, 0, 600, 400) is drawn.
        val srcRect = if (srcW.toFloat() / srcH.toFloat() > dstAspect) {
            val cropW = (srcH * dstAspect).roundToInt().coerceIn(1, srcW)
            val left = ((srcW - cropW) / 2f).roundToInt().coerceIn(0, max(0, srcW - cropW))
            Rect(left, 0, left + cropW, srcH)
        } else {
            val cropH = (srcW / dstAspect).roundToInt().coerceIn(1, srcH)
            val top = ((srcH - cropH) / 2f).roundToInt().coerceIn(0, max(0, srcH - cropH))
            Rect(0, top, srcW, top + cropH)
        }
        val dstRect = Rect(0, 0, safeW, safeH)
        Canvas(out).drawBitmap(src, srcRect, dstRect, bitmapPaintDithered)
        return out
    }

    /**
     * テーマのサイズ区分と保存済みのフレーム幅から、描画用のビットマップサイズを計算します。
     */
    private fun computeThemeSize(
        themeStyle: WidgetStyle,
        baseWidth: Int,
        baseHeight: Int
    ): Pair<Int, Int> {
        // Picks the size class from the style flags, checking medium before large; anything else
        // counts as small.
        val size = when {
            themeStyle.isMedium -> WidgetSize.medium
            themeStyle.isLarge -> WidgetSize.large
            else -> WidgetSize.small
        }

        // 保存済みのウィジェットフレーム幅（px）
        val prefs = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        // The stored width is read with a default of 0. When the key is absent, the method returns
        // the base size on the next check rather than computing a frame size.
        val frameWidthPx = (prefs?.getFloat("screenWidthNew", 0.0f)
            ?: WidgetUtils.getScaledScreenWidth(context)).toInt()

        if (frameWidthPx <= 0) return max(1, baseWidth) to max(1, baseHeight)

        // The height is derived as frameWidth ÷ (widthRatio ÷ heightRatio). For example, a 1000 px
        // frame with ratios 2 and 1 gives 1000×500. A non-positive heightRatio counts as 1.
        val sizeRatio = size.aspectRatio()
        val sizeW = sizeRatio.widthRatio
        val sizeH = sizeRatio.heightRatio.takeIf { it > 0f } ?: 1.0f
        if (sizeW <= 0f) return max(1, baseWidth) to max(1, baseHeight)

        // 縦横比からフレームの高さを算出
        val heightPx = (frameWidthPx / (sizeW / sizeH)).roundToInt()

        val widgetWidthPx = max(1, frameWidthPx)
        val widgetHeightPx = max(1, heightPx)
        return widgetWidthPx to widgetHeightPx
    }

    /**
     * ウィジェットキーのサイズ区分に応じて、ビューポートの短辺に対するビットマップ短辺の比率で幅を換算します。
     * 結果は 1 からビットマップ短辺の 1/2.5 までに制限します。
     */
    private fun computeBitmapWidth(sourceBitmapWidth: Int, renderedBitmap: Bitmap, widgetKey: String?): Int {
        // Without a key, the incoming width is returned unchanged; this is how getLoadingView
        // keeps the raw width when targetKey is null.
        if (widgetKey == null) return sourceBitmapWidth

        // The size class comes from the key's prefix: "small…" or "large…", with everything else
        // treated as medium.
        val priority = when {
            widgetKey.startsWith("small") -> WidgetSize.small
            widgetKey.startsWith("large") -> WidgetSize.large
            else -> WidgetSize.medium
        }
        // The same stored frame width as in computeThemeSize, here combined with the WidgetSizes
        // ratios to build the viewport size.
        val prefs = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        val widgetFrameWidth = (prefs?.getFloat("screenWidthNew", 0.0f)
            ?: WidgetUtils.getScaledScreenWidth(context)).toInt()
        val (dw, dh) = when (priority) {
            WidgetSize.small -> Pair(
                widgetFrameWidth,
                (widgetFrameWidth / (WidgetSizes.small.widthRatio / WidgetSizes.small.heightRatio)).toInt()
            )
            WidgetSize.medium -> Pair(
                widgetFrameWidth,
                (widgetFrameWidth / (WidgetSizes.medium.widthRatio / WidgetSizes.medium.heightRatio)).toInt()
            )
            WidgetSize.large -> Pair(
                widgetFrameWidth,
                (widgetFrameWidth / (WidgetSizes.large.widthRatio / WidgetSizes.large.heightRatio)).toInt())
        }
        // Shorter side of the viewport
        val viewportMinSide = max(1, min(dw, dh))

        // Shorter side of the bitmap
        val sourceBitmapMinSide = max(1, min(renderedBitmap.width, renderedBitmap.height)).toFloat()

        // The incoming width is scaled by the ratio of the bitmap's short side to the viewport's
        // short side, then capped at the short side ÷ 2.5. Example: 20 × 210 / 500 = 8.4 → 8,
        // within 1..84.
        return (sourceBitmapWidth * sourceBitmapMinSide / viewportMinSide).roundToInt()
            .coerceIn(1, (sourceBitmapMinSide / 2.5f).roundToInt())
    }

    /**
     * Shrinks a widget size uniformly so one ARGB frame fits the budget divided by the frame
     * count, never enlarging it. It uses the same screen-based budget and 64 KiB floor as
     * decodeGifFrames, but rounds instead of truncating.
     */
    private fun computeSampleSize(
        widgetW: Int,
        widgetH: Int,
        targetFrameCount: Int
    ): Pair<Int, Int> {
        val w = if (widgetW < 1) 1 else widgetW
        val h = if (widgetH < 1) 1 else widgetH
        val frameCount = if (targetFrameCount < 1) 1 else targetFrameCount       // 生成するフレーム数とメモリ抑制のためのパラメータ

        val dm = context.resources.displayMetrics
        val screenPixels = dm.widthPixels.toLong() * dm.heightPixels.toLong()
        val budgetBytes = minOf(screenPixels * 6L, 4500000L)
        val bytesPerFrameBudget = if (budgetBytes / frameCount < 65_536L) 65_536L else budgetBytes / frameCount
        // Example: 1080×506 for 12 frames gives a budget of 375,000 bytes against 2,185,920; the
        // scale sqrt(0.1716) ≈ 0.414 yields a 447×210 frame.
        val scale = minOf(1.0, sqrt(bytesPerFrameBudget.toDouble() / (w.toLong() * h * 4L)))
        val finalW = max(1, (w * scale).roundToInt())
        val finalH = max(1, (h * scale).roundToInt())
        return finalW to finalH
    }
}
