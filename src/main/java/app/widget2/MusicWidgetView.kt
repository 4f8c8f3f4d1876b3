/*
 * Builds a music-player widget view from an inflated layout and keeps its views in a binding
 * object. `bindState` pushes playback data into the views: the titles, the album art, the
 * background, the tinted control icons, and two looping rotations that run only while playing.
 * `applyStyle` applies the colours, typefaces, text shadows and background from `widgetModel`.
 * Both `applyStyle` and `bindState` finish with `layoutViews`, which derives every size and offset
 * from the smaller side of the given width and height. Set `widgetModel` before styling or
 * binding, because `tintIcons` and the background choice read it on every call.
 */
package app.widget2

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.media.session.b_2
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.updateLayoutParams
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.moloco.sdk.internal.publisher.F_2
import com.sytenia.model.WidgetSetModel
import app.binding.ToolbarBinding
import logging.LoggerHolder
import music.MusicPlaybackState
import music.setupBackground
import views.ViewFinder
import kotlin.math.roundToInt

/**
 * A `ConstraintLayout` whose single child is an inflated layout. All later methods reach that
 * child's views through `binding`.
 */
class MusicWidgetView(context: Context) : ConstraintLayout(context, null, 0) {

  /**
   * Assigned once in `init`. Every other method reads views only through this field, so it must
   * hold all fifteen views passed below.
   */
  private val binding: ToolbarBinding

