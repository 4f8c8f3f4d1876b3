/*
 * Renders a record-player music widget. bind pushes playback state (title, artist, album art, play
 * flag) into the inflated child views and starts or stops two looping rotation animators.
 * applySize lays the same views out in proportion to the smaller of the given width and height.
 * Both read widgetModel for theme color and background image, so assign the model first. applySize
 * resets the center button to the play icon, so calling bind afterwards restores the
 * state-dependent icon. The animators are created once, reused by later bind calls and cancelled
 * by stopAnimations, which also runs on detach.
 */
package widget2

import com.sytenia.R
import a1.a_2
import a1.b_2
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.moloco.sdk.internal.publisher.F_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k
import com.sytenia.model.WidgetSetModel
import logging.Logger
import music.setupBackground
import music.MusicPlaybackState
import sizing.SizeUtils
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import kotlin.math.roundToInt

/**
 * レコードプレイヤー風のミュージックウィジェットを表示するカスタムView。
 * アルバムアート、タイトル、アーティスト、再生/スキップボタンを表示します。
 */
class RecordWidgetView(context: Context) : ConstraintLayout(context, null, 0) {
    /**
     * Every child view is reached through this binding and cast to a concrete view type, so
     * changing a view's type in the layout makes that cast throw ClassCastException.
     */
    private val binding: k = k.a(LayoutInflater.from(context), this)
    var widgetStyle: WidgetStyle = WidgetStyle.small_music
    /**
     * Read by bind, applySize and updateButtonIcons; a non-null backImage stops bind from
     * replacing the background with one built from album art.
     */
    var widgetModel: WidgetSetModel = WidgetSetModel()

    /**
     * Lazy, so the placeholder objects are built only when first needed and then reused on later
     * calls.
     */
    private val placeholderAlbumDrawable: b_2 by lazy { AlbumDrawableFactory.getDefaultAlbumDrawable() }
    private val placeholderBackgroundBitmap: Bitmap by lazy { AlbumDrawableFactory.getDefaultBackgroundBitmap() }