  init {
    // The view is inflated without attaching and then added by hand, so the root becomes the only
    // child of this view.
    val root = LayoutInflater.from(context).inflate(2131559071, this, false)
    addView(root)
    // The cast assumes the inflated root is a `ConstraintLayout`; any other root type throws
    // `ClassCastException`.
    val constraintLayout = root as ConstraintLayout

    // Each required view is looked up; a missing one fails with its resource name.
    val albumArt = ViewFinder.findChildView(2131361916, root) as ImageView? ?: run {
      val resId = 2131361916
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val brandLogo = ViewFinder.findChildView(2131361962, root) as ImageView? ?: run {
      val resId = 2131361962
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val trackTitle = ViewFinder.findChildView(2131361964, root) as TextView? ?: run {
      val resId = 2131361964
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val trackSubtitle = ViewFinder.findChildView(2131361980, root) as View? ?: run {
      val resId = 2131361980
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val headerIcon = ViewFinder.findChildView(2131361981, root) as ImageView? ?: run {
      val resId = 2131361981
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val headerRow = ViewFinder.findChildView(2131362152, root) as LinearLayout? ?: run {
      val resId = 2131362152
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val rewindButton = ViewFinder.findChildView(2131362935, root) as ImageButton? ?: run {
      val resId = 2131362935
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val buttonPlayPause = ViewFinder.findChildView(2131363028, root) as ImageButton? ?: run {
      val resId = 2131363028
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val buttonStop = ViewFinder.findChildView(2131363043, root) as ImageButton? ?: run {
      val resId = 2131363043
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    // This view is required to exist, like the others, but it is not passed into the binding.
    ViewFinder.findChildView(2131363080, root) as ImageView? ?: run {
      val resId = 2131363080
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val musicDiscContainer = ViewFinder.findChildView(2131363081, root) as FrameLayout? ?: run {
      val resId = 2131363081
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val musicDiscIcon = ViewFinder.findChildView(2131363082, root) as ImageView? ?: run {
      val resId = 2131363082
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val progressContainer = ViewFinder.findChildView(2131363418, root) as RelativeLayout? ?: run {
      val resId = 2131363418
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val shuffleButton = ViewFinder.findChildView(2131363450, root) as ImageView? ?: run {
      val resId = 2131363450
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    val trackTitleView = ViewFinder.findChildView(2131363477, root) as TextView? ?: run {
      val resId = 2131363477
      throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(resId)}")
    }
    // The argument order must match the constructor of `ToolbarBinding`. The names used later (for
    // example `subtitleText` and `frameLayout`) come from that class, not from the locals here.
    binding = ToolbarBinding(
      constraintLayout, albumArt, brandLogo, trackTitle, trackSubtitle,
      headerIcon, headerRow, rewindButton, buttonPlayPause, buttonStop,
      musicDiscContainer, musicDiscIcon, progressContainer, shuffleButton, trackTitleView
    )
  }

  var widgetStyle: WidgetStyle = WidgetStyle.large_music
  /**
   * Read by `tintIcons`, `applyStyle` and `bindState` at each call. Assigning a new model changes
   * nothing on screen until one of those methods runs again.
   */
  var widgetModel: WidgetSetModel = WidgetSetModel()
    set(value) {
      field = value
    }

  /**
   * Created lazily on the first playing bind and then reused. `stopAnimations` cancels them but
   * keeps the instances, so a later bind restarts the same animators.
   */
  private var discAnimator: ObjectAnimator? = null
  private var albumAnimator: ObjectAnimator? = null

  /**
   * Built on first use from a drawable resource. The `!!` throws if that resource cannot be
   * loaded.
   */
  private val placeholderAlbumDrawable: a1.b_2 by lazy {
    a1.a_2(
      context.resources,
      ContextCompat.getDrawable(context, 2131231578)!!.toBitmap()
    ).apply { b() }
  }

  /**
   * Background used when no album art is present, and by `applyStyle` when the model has no back
   * image.
   */
  private val placeholderBackgroundBitmap: Bitmap by lazy {
    ContextCompat.getDrawable(context, 2131231530)!!.toBitmap()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Cancels the endless rotations so they do not keep running while the view is off screen.
    stopAnimations()
  }

  /**
   * `isManual` only decides whether the rotations may start. Metadata, art and icons are updated
   * either way.
   */
  fun bindState(state: MusicPlaybackState, isManual: Boolean) {
    LoggerHolder.instance.relayFourth()
    // `subtitleText` receives the track title, falling back to a string resource when the title is
    // empty. `titleText` receives the artist. Without metadata, the second line is cleared, which
    // later affects where `layoutViews` places the controls.
    if (state.hasMetadata()) {
      val title = state.title.ifEmpty { context.getString(2132017982) }
      binding.subtitleText.text = title
      binding.titleText.text = state.artist
    } else {
      binding.subtitleText.text = context.getString(2132017982)
      binding.titleText.text = ""
    }
    state.albumArt?.let { art ->
      // Centre-crop the album art to a square.
      val size = art.width.coerceAtMost(art.height)
      val cropped = Bitmap.createBitmap(
        art,
        (art.width - size) / 2,
        (art.height - size) / 2,
        size,
        size
      )
      val drawable: a1.b_2 = a1.a_2(resources, cropped).apply { b() }
      binding.avatarImage.setImageDrawable(drawable)
      // A custom back image from the model takes priority. It is drawn in `applyStyle`, so the
      // art-derived background is only set up when there is none.
      if (widgetModel.getBackImage() == null) {
        setupBackground(binding.iconImage, binding.divider, binding.badgeImage, art)
      }
    } ?: run {
      binding.avatarImage.setImageDrawable(placeholderAlbumDrawable)
      if (widgetModel.getBackImage() == null) {
        setupBackground(binding.iconImage, binding.divider, binding.badgeImage, placeholderBackgroundBitmap)
      }
    }
    // Before the first layout pass, width and height are zero, so re-layout is skipped until the
    // view has real dimensions.
    if (width > 0 && height > 0) {
      layoutViews(width, height)
    }
    // The chosen icon goes to the middle control (`menuButton`) inside `tintIcons`. The other two
    // icons are fixed.
    val playIconResId = if (state.isPlaying) 2131231577 else 2131231574
    tintIcons(playIconResId)
    binding.imageView.visibility = View.VISIBLE
    binding.logoImage.setImageResource(if (state.isPlaying) 2131231572 else 2131231571)
    // Both conditions must hold for the disc and the art to spin. Any other case stops them and
    // resets their rotation to 0.
    if (state.isPlaying && isManual) {
      if (discAnimator == null) {
        // One full turn every 10 seconds, repeated forever at constant speed.
        discAnimator = ObjectAnimator.ofFloat(binding.imageView, View.ROTATION, 0f, 360f).apply {
          duration = 10000
          repeatCount = ObjectAnimator.INFINITE
          interpolator = LinearInterpolator()
        }
      }
      if (albumAnimator == null) {
        albumAnimator = ObjectAnimator.ofFloat(binding.avatarImage, View.ROTATION, 0f, 360f).apply {
          duration = 10000
          repeatCount = ObjectAnimator.INFINITE
          interpolator = LinearInterpolator()
        }
      }
      // Checking `isRunning` keeps repeated binds from calling `start` again, which would restart
      // the turn from 0°.
      if (discAnimator?.isRunning() != true) {
        discAnimator?.start()
      }
      if (albumAnimator?.isRunning() != true) {
        albumAnimator?.start()
      }
    } else {
      stopAnimations()
    }
  }

  /**
   * Besides cancelling, the rotation is reset to 0 so the views stop upright and the next start
   * does not jump.
   */
  fun stopAnimations() {
    discAnimator?.cancel()
    albumAnimator?.cancel()
    binding.imageView.rotation = 0f
    binding.avatarImage.rotation = 0f
  }

  /**
   * Combines the RGB of the theme colour with an alpha read separately from the same hex value.
   * The alpha is clamped to 0–255, so an out-of-range value becomes 0 or 255.
   */
  fun tintIcons(resId: Int) {
    val color = WidgetUtils.parseHexColor(widgetModel.getThemeColor())
    val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.getThemeColor()).coerceIn(0, 255)
    val finalColor = Color.argb(
      alpha,
      Color.red(color),
      Color.green(color),
      Color.blue(color)
    )
    binding.closeButton.setImageBitmap(F_2.tintedBitmap(context, 2131231575, finalColor))
    binding.menuButton.setImageBitmap(F_2.tintedBitmap(context, resId, finalColor))
    binding.backButton.setImageBitmap(F_2.tintedBitmap(context, 2131231573, finalColor))
  }

  /**
   * The parameters are used only for the closing `layoutViews` call; the rest reads `widgetModel`.
   */
  fun applyStyle(width: Int, height: Int) {
    LoggerHolder.instance.relayFourth()
    val themeColor = WidgetUtils.parseHexColor(widgetModel.getThemeColor())
    val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.getThemeColor()).coerceIn(0, 255)
    val finalColor = Color.argb(
      alpha,
      Color.red(themeColor),
      Color.green(themeColor),
      Color.blue(themeColor)
    )
    val backImage = widgetModel.getBackImage()
    // The view's own background is transparent, so only the image and overlay views below draw the
    // backdrop.
    setBackgroundColor(Color.TRANSPARENT)
    // With a custom image, the overlay views are hidden through zero alpha, and the image is shown
    // fully opaque.
    if (backImage != null) {
      binding.iconImage.setImageBitmap(backImage)
      binding.iconImage.alpha = 1.0f
      binding.divider.setBackgroundColor(Color.TRANSPARENT)
      binding.divider.alpha = 0f
      binding.badgeImage.alpha = 0f
    } else {
      setupBackground(binding.iconImage, binding.divider, binding.badgeImage, placeholderBackgroundBitmap)
    }
    val liner1Text = binding.subtitleText
    val liner2Text = binding.titleText
    // The first line uses the bold typeface when the model has one, otherwise the regular one. The
    // second line always uses the regular typeface.
    var typeface = widgetModel.getBoldTypeface()
    if (typeface == null) {
      typeface = widgetModel.getTypeface()
    }
    liner1Text.typeface = typeface
    liner2Text.typeface = widgetModel.getTypeface()
    liner1Text.setTextColor(finalColor)
    liner2Text.setTextColor(finalColor)
    // Both text lines get the same shadow, with a 6 px radius and no offset.
    val shadowSize = 6.0f
    liner1Text.setShadowLayer(shadowSize, 0f, 0f, Color.parseColor("#80000000"))
    liner2Text.setShadowLayer(shadowSize, 0f, 0f, Color.parseColor("#80000000"))
    // Resets the middle control to the same icon `bindState` uses when not playing. A later bind
    // replaces it if playback is active.
    tintIcons(2131231574)
    layoutViews(width, height)
  }

  /**
   * Every size is a fraction of `cellSize`, the smaller side. Worked example for 400×300:
   * `cellSize` is 300, `iconWidth` is 78, `iconHeight` is 150, `topMargin` is 9, the first-line
   * text size is max(16.5, 12) = 16.5, the second is max(9.9, 10) = 10, `contentWidth` is 270, the
   * icon size is max(36, 12) = 36 and the padding is round(2.4) = 2.
   */
  fun layoutViews(width: Int, height: Int) {
    val cellSize = Math.min(width, height).toFloat()
    val discSize = b_2.musicCellOffsetX(width.toFloat(), cellSize)
    val recordDiameter = b_2.musicArtSize(cellSize)
    val albumSize = recordDiameter.toInt().coerceAtLeast(1)
    // Repeated `coerceAtLeast` keeps every pixel size at least 1, even when `cellSize` is 0.
    val logoSize = (b_2.musicArtSize(cellSize) * 0.68f).coerceAtLeast(1.0f).toInt().coerceAtLeast(1)
    val iconWidth = (cellSize * 0.26f).coerceAtLeast(1.0f).toInt().coerceAtLeast(1)
    val iconHeight = (cellSize * 0.5f).coerceAtLeast(1.0f).toInt().coerceAtLeast(1)
    val topMargin = cellSize * 0.03f
    // The record container is pinned to the parent's top, start and end with start bias (0 is the
    // parent id and −1 clears the bottom links in `ConstraintLayout.LayoutParams`), then shifted
    // by translation rather than by margins.
    binding.frameLayout.updateLayoutParams<ConstraintLayout.LayoutParams> {
      this.width = albumSize
      this.height = albumSize
      topToTop = 0
      bottomToTop = -1
      bottomToBottom = -1
      startToStart = 0
      endToEnd = 0
      horizontalBias = 0.0f
    }
    binding.frameLayout.translationX = discSize
    binding.frameLayout.translationY = topMargin

    (binding.avatarImage.layoutParams as? FrameLayout.LayoutParams ?: FrameLayout.LayoutParams(
      logoSize,
      logoSize
    )).apply {
      // The existing params are reused when they are `FrameLayout` params, otherwise new ones are
      // made. Reassigning them makes the view apply the new size and centred gravity.
      this.width = logoSize
      this.height = logoSize
      this.gravity = 17
      binding.avatarImage.layoutParams = this
    }

    (binding.logoImage.layoutParams as? FrameLayout.LayoutParams ?: FrameLayout.LayoutParams(
      iconWidth,
      iconHeight
    )).apply {
      this.width = iconWidth
      this.height = iconHeight
      this.gravity = 17
      binding.logoImage.layoutParams = this
    }
    // The arm image's offsets scale with the value returned by `b_2.musicArtSize`, the same value
    // that sizes the record container. The vertical offset adds `topMargin` so the arm follows the
    // record's shift.
    binding.logoImage.translationX = b_2.musicArtSize(cellSize) * 0.52f
    binding.logoImage.translationY = b_2.musicArtSize(cellSize) * -0.12f + topMargin
    val iconByteSize = (cellSize * 0.055f).coerceAtLeast(12.0f)
    val richByteUrl = (cellSize * 0.033f).coerceAtLeast(10.0f)
    // This is always zero, so both text lines get translationX 0, and the header's bottom padding
    // below is also 0.
    val liner1Slint = cellSize * 0.0f
    val contentWidth = (cellSize * 0.9f).coerceAtLeast(1.0f).toInt().coerceAtLeast(1)
    // The text starts below the record: the top margin, plus the record size, plus one first-line
    // text height as a gap.
    val contentTop = topMargin + recordDiameter + iconByteSize
    binding.subtitleText.layoutParams = binding.subtitleText.layoutParams.apply { this.width = contentWidth }
    binding.titleText.layoutParams = binding.titleText.layoutParams.apply { this.width = contentWidth }
    binding.subtitleText.translationX = liner1Slint
    binding.titleText.translationX = liner1Slint
    val content2Top = contentTop + liner1Slint
    binding.subtitleText.translationY = content2Top
    binding.titleText.translationY = content2Top
    // Unit 0 is `TypedValue.COMPLEX_UNIT_PX`, so the sizes are raw pixels that match the pixel
    // layout above.
    binding.subtitleText.setTextSize(0, iconByteSize)
    binding.titleText.setTextSize(0, richByteUrl)
    val iconSize = (cellSize * 0.12f).coerceAtLeast(12.0f).toInt().coerceAtLeast(1)
    val iconPadding = (cellSize * 0.008f).roundToInt().coerceAtLeast(1)
    // All three controls are forced to the same square size. The padding set below then shrinks
    // the area their images are drawn in.
    listOf(binding.closeButton, binding.backButton, binding.menuButton).forEach { view ->
      view.layoutParams.apply {
        this.width = iconSize
        this.height = iconSize
        view.layoutParams = this
      }
    }
    listOf(binding.closeButton, binding.menuButton, binding.backButton).forEach { view ->
      view.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
    }
    val titleText = binding.titleText.text
    val hasTitle = !titleText.isNullOrBlank()
    // Used only when the second line is blank: the controls then sit just below where the second
    // line would start, plus its text size.
    val contentBottom = content2Top + richByteUrl
    // With a non-blank second line, centre the controls in the height left below the text.
    val buttonWidth = if (hasTitle) {
      // The text views and the controls are measured here, because their `measuredHeight` is
      // needed before a layout pass has run.
      val spec = View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY)
      binding.subtitleText.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
      binding.titleText.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
      binding.buttonLayout.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
      )
      val titleHeight = binding.subtitleText.measuredHeight.toFloat()
      val artistHeight = binding.titleText.measuredHeight.toFloat()
      val buttonHeight = binding.buttonLayout.measuredHeight.toFloat()
      // Worked example: height 300, density 2, title height 20, artist height 12, `contentTop` 100
      // and button height 40 give (300 − (4 + 20 + 100 + 0 + 12) − 40) / 2 = 62. The controls then
      // move to 100 + 62 = 162. A negative result is clamped to 0.
      val availableHeight = (height - (resources.displayMetrics.density * 2.0f + titleHeight + contentTop + liner1Slint + artistHeight) - buttonHeight) / 2.0f
      content2Top + availableHeight.coerceAtLeast(0.0f)
    } else {
      contentBottom
    }
    // Despite the local name, this value is a vertical offset that is applied as `translationY`.
    val mediaButtonY = buttonWidth
    binding.buttonLayout.translationY = mediaButtonY
    binding.headerLayout.setPadding(
      binding.headerLayout.paddingLeft,
      binding.headerLayout.paddingTop,
      binding.headerLayout.paddingRight,
      liner1Slint.roundToInt().coerceAtLeast(0)
    )
  }

  /**
   * This and the visibility setters below use `INVISIBLE` rather than `GONE`, so hidden views keep
   * their space and the offsets from `layoutViews` stay valid.
   */
  fun setArmVisible(visible: Boolean) {
    binding.logoImage.visibility = if (visible) View.VISIBLE else View.INVISIBLE
  }

  /**
   * The image and the two overlay views are switched together, so the backdrop is always shown or
   * hidden as a whole.
   */
  fun setBackgroundVisible(visible: Boolean) {
    val visibility = if (visible) View.VISIBLE else View.INVISIBLE
    binding.iconImage.visibility = visibility
    binding.divider.visibility = visibility
    binding.badgeImage.visibility = visibility
  }

  fun setTrackInfoVisible(visible: Boolean) {
    val visibility = if (visible) View.VISIBLE else View.INVISIBLE
    binding.subtitleText.visibility = visibility
    binding.titleText.visibility = visibility
  }

  fun setRecordVisible(visible: Boolean) {
    binding.frameLayout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
  }

  fun setControlsVisible(visible: Boolean) {
    binding.buttonLayout.visibility = if (visible) View.VISIBLE else View.INVISIBLE
  }
}