    /**
     * Null until the first bind that is both playing and animated; after that, later bind calls
     * reuse the same instances instead of adding new animators.
     */
    private var discSpinAnimator: ObjectAnimator? = null
    private var artworkSpinAnimator: ObjectAnimator? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the looping animators once the view leaves the window and resets both rotations
        // to 0.
        stopAnimations()
    }


    /**
     * 再生状態とメタデータをUIにバインドし、必要に応じて回転アニメーションを開始します。
     */
    fun bind(
        state: MusicPlaybackState,
        animate: Boolean
    ) {
        Logger.log()
        val title = binding.o as TextView
        val artist = binding.c as TextView
        val albumArtBitmap = binding.a as ImageView
        val background = binding.e as ImageView
        val bgDimmer = binding.d as View
        val noiseOverlay = binding.n as ImageView
        val disc = binding.l as ImageView
        val arm = binding.b as ImageView

        // 1. タイトルとアーティストのバインド
        if (state.hasMetadata()) {
            // An empty title falls back to the unknown-status string, while the artist is shown
            // exactly as given, even when empty.
            title.text = state.title.ifEmpty { context.getString(R.string.status_music_unknown) }
            artist.text = state.artist
        } else {
            title.text = context.getString(R.string.status_music_unknown)
            artist.text = ""
        }

        // 2. アルバムアートと背景のバインド
        val bitmap = state.albumArt

        if (bitmap != null) {
            // 中央を正方形に切り抜いてアルバムアートに設定
            val min = minOf(bitmap.width, bitmap.height)
            // Center crop to a square: a 400x300 bitmap gives min 300 and offsets (50, 0), so the
            // result is the middle 300x300 region.
            val square = Bitmap.createBitmap(bitmap, (bitmap.width - min) / 2, (bitmap.height - min) / 2, min, min)
            val artworkBitmap: b_2 = a_2(resources, square).apply { b() }
            albumArtBitmap.setImageDrawable(artworkBitmap)
            // 背景画像が未設定ならアルバムアートから背景を作る
            if (widgetModel.backImage == null)
                // Only runs without a custom back image, so an image applied in applySize is not
                // overwritten.
                setupBackground(
                    background, bgDimmer, noiseOverlay, bitmap
                )
        } else {
            // アルバムアートがなければ、プレースホルダーを設定
            albumArtBitmap.setImageDrawable(placeholderAlbumDrawable)
            // Same rule for missing art: the placeholder background is used only when no back
            // image is set.
            if (widgetModel.backImage == null)
                setupBackground(
                    background, bgDimmer, noiseOverlay, placeholderBackgroundBitmap
                )
        }

        // 3. 再生ボタンのアイコンを更新
        updateButtonIcons(if (state.isPlaying) R.drawable.record30_stop else R.drawable.record30_play)

        // レコード盤は常に表示
        disc.visibility = View.VISIBLE

        // アームの画像は再生状態で切り替える
        arm.setImageResource(if(state.isPlaying) R.drawable.record30_arm2 else R.drawable.record30_arm1)

        // 4. 再生中かつアニメーション指定時はレコード盤とアルバムアートを回転させる
        if (state.isPlaying && animate) {
            // Both animators share this setup: 0 to 360 degrees over 10000 ms, linear and
            // repeating forever, which gives a steady 36 degrees per second.
            val r = View.ROTATION
            // 10秒で1回転
            if (artworkSpinAnimator == null)
                artworkSpinAnimator = ObjectAnimator.ofFloat(disc, r, 0f, 360f).apply {
                    duration = 10000L
                    repeatCount = ValueAnimator.INFINITE
                    interpolator = LinearInterpolator()
                }
            if (discSpinAnimator == null)
                discSpinAnimator = ObjectAnimator.ofFloat(albumArtBitmap, r, 0f, 360f).apply {
                    duration = 10000L
                    repeatCount = ValueAnimator.INFINITE
                    interpolator = LinearInterpolator()
                }
            // Starts an animator only if it is not already running, so a repeated bind while
            // playing does not restart the spin from 0.
            if (artworkSpinAnimator?.isRunning !=true)
                artworkSpinAnimator?.start()
            if (discSpinAnimator?.isRunning !=true)
                discSpinAnimator?.start()
        } else {
            // Handles both the paused state and animate == false, leaving both views unrotated.
            stopAnimations() // 停止時にアニメーションを停止しリセット
        }
    }

    /**
     * 指定サイズに合わせてレイアウトと見た目を適用します。
     */
    fun applySize(width: Int, height: Int, ) {
        Logger.log()
        // テーマカラーを決定
        val baseColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        // The alpha is parsed separately and clamped to 0..255, then combined with the RGB
        // channels of the base color, so the theme string controls text opacity as well.
        val colorARGB = Color.argb(WidgetUtils.parseAlphaFromHex(widgetModel.themeColor).coerceIn(0, 255), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor))
        val backImg = widgetModel.backImage

        setBackgroundColor(Color.TRANSPARENT)
        val background = binding.e as ImageView
        val bgDimmer = binding.d as View
        val noiseOverlay = binding.n as ImageView
        // A custom image is shown at full opacity, and the dimmer and noise overlay are made fully
        // transparent so the image is not altered; without one, the placeholder background is set
        // here, and bind may replace it later.
        if (backImg != null) {
            background.apply {
                setImageBitmap(backImg)
                alpha = 1.0f
            }
            bgDimmer.apply {
                setBackgroundColor(Color.TRANSPARENT)
                alpha = 0.0f
            }
            noiseOverlay.alpha = 0.0f
        } else {
            setupBackground(
                background, bgDimmer, noiseOverlay, placeholderBackgroundBitmap
            )
        }
        // テキストスタイルとカラーを適用
        val title = binding.o as TextView
        val artist = binding.c as TextView
        // When no bold typeface is set, the title uses the regular typeface.
        title.typeface = widgetModel.boldTypeface ?: widgetModel.typeface
        artist.typeface = widgetModel.typeface
        title.setTextColor(colorARGB)
        artist.setTextColor(colorARGB)
        title.setShadowLayer(6f, 0f, 0f, Color.parseColor("#80000000"))
        artist.setShadowLayer(6f, 0f, 0f, Color.parseColor("#80000000"))

        // ボタンアイコンを更新
        updateButtonIcons(R.drawable.record30_play) // 初期状態のボタンアイコンを設定

        // 最小寸法を基準に計算
        val minDim = minOf(width, height).toFloat()
        // 1. レコードのサイズ (幅・高さ)
        val recordSize = (SizeUtils.scaleToMinimum(minDim).toInt()).coerceAtLeast(1)

        // 2. アルバムアートのサイズ
        val realSize = SizeUtils.scaleToMinimum(minDim) * 0.66f
        val albumArtSize = (realSize.coerceAtLeast(1f)).toInt().coerceAtLeast(1)

        // 3. アーム (針) のサイズ
        val armWidth = (minDim * 0.29f).coerceAtLeast(1f).toInt().coerceAtLeast(1)
        val armHeight = (minDim * 0.54f).coerceAtLeast(1f).toInt().coerceAtLeast(1)

        // レコードプレイヤーを上方向へずらすYオフセット (最小寸法の-18%)
        val upwardYOffset = -(minDim * 0.18f)
        val record30Stage = binding.k as FrameLayout

        val firstButton = binding.i as ImageButton
        val secondButton = binding.h as ImageButton
        val thirdButton = binding.g as ImageButton

        val albumArtBitmap = binding.a as ImageView // アルバムアート
        val trackInfoLayout = binding.m as LinearLayout
        val arm = binding.b as ImageView // 針

        // --- 適用ロジック ---

        // 1. レコード (レイヤー) のサイズと位置を適用
        val layoutParamsRecord = record30Stage.layoutParams as ConstraintLayout.LayoutParams
        // The record stage is a square sized from the scaled minimum dimension, never smaller than
        // 1 px.
        layoutParamsRecord.width = recordSize
        layoutParamsRecord.height = recordSize
        // Pins the stage to the parent top, start and end, and clears the bottom constraints with
        // -1 (unset); with both sides constrained, a horizontal bias of 0 places it at the start
        // edge.
        layoutParamsRecord.topToTop = 0
        layoutParamsRecord.bottomToTop = -1
        layoutParamsRecord.bottomToBottom = -1
        layoutParamsRecord.startToStart = 0
        layoutParamsRecord.endToEnd = 0
        layoutParamsRecord.horizontalBias = 0f
        record30Stage.layoutParams = layoutParamsRecord
        // Shifts the stage up by 18% of minDim; for a 300x200 widget, minDim is 200, so the shift
        // is -36 px.
        record30Stage.translationY = upwardYOffset

        // 2. アルバムアートワークのサイズを更新 (位置はFrameLayoutの中央に固定)
        val layoutParamsArtwork = albumArtBitmap.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(albumArtSize, albumArtSize)
        // New FrameLayout params are created only when the existing params are not FrameLayout
        // params; either way the art is sized and centered inside the stage.
        layoutParamsArtwork.width = albumArtSize
        layoutParamsArtwork.height = albumArtSize
        layoutParamsArtwork.gravity = Gravity.CENTER // 中央に固定
        albumArtBitmap.layoutParams = layoutParamsArtwork

        // 3. アーム (針) のサイズと位置を適用
        val layoutParamsArm = arm.layoutParams as? FrameLayout.LayoutParams
            ?: FrameLayout.LayoutParams(armWidth, armHeight)
        // The arm is sized from minDim directly; at minDim 200 it is 58 px wide and 108 px high.
        layoutParamsArm.width = armWidth
        layoutParamsArm.height = armHeight
        layoutParamsArm.gravity = Gravity.CENTER // 中央に固定
        arm.layoutParams = layoutParamsArm
        // The arm moves right by half the scaled record size and down by a fifth of it, plus the
        // stage's upward shift, so it stays aligned with the raised record.
        arm.translationX = SizeUtils.scaleToMinimum(minDim).toFloat() * 0.5f
        arm.translationY = (SizeUtils.scaleToMinimum(minDim).toFloat() * 0.2f) + upwardYOffset

        // --- フォント、パディングの適用 ---

        // フォントサイズ調整 (最小値を保証)
        val titleFontSize = (0.09f * minDim).coerceAtLeast(12f)
        // The floors keep text readable on small widgets: at minDim 100 the sizes are 12 px and 10
        // px instead of 9 and 6.6, and at 200 they are 18 and 13.2.
        val artistFontSize = (0.066f * minDim).coerceAtLeast(10f)
        // The control row is moved up by 2% of minDim, which is -4 px at minDim 200.
        val controlsTranslation = (minDim * -0.02f)

        // テキストフィールドの幅と位置を明示的に設定
        val textContainerWidth = (minDim * 1.0f).coerceAtLeast(1f).toInt().coerceAtLeast(1)
        val shiftDownPx = (minDim * 0.0f)
        val titleParams = title.layoutParams as LinearLayout.LayoutParams
        titleParams.width = textContainerWidth
        title.layoutParams = titleParams

        // アーティストテキスト
        val artistParams = artist.layoutParams as LinearLayout.LayoutParams
        artistParams.width = textContainerWidth
        artist.layoutParams = artistParams

        title.translationX = shiftDownPx.toFloat()
        artist.translationX = shiftDownPx.toFloat()

        // フォントサイズを適用
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize)
        artist.setTextSize(TypedValue.COMPLEX_UNIT_PX, artistFontSize)

        // ボタンサイズ調整
        val iconSize = (0.18f * minDim).coerceAtLeast(20f).toInt().coerceAtLeast(1)

        // At minDim 200, icons are 36 px with round(2.4) = 2 px padding; below about 111 px the 20
        // px floor applies.
        val iconPadding = (0.012f * minDim).roundToInt().coerceAtLeast(1)

        // アイコンサイズを適用
        listOf(firstButton, thirdButton, secondButton).forEach {
            it.layoutParams.width = iconSize
            it.layoutParams.height = iconSize
            // Assigning the mutated params back makes the view request a new layout, so the new
            // size takes effect.
            it.layoutParams = it.layoutParams
        }

        // アイコンパディングを適用
        firstButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        secondButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        thirdButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        // コントロールの移動
        (binding.f as LinearLayout).translationY = controlsTranslation

        trackInfoLayout.apply {
            val pl = paddingLeft; val pt = paddingTop; val pr = paddingRight
            // Only the bottom padding changes, to 4% of minDim (8 px at 200); the left, top and
            // right padding are kept.
            val bottomPad = (0.04f * minDim).roundToInt().coerceAtLeast(0)
            setPadding(pl, pt, pr, bottomPad)
        }
    }

    /** 回転アニメーションを停止し、回転をリセットします。 */
    fun stopAnimations() {
        // Cancelling leaves each view at its current angle, so the rotations are reset to 0
        // explicitly.
        artworkSpinAnimator?.cancel()
        discSpinAnimator?.cancel()
        (binding.l as ImageView).rotation = 0f
        (binding.a as ImageView).rotation = 0f
    }

    /** テーマカラーを使ってすべてのボタンアイコンを更新します。 */
    fun updateButtonIcons(centerIconRes: Int) {
        // テーマカラーを決定
        val baseColor = WidgetUtils.parseHexColor(widgetModel.themeColor)
        // Uses the same color derivation as applySize, so the button icons match the text color.
        val colorARGB = Color.argb(
            WidgetUtils.parseAlphaFromHex(widgetModel.themeColor).coerceIn(0, 255),
            Color.red(baseColor),
            Color.green(baseColor),
            Color.blue(baseColor)
        )

        fun updateIcon(view: ImageView, resId: Int) {
            // リソースとテーマカラーからアイコンのビットマップを生成
            val iconBitmap = F_2.tintedBitmap(context, resId, colorARGB)

            view.setImageBitmap(iconBitmap)
        }

        // The left and right icons are fixed; only the middle button varies with the value passed
        // in.
        updateIcon(binding.i as ImageButton, R.drawable.record30_rewlarge)
        updateIcon(binding.h as ImageButton, centerIconRes)
        updateIcon(binding.g as ImageButton, R.drawable.record30_fflarge)
    }

    /** アームの可視性を設定します。 */
    fun setArmVisible(visible: Boolean) {
        (binding.b as ImageView).visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }
    fun setBackgroundVisible(visible: Boolean) {
        // INVISIBLE rather than GONE keeps each hidden view's space in the layout, so toggling
        // visibility never shifts the other views.
        val vis = if (visible) View.VISIBLE else View.INVISIBLE
        (binding.e as ImageView).visibility = vis
        (binding.d as View).visibility = vis
        (binding.n as ImageView).visibility = vis
    }
    fun setControlsVisible(visible: Boolean) { (binding.f as LinearLayout).visibility = if (visible) View.VISIBLE else View.INVISIBLE }
    fun setRecordArtworkVisible(visible: Boolean) { val vis = if (visible) View.VISIBLE else View.INVISIBLE
        (binding.j as ImageView).visibility = vis
        (binding.l as ImageView).visibility = vis
        (binding.a as ImageView).visibility = vis }
    /**
     * Hiding the stage frame also hides everything inside it, whatever its own visibility.
     */
    fun setRecordVisible(visible: Boolean) { (binding.k as FrameLayout).visibility = if (visible) View.VISIBLE else View.INVISIBLE }

    fun setTrackInfoVisible(visible: Boolean) {
        val vis = if (visible) View.VISIBLE else View.INVISIBLE

        (binding.o as TextView).visibility = vis
        (binding.c as TextView).visibility = vis
    }

    fun setTrackInfoWidthPx(width: Int) {
        // Widths of 0 or less become 1 px; the same width is applied to the container and to both
        // text lines, overriding what applySize set.
        val validWidth = width.coerceAtLeast(1)

        val trackInfoLayout = binding.m as LinearLayout
        val containerParams = trackInfoLayout.layoutParams as ConstraintLayout.LayoutParams
        containerParams.width = validWidth
        trackInfoLayout.layoutParams = containerParams

        // 1. タイトルテキスト
        val title = binding.o as TextView
        val titleParams = title.layoutParams as LinearLayout.LayoutParams
        titleParams.width = validWidth
        title.layoutParams = titleParams

        // 2. アーティストテキスト
        val artist = binding.c as TextView
        val artistParams = artist.layoutParams as LinearLayout.LayoutParams
        artistParams.width = validWidth
        artist.layoutParams = artistParams
        // Requests a new layout pass so the new widths take effect.
        trackInfoLayout.requestLayout()
    }
}
