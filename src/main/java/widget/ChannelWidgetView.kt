/*
 * Builds and fills a channel widget card in one of four layouts chosen by layoutStyle. The init
 * block inflates the layout for that style, checks that every required child view exists, and
 * packs those views into a binding object specific to the style. If a view is missing, it throws
 * with that view's resource name. render casts the binding back to the type init built for the
 * same style number, stores the style and model, and paints the background. It then fetches
 * channel and video data and bitmaps through WidgetUtils, center-crops thumbnails to their target
 * boxes, and forces the view's bounds to the requested width and height. The companion functions
 * only forward to render with isRTL false.
 */
package widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import app.binding.MediumWidgetBinding
import app.color.ColorAlpha
import app.dispatch4.CategoryItemBinding
import views.ViewFinder
import app.format.CompactWidgetBinding
import app.logging.AppLogger
import app.remoteconfig.RemoteConfigManager
import app.ui.WidgetUtils as ChannelFeedUtils
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import com.sytenia.model.WidgetSetModel
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Custom view for channel widget
 */
class ChannelWidgetView(
    context: Context,
    val layoutStyle: Int
) : ConstraintLayout(context, null, 0) {

    /**
     * Holds the binding built in init: MediumWidgetBinding for style 0 or any style other than 1
     * to 3, CompactWidgetBinding for 1, RemoteConfigManager for 2 and CategoryItemBinding for 3.
     * Because it is typed Any, render must cast it back, and each render branch for 0 through 3
     * casts to the type built here for the same number.
     */
    val binding: Any

    /**
     * Runs once at construction, so layoutStyle and the inflated layout stay fixed for the life of
     * the view, and later render calls only refill the same child views.
     */
    init {
        val inflater = LayoutInflater.from(context)
        // Each layout looks up its required child views and reports the first one missing
        binding = when (layoutStyle) {
            1 -> {
                // Inflating with this as parent but attachToRoot false gives the root layout
                // params generated by this ConstraintLayout, which render later mutates in place.
                // The call returns the inflated root itself, so the cast below works, and addView
                // then attaches it as a child.
                val root = inflater.inflate(2131559094, this, false)
                addView(root)
                val layout = root as LinearLayout
                // missingId is moved forward before each lookup. When a lookup fails and the block
                // returns null, it still holds the ID that was not found, and it starts at the
                // first ID checked.
                var missingId = 2131361972
                // The labelled run block yields the finished binding, or null at the first
                // required view that is absent or of another type, and every later lookup is
                // skipped. Example: if only the third view is missing, missingId holds the third
                // ID and the exception below names that one.
                val found = run find@{
                    val channelImageView =
                        ViewFinder.findChildViewById(2131361972, root) as ImageView? ?: return@find null
                    missingId = 2131362099
                    // Looked up only to require its presence. The result is not kept or passed to
                    // the binding.
                    ViewFinder.findChildViewById(2131362099, root) as LinearLayout? ?: return@find null
                    missingId = 2131362102
                    val channelTitleTextView =
                        ViewFinder.findChildViewById(2131362102, root) as TextView? ?: return@find null
                    missingId = 2131362190
                    val dateTextView =
                        ViewFinder.findChildViewById(2131362190, root) as TextView? ?: return@find null
                    missingId = 2131362247
                    val durationTextView =
                        ViewFinder.findChildViewById(2131362247, root) as TextView? ?: return@find null
                    missingId = 2131362505
                    ViewFinder.findChildViewById(2131362505, root) as LinearLayout? ?: return@find null
                    missingId = 2131363455
                    val thumbnailFrame =
                        ViewFinder.findChildViewById(2131363455, root) as FrameLayout? ?: return@find null
                    missingId = 2131363456
                    val thumbnailImageView =
                        ViewFinder.findChildViewById(2131363456, root) as ImageView? ?: return@find null
                    missingId = 2131363480
                    val titleTextView =
                        ViewFinder.findChildViewById(2131363480, root) as TextView? ?: return@find null
                    // The root layout fills the first two constructor positions, and render reads
                    // it back as rootLayout, with the remaining views taken by name.
                    CompactWidgetBinding(
                        layout, layout, channelImageView, channelTitleTextView, dateTextView,
                        durationTextView, thumbnailFrame, thumbnailImageView, titleTextView, 10
                    )
                }
                // A missing view surfaces as a NullPointerException carrying the resource name
                // resolved from missingId. getResourceName itself throws
                // Resources.NotFoundException if that ID has no name.
                found ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(missingId)
                )
            }

            // Style 2 gathers a ConstraintLayout root, the channel image, a border view, three
            // icon image views and the thumbnail. render reads them back positionally as first
            // through seventh in this same order.
            2 -> {
                val root = inflater.inflate(2131559129, this, false)
                addView(root)
                val layout = root as ConstraintLayout
                var missingId = 2131361972
                val found = run find@{
                    val channelImageView =
                        ViewFinder.findChildViewById(2131361972, root) as ImageView? ?: return@find null
                    missingId = 2131362022
                    // Kept as a plain View because render only gives it a background drawable and
                    // an alpha.
                    val borderView = ViewFinder.findChildViewById<View>(2131362022, root) ?: return@find null
                    missingId = 2131362152
                    // Presence check only; this layout is not stored in the binding.
                    ViewFinder.findChildViewById(2131362152, root) as LinearLayout? ?: return@find null
                    missingId = 2131362936
                    val scheduleImageView =
                        ViewFinder.findChildViewById(2131362936, root) as ImageView? ?: return@find null
                    missingId = 2131363027
                    val favoritesImageView =
                        ViewFinder.findChildViewById(2131363027, root) as ImageView? ?: return@find null
                    missingId = 2131363044
                    val notificationImageView =
                        ViewFinder.findChildViewById(2131363044, root) as ImageView? ?: return@find null
                    missingId = 2131363456
                    val thumbnailImageView =
                        ViewFinder.findChildViewById(2131363456, root) as ImageView? ?: return@find null
                    RemoteConfigManager(
                        layout, layout, channelImageView, borderView, scheduleImageView,
                        favoritesImageView, notificationImageView, thumbnailImageView
                    )
                }
                found ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(missingId)
                )
            }

            // Style 3 gathers a date label, a thumbnail and a title. render's final else branch
            // reads them back as second, third and fourth, with the root layout as first.
            3 -> {
                val root = inflater.inflate(2131559128, this, false)
                addView(root)
                val layout = root as LinearLayout
                var missingId = 2131362190
                val found = run find@{
                    val dateTextView =
                        ViewFinder.findChildViewById(2131362190, root) as TextView? ?: return@find null
                    missingId = 2131362505
                    // Presence check only; the result is discarded.
                    ViewFinder.findChildViewById(2131362505, root) as LinearLayout? ?: return@find null
                    missingId = 2131363456
                    val thumbnailImageView =
                        ViewFinder.findChildViewById(2131363456, root) as ImageView? ?: return@find null
                    missingId = 2131363480
                    val titleTextView =
                        ViewFinder.findChildViewById(2131363480, root) as TextView? ?: return@find null
                    CategoryItemBinding(layout, layout, dateTextView, thumbnailImageView, titleTextView)
                }
                found ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(missingId)
                )
            }

            else -> {
                // Style 0 and every style other than 1, 2 or 3 land here. This layout has a
                // header, three thumbnail frames with images and age labels, a last-updated row
                // and a footer.
                val root = inflater.inflate(2131559095, this, false)
                addView(root)
                val layout = root as LinearLayout
                var missingId = 2131361972
                val found = run find@{
                    val channelImageView =
                        ViewFinder.findChildViewById(2131361972, root) as ImageView? ?: return@find null
                    missingId = 2131362098
                    // Presence check only; like the other discarded lookups, it makes construction
                    // fail if the view is missing.
                    ViewFinder.findChildViewById(2131362098, root) as LinearLayout? ?: return@find null
                    missingId = 2131362102
                    val channelTitleTextView =
                        ViewFinder.findChildViewById(2131362102, root) as TextView? ?: return@find null
                    missingId = 2131362195
                    val firstAgeTextView =
                        ViewFinder.findChildViewById(2131362195, root) as TextView? ?: return@find null
                    missingId = 2131362196
                    val secondAgeTextView =
                        ViewFinder.findChildViewById(2131362196, root) as TextView? ?: return@find null
                    missingId = 2131362197
                    val thirdAgeTextView =
                        ViewFinder.findChildViewById(2131362197, root) as TextView? ?: return@find null
                    missingId = 2131362427
                    val backgroundLayout =
                        ViewFinder.findChildViewById(2131362427, root) as LinearLayout? ?: return@find null
                    missingId = 2131362546
                    val lastUpdatedLabel =
                        ViewFinder.findChildViewById(2131362546, root) as TextView? ?: return@find null
                    missingId = 2131362547
                    // Presence check only; the last-updated row's container is required but not
                    // kept.
                    ViewFinder.findChildViewById(2131362547, root) as LinearLayout? ?: return@find null
                    missingId = 2131362548
                    val lastUpdatedValue =
                        ViewFinder.findChildViewById(2131362548, root) as TextView? ?: return@find null
                    missingId = 2131363452
                    val firstThumbnailFrame =
                        ViewFinder.findChildViewById(2131363452, root) as FrameLayout? ?: return@find null
                    missingId = 2131363453
                    val secondThumbnailFrame =
                        ViewFinder.findChildViewById(2131363453, root) as FrameLayout? ?: return@find null
                    missingId = 2131363454
                    val thirdThumbnailFrame =
                        ViewFinder.findChildViewById(2131363454, root) as FrameLayout? ?: return@find null
                    missingId = 2131363457
                    val firstThumbnailImageView =
                        ViewFinder.findChildViewById(2131363457, root) as ImageView? ?: return@find null
                    missingId = 2131363458
                    val secondThumbnailImageView =
                        ViewFinder.findChildViewById(2131363458, root) as ImageView? ?: return@find null
                    missingId = 2131363459
                    val thirdThumbnailImageView =
                        ViewFinder.findChildViewById(2131363459, root) as ImageView? ?: return@find null
                    missingId = 2131363460
                    val footerLayout =
                        ViewFinder.findChildViewById(2131363460, root) as LinearLayout? ?: return@find null
                    // First, second and third frames, images and age labels are passed in matching
                    // order. render builds its thumbnail and age-label lists from these fields by
                    // index, so the order pairs each image with its label.
                    MediumWidgetBinding(
                        layout, layout, channelImageView, channelTitleTextView, firstAgeTextView,
                        secondAgeTextView, thirdAgeTextView, backgroundLayout, lastUpdatedLabel,
                        lastUpdatedValue, firstThumbnailFrame, secondThumbnailFrame, thirdThumbnailFrame,
                        firstThumbnailImageView, secondThumbnailImageView, thirdThumbnailImageView,
                        footerLayout
                    )
                }
                found ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(missingId)
                )
            }
        }
    }

    /**
     * Both fields keep these defaults until the first render, which overwrites them before any
     * bitmap lookup. The bitmap lookups then read this.widgetStyle, not the parameter.
     */
    var widgetStyle: WidgetStyle = WidgetStyle.unowned
    var widgetModel: WidgetSetModel = WidgetSetModel()

    /**
     * Fills the inflated layout for one size, with width and height in pixels because they go
     * straight into layout params and layout(). Every branch follows the same order: size the
     * root, store style and model, parse colors, set the background, fill content, then force the
     * view's bounds and measured size to width by height.
     */
    fun render(
        widgetStyle: WidgetStyle,
        width: Int,
        height: Int,
        widgetModel: WidgetSetModel,
        isRTL: Boolean
    ) {
        when (layoutStyle) {
            // Medium layout: channel name and circular avatar, a Last Updated row from video 0,
            // and three cropped thumbnails with age labels from videos 0 to 2.
            0 -> {
                val binding = binding as MediumWidgetBinding

                // Mutates the root's existing layout params rather than assigning new ones. They
                // exist because init inflated the root against this parent and added it.
                binding.root.apply {
                    layoutParams.width = width
                    layoutParams.height = height
                }

                this.widgetStyle = widgetStyle
                this.widgetModel = widgetModel

                // themeColor and backColor are each parsed twice, once for the color and once for
                // a separate alpha. The code treats that alpha as a 0 to 255 value: it passes it
                // to Drawable alpha and divides it by 255 for view alpha.
                val color = WidgetUtils.parseHexColor(widgetModel.themeColor)
                val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
                val bgColor = WidgetUtils.parseHexColor(widgetModel.backColor)
                val bgAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
                // Cleared first so that, with no back image and a null result from
                // createSolidBitmap, the view ends up transparent instead of keeping a background
                // from an earlier render.
                setBackgroundColor(Color.TRANSPARENT)
                val backImage = widgetModel.backImage
                // A back image takes priority over the back color. The back color's alpha is
                // applied only in the solid-bitmap case, not to the image.
                if (backImage != null) {
                    background = WidgetUtils.toRoundedDrawable(backImage)
                } else {
                    val bgBitmap = WidgetUtils.createSolidBitmap(width, height, bgColor)
                    bgBitmap?.let {
                        background = WidgetUtils.toRoundedDrawable(it)
                        // getBackground() returns the drawable just assigned, so the alpha lands
                        // on the rounded solid bitmap, where 0 hides it and 255 makes it opaque.
                        getBackground().alpha = bgAlpha
                    }
                }
                val channelImageView: ImageView = binding.channelImageView
                val txtChannelName: TextView = binding.channelTitleTextView
                val ThumbnailImageViews: List<ImageView> =
                    listOf(
                        binding.firstThumbnailImageView,
                        binding.secondThumbnailImageView,
                        binding.thirdThumbnailImageView
                    )
                val txtVideoAge: List<TextView> =
                    listOf(binding.firstAgeTextView, binding.secondAgeTextView, binding.thirdAgeTextView)
                val backgroundView: View = binding.backgroundLayout
                val footerView: View = binding.footerLayout
                val lastUpdatedLabel: TextView = binding.lastUpdatedLabel
                val lastUpdatedValue: TextView = binding.lastUpdatedValue
                // The inner background layout repeats the back color as a view alpha. A back alpha
                // of 128 gives 128 / 255, about 0.5.
                backgroundView.setBackgroundColor(bgColor)
                backgroundView.alpha = bgAlpha / 255f
                // The footer color is derived by ColorAlpha.withAlpha from the back color and
                // black with 0.1. The footer gets the same view alpha as the background layout.
                footerView.setBackgroundColor(
                    ColorAlpha.withAlpha(
                        0.1f,
                        bgColor,
                        Color.BLACK
                    )
                )
                footerView.alpha = bgAlpha / 255f
                // getChannelDetails returns a pair whose first element is cast to String for the
                // channel name. Any other type there throws ClassCastException.
                val channelResult = ChannelFeedUtils.getChannelDetails(widgetModel.channelId, isRTL)
                txtChannelName.text = channelResult.first as String
                WidgetUtils.applyWidgetTextStyle(txtChannelName, color, alpha, widgetModel, false)
                // Uses the bold typeface when the model has one, otherwise the regular typeface.
                txtChannelName.setTypeface(widgetModel.boldTypeface ?: widgetModel.typeface)
                lastUpdatedLabel.text = "Last Updated:"
                WidgetUtils.applyWidgetTextStyle(lastUpdatedLabel, color, alpha, widgetModel, false)
                lastUpdatedLabel.setTypeface(widgetModel.typeface)
                // Video 0 supplies the Last Updated value. The loop below fetches video 0 again
                // for the first thumbnail's age label.
                val videoResult = ChannelFeedUtils.getVideoInfo(0, widgetModel.channelId, isRTL)
                lastUpdatedValue.text = WidgetUtils.formatDateTime(videoResult.publishedDate)
                WidgetUtils.applyWidgetTextStyle(lastUpdatedValue, color, alpha, widgetModel, false)
                lastUpdatedValue.setTypeface(widgetModel.typeface)
                // The avatar is looked up with this.widgetStyle, stored above, and drawn as a
                // circle. A null bitmap explicitly clears any image left from an earlier render.
                val previewBm =
                    ChannelFeedUtils.getStylePreviewBitmap(this.widgetStyle, widgetModel.channelId, isRTL)
                if (previewBm != null) {
                    val drawable: RoundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), previewBm)
                    drawable.isCircular = true
                    channelImageView.setImageDrawable(drawable)
                } else {
                    channelImageView.setImageDrawable(null)
                }

                // Width of one of three thumbnails: dpToPx(14) and dpToPx(30) are taken off the
                // widget width and the rest is split three ways. If those amounts were 42 and 90
                // px on a 900 px widget, each target would be (900 - 132) / 3 = 256.
                val targetWidth: Int =
                    ((width - WidgetUtils.dpToPx(14) - WidgetUtils.dpToPx(30)) / 3)
                // Height left for thumbnails after three fixed amounts are taken off the widget
                // height. A small widget can drive this to zero or below, which makes the loop
                // skip cropping.
                val targetHeight: Int =
                    ((height - WidgetUtils.dpToPx(76) - WidgetUtils.dpToPx(14) - WidgetUtils.dpToPx(10)))

                // Index i selects video i, style bitmap variant i, and the i-th image view and age
                // label. Both lists hold exactly three views, matching 0..2.
                for (i in 0..2) {
                    val videoResult = ChannelFeedUtils.getVideoInfo(i, widgetModel.channelId, isRTL)
                    var bitmap =
                        ChannelFeedUtils.getStyleBitmapVariant(this.widgetStyle, widgetModel.channelId, isRTL, i)
                    var imageView = ThumbnailImageViews[i]
                    var textView: TextView = txtVideoAge[i]
                    // FIT_XY stretches the drawable to fill the view. Cropping to the target
                    // aspect ratio first keeps that stretch close to uniform, so thumbnails are
                    // not distorted.
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    if (bitmap != null) {
                        // Cropping needs both target sizes positive; otherwise the bitmap is used
                        // uncropped. This also avoids dividing by a zero targetHeight when forming
                        // the ratio.
                        if (targetWidth > 0 && targetHeight > 0) {
                            // Center-crop the bitmap to the target aspect ratio
                            val aspectRatio: Float =
                                (bitmap.getWidth().toFloat() / bitmap.getHeight().toFloat())
                            val targetAspectRatio: Float =
                                (targetWidth.toFloat() / targetHeight.toFloat())
                            var cropWidth: Int
                            var cropHeight: Int
                            // A bitmap wider than the target keeps full height and trims width;
                            // otherwise it keeps full width and trims height. For a 1600x900
                            // bitmap and a 1.5 target: 900 tall, 1350 wide. For 800x800: 800 wide,
                            // 533 tall.
                            if (aspectRatio > targetAspectRatio) {
                                cropHeight = bitmap.getHeight()
                                cropWidth = (cropHeight * targetAspectRatio).toInt()
                            } else {
                                cropWidth = bitmap.getWidth()
                                cropHeight = (cropWidth / targetAspectRatio).toInt()
                            }

                            // Half the leftover on each axis centers the crop. For 1600x900 cut to
                            // 1350x900, the offset is 125 horizontally and 0 vertically.
                            val xOffset: Int = (bitmap.getWidth() - cropWidth) / 2
                            val yOffset: Int = (bitmap.getHeight() - cropHeight) / 2
                            // Limits each size so that offset plus size stays inside the bitmap,
                            // which Bitmap.createBitmap requires or it throws
                            // IllegalArgumentException.
                            cropWidth =
                                if (cropWidth > bitmap.getWidth() - xOffset) bitmap.getWidth() - xOffset else cropWidth
                            cropHeight =
                                if (cropHeight > bitmap.getHeight() - yOffset) bitmap.getHeight() - yOffset else cropHeight
                            // Replaces bitmap with the centered region, so the rounded drawable
                            // below is built from the crop.
                            bitmap = Bitmap.createBitmap(
                                bitmap,
                                xOffset,
                                yOffset,
                                cropWidth,
                                cropHeight
                            )
                        }

                        val drawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(
                            (getResources()),
                            bitmap
                        )
                        // Thumbnails get a 5 dp corner radius, converted to pixels through
                        // WidgetUtils.dpToPx.
                        drawable.setCornerRadius(WidgetUtils.dpToPx(5).toFloat())
                        imageView.setImageDrawable(drawable)
                    } else {
                        imageView.setImageDrawable(null)
                    }

                    // Milliseconds between now and the video's publish time, cut down to whole
                    // days and whole hours by integer division.
                    val diff = (((Date().getTime() - videoResult.publishedDate.getTime())).toLong())
                    val days: Long = diff / TimeUnit.DAYS.toMillis(1)
                    val hours: Long = diff / TimeUnit.HOURS.toMillis(1)
                    val ageText: String
                    // Whole days win once at least one has passed. 30 hours gives "1d ago" and 5
                    // hours gives "5h ago". A publish time in the future gives zero or negative
                    // counts, shown in the hour form.
                    if (days > 0) ageText = "{day}d ago".replace("{day}", days.toString())
                    else ageText = "{hour}h ago".replace("{hour}", hours.toString())
                    textView.setText(ageText)
                    textView.setTypeface(widgetModel.typeface)
                    // The age labels get only a typeface and full opacity, with no
                    // applyWidgetTextStyle call, so they ignore the theme color and alpha.
                    textView.setAlpha(1f)
                }

                val loggedWidth = binding.root.layoutParams.width
                val loggedHeight = binding.root.layoutParams.height
                AppLogger.log(*arrayOfNulls<Any>(0))
                // Measures with width and height as given, lays out at the origin, and then
                // overrides the measured size with exactly width by height. This way the bounds
                // match the request whatever measure produced, and invalidate schedules a redraw.
                measure(width, height)
                layout(0, 0, width, height)
                setMeasuredDimension(width, height)
                invalidate()
            }

            // Compact layout: one cropped thumbnail from video 0 with its duration, title and
            // date, plus the channel's circular avatar on a white oval and the channel title.
            1 -> {
                val binding = binding as CompactWidgetBinding

                (binding.rootLayout as LinearLayout).apply {
                    layoutParams.width = width
                    layoutParams.height = height
                }
                this.widgetStyle = widgetStyle
                this.widgetModel = widgetModel

                val color = WidgetUtils.parseHexColor(widgetModel.themeColor)
                val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
                val bgColor = WidgetUtils.parseHexColor(widgetModel.backColor)
                val bgAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
                setBackgroundColor(Color.TRANSPARENT)
                val backImage = widgetModel.backImage
                if (backImage != null) {
                    background = WidgetUtils.toRoundedDrawable(backImage)
                } else {
                    val bgBitmap = WidgetUtils.createSolidBitmap(width, height, bgColor)
                    bgBitmap?.let {
                        background = WidgetUtils.toRoundedDrawable(it)
                        getBackground().alpha = bgAlpha
                    }
                }
                // Only video 0 is used in this layout; its data feeds the duration, title and date
                // below.
                val videoResult = ChannelFeedUtils.getVideoInfo(0, widgetModel.channelId, isRTL)
                val channelResult = ChannelFeedUtils.getChannelDetails(widgetModel.channelId, isRTL)
                // Target thumbnail width is 60 percent of the widget width, truncated, minus
                // dpToPx(24). A 1000 px widget gives 600 minus that amount.
                val imageWidth: Int =
                    ((width * 6.0f / 10.0f).toInt() - WidgetUtils.dpToPx(24))
                // Target thumbnail height is the widget height minus dpToPx(24). If either size
                // reaches zero or below, cropping is skipped.
                val imageHeight: Int = (height - WidgetUtils.dpToPx(24))
                // Each binding field is cast to its concrete view type; a view of another type
                // throws ClassCastException.
                val thumbnailImageView = binding.thumbnailImageView as ImageView
                val durationTextView = binding.durationTextView as TextView
                val titleTextView = binding.titleTextView as TextView
                val dateTextView = binding.dateTextView as TextView
                val channelTitleTextView = binding.channelTitleTextView as TextView
                val channelImageView = binding.channelImageView as ImageView
                thumbnailImageView.scaleType = ImageView.ScaleType.FIT_XY
                var bitmap =
                    ChannelFeedUtils.getStyleBitmapVariant(
                        this.widgetStyle,
                        widgetModel.channelId,
                        isRTL,
                        0
                    )
                if (bitmap != null) {
                    if (imageWidth > 0 && imageHeight > 0) {
                        // Center-crop the bitmap to the target aspect ratio
                        val aspectRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
                        val targetAspectRatio = imageWidth.toFloat() / imageHeight.toFloat()
                        var cropWidth: Int
                        var cropHeight: Int

                        if (aspectRatio > targetAspectRatio) {
                            cropHeight = bitmap.height
                            cropWidth = (cropHeight * targetAspectRatio).toInt()
                        } else {
                            cropWidth = bitmap.width
                            cropHeight = (cropWidth / targetAspectRatio).toInt()
                        }

                        val xOffset = (bitmap.width - cropWidth) / 2
                        val yOffset = (bitmap.height - cropHeight) / 2
                        val finalCropWidth =
                            if (cropWidth > bitmap.width - xOffset) bitmap.width - xOffset else cropWidth
                        val finalCropHeight =
                            if (cropHeight > bitmap.height - yOffset) bitmap.height - yOffset else cropHeight

                        bitmap = Bitmap.createBitmap(
                            bitmap,
                            xOffset,
                            yOffset,
                            finalCropWidth,
                            finalCropHeight
                        )
                    }
                    val drawable: RoundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), bitmap)
                    // The compact thumbnail gets a 21 dp corner radius.
                    drawable.setCornerRadius(
                        WidgetUtils.dpToPx(21).toFloat()
                    )
                    thumbnailImageView.setImageDrawable(drawable)
                } else {
                    thumbnailImageView.setImageDrawable(null)
                }
                // The duration text is shown as returned, with only a typeface and no theme color
                // or alpha.
                durationTextView.text = videoResult.duration
                durationTextView.setTypeface(widgetModel.typeface)
                titleTextView.text = videoResult.title
                WidgetUtils.applyWidgetTextStyle(titleTextView, color, alpha, widgetModel, false)
                titleTextView.setTypeface(widgetModel.boldTypeface ?: widgetModel.typeface)
                dateTextView.text = WidgetUtils.formatDateTime(videoResult.publishedDate)
                WidgetUtils.applyWidgetTextStyle(dateTextView, color, alpha, widgetModel, false)
                dateTextView.setTypeface(widgetModel.typeface)
                // Runs after applyWidgetTextStyle, so it scales whatever alpha that call left. A
                // styled alpha of 1.0 becomes 0.66, making the date fainter than the title.
                dateTextView.setAlpha(dateTextView.alpha * 0.66f)
                val previewBm =
                    ChannelFeedUtils.getStylePreviewBitmap(this.widgetStyle, widgetModel.channelId, isRTL)
                if (previewBm != null) {
                    val drawable: RoundedBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), previewBm)
                    drawable.isCircular = true
                    channelImageView.setImageDrawable(drawable)
                } else {
                    channelImageView.setImageDrawable(null)
                }
                // A white oval behind the avatar shows wherever the circular image is transparent,
                // and fills the whole view when the avatar bitmap is null.
                val shape = GradientDrawable()
                shape.shape = GradientDrawable.OVAL
                shape.setColor(Color.WHITE)
                channelImageView.background = shape
                channelTitleTextView.text = channelResult.first as String
                WidgetUtils.applyWidgetTextStyle(channelTitleTextView, color, alpha, widgetModel, false)
                // The channel title uses the regular typeface here, while the medium layout
                // prefers the bold one.
                channelTitleTextView.setTypeface(widgetModel.typeface)
                val loggedWidth = (binding.rootLayout as LinearLayout).layoutParams.width
                val loggedHeight = (binding.rootLayout as LinearLayout).layoutParams.height
                AppLogger.log(*arrayOfNulls<Any>(0))
                // Same final sizing as the medium branch: bounds and measured size are forced to
                // width by height, then a redraw is requested.
                measure(width, height)
                layout(0, 0, width, height)
                setMeasuredDimension(width, height)
                invalidate()
            }

            // Style 2 layout: a large rounded thumbnail, a circular avatar, three theme-tinted
            // icons and a rounded outline border.
            2 -> {
                val binding = binding as RemoteConfigManager

                (binding.first as ConstraintLayout).apply {
                    layoutParams.width = width
                    layoutParams.height = height
                }

                this.widgetStyle = widgetStyle
                this.widgetModel = widgetModel

                val color = WidgetUtils.parseHexColor(widgetModel.themeColor)
                val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
                val bgColor = WidgetUtils.parseHexColor(widgetModel.backColor)
                val bgAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)

                setBackgroundColor(Color.TRANSPARENT)
                val backImage = widgetModel.backImage
                if (backImage != null) {
                    background = WidgetUtils.toRoundedDrawable(backImage)
                } else {
                    val bgBitmap = WidgetUtils.createSolidBitmap(width, height, bgColor)
                    bgBitmap?.let {
                        background = WidgetUtils.toRoundedDrawable(it)
                        getBackground().alpha = bgAlpha
                    }
                }

                // The thumbnail takes 70 percent of the widget height, truncated. A height of 600
                // gives 420.
                val imageHeight = ((height * 0.7f).toInt())
                val imageWidth =
                    width - WidgetUtils.dpToPx(50)
                // The width after subtracting dpToPx(50) is floored at zero, so a narrow widget
                // never gets a negative width on the thumbnail.
                val verifiedWidth = if (imageWidth < 0) 0 else imageWidth


                val thumbnailImageView = binding.seventh as ImageView
                val borderView = binding.third as View
                val channelImageView = binding.second as ImageView
                val scheduleImageView = binding.fourth as ImageView
                val favoritesImageView = binding.fifth as ImageView
                val notificationImageView = binding.sixth as ImageView

                // Unlike the other layouts, this branch sizes the thumbnail view itself to the
                // same box the bitmap is cropped to.
                thumbnailImageView.layoutParams.height = imageHeight
                thumbnailImageView.layoutParams.width = verifiedWidth

                thumbnailImageView.scaleType = ImageView.ScaleType.FIT_XY

                // Changing layout param fields in place does not trigger a new layout pass by
                // itself, so one is requested here.
                thumbnailImageView.requestLayout()

                var bitmap =
                    ChannelFeedUtils.getStyleBitmapVariant(
                        this.widgetStyle,
                        widgetModel.channelId,
                        isRTL,
                        0
                    )

                if (bitmap != null) {
                    // A width floored to zero above skips cropping, and the bitmap is used as is.
                    if (verifiedWidth > 0 && imageHeight > 0) {
                        // Center-crop the bitmap to the target aspect ratio
                        val aspectRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
                        val targetAspectRatio = verifiedWidth.toFloat() / imageHeight.toFloat()

                        val cropWidth: Int
                        val cropHeight: Int

                        if (aspectRatio > targetAspectRatio) {
                            cropHeight = bitmap.height
                            cropWidth = (cropHeight * targetAspectRatio).toInt()
                        } else {
                            cropWidth = bitmap.width
                            cropHeight = (cropWidth / targetAspectRatio).toInt()
                        }

                        val xOffset = (bitmap.width - cropWidth) / 2
                        val yOffset = (bitmap.height - cropHeight) / 2

                        val finalCropWidth =
                            if (cropWidth > bitmap.width - xOffset) bitmap.width - xOffset else cropWidth

                        val finalCropHeight =
                            if (cropHeight > bitmap.height - yOffset) bitmap.height - yOffset else cropHeight

                        bitmap = Bitmap.createBitmap(
                            bitmap,
                            xOffset,
                            yOffset,
                            finalCropWidth,
                            finalCropHeight
                        )
                    }

                    val drawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, bitmap)
                    // The large thumbnail uses a 45 dp corner radius.
                    drawable.cornerRadius = (WidgetUtils.dpToPx(45).toFloat())
                    thumbnailImageView.setImageDrawable(drawable)

                } else {
                    thumbnailImageView.setImageDrawable(null)
                }


                val previewBm =
                    ChannelFeedUtils.getStylePreviewBitmap(this.widgetStyle, widgetModel.channelId, isRTL)

                if (previewBm != null) {
                    val drawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, previewBm)
                    drawable.isCircular = true
                    channelImageView.setImageDrawable(drawable)
                } else {
                    channelImageView.setImageDrawable(null)
                }

                // The three icons always get the same fixed drawable resources; only their tint
                // and alpha depend on the model.
                scheduleImageView.setImageResource(2131231251)
                favoritesImageView.setImageResource(2131231609)
                notificationImageView.setImageResource(2131231264)

                // Theme alpha is mapped from 0..255 to view alpha; 204 gives 0.8. The same value
                // is used for all three icons and the border.
                val iconAlpha = alpha / 255f
                // ImageView.setColorFilter with a color tints each icon with the theme color in
                // SRC_ATOP mode.
                scheduleImageView.setColorFilter(color)
                favoritesImageView.setColorFilter(color)
                notificationImageView.setColorFilter(color)
                scheduleImageView.setAlpha(iconAlpha)
                favoritesImageView.setAlpha(iconAlpha)
                notificationImageView.setAlpha(iconAlpha)

                // Builds the outline: a rectangle with 55 dp corners, transparent fill and a
                // stroke in the theme color, so only the border line shows.
                val drawable = GradientDrawable()
                drawable.shape = GradientDrawable.RECTANGLE
                drawable.cornerRadius = WidgetUtils.dpToPx(55).toFloat()
                drawable.setColor(Color.TRANSPARENT)
                // Stroke width is 3.7 times the system display density, truncated, rather than
                // using dpToPx. A density of 3 gives 11.1, so 11 px.
                drawable.setStroke(
                    ((3.7f * Resources.getSystem().displayMetrics.density).toInt()),
                    color
                )
                borderView.setBackground(drawable)
                borderView.setAlpha(iconAlpha)
                val loggedWidth = (binding.first as ConstraintLayout).layoutParams.width
                val loggedHeight = (binding.first as ConstraintLayout).layoutParams.height
                AppLogger.log(*arrayOfNulls<Any>(0))
                measure(width, height)
                layout(0, 0, width, height)
                setMeasuredDimension(width, height)
                invalidate()
            }

            else -> {
                // Serves style 3, whose binding init built as CategoryItemBinding. The layout
                // shows a title, a date and a thumbnail from video 0.
                val binding = binding as CategoryItemBinding

                (binding.first as LinearLayout).apply {
                    layoutParams.width = width
                    layoutParams.height = height
                }

                this.widgetStyle = widgetStyle
                this.widgetModel = widgetModel

                val color = WidgetUtils.parseHexColor(widgetModel.themeColor)
                val alpha = WidgetUtils.parseAlphaFromHex(widgetModel.themeColor)
                val bgColor = WidgetUtils.parseHexColor(widgetModel.backColor)
                val bgAlpha = WidgetUtils.parseAlphaFromHex(widgetModel.backColor)
                setBackgroundColor(Color.TRANSPARENT)
                val backImage = widgetModel.backImage
                if (backImage != null) {
                    background = WidgetUtils.toRoundedDrawable(backImage)
                } else {
                    val bgBitmap = WidgetUtils.createSolidBitmap(width, height, bgColor)
                    bgBitmap?.let {
                        background = WidgetUtils.toRoundedDrawable(it)
                        getBackground().alpha = bgAlpha
                    }
                }
                val videoResult = ChannelFeedUtils.getVideoInfo(0, widgetModel.channelId, isRTL)
                // Positions match the CategoryItemBinding constructor call in init: second is the
                // date, third the thumbnail, fourth the title.
                val thumbnailImageView = binding.third as ImageView
                val titleTextView = binding.fourth as TextView
                val dateTextView = binding.second as TextView

                titleTextView.text = videoResult.title
                WidgetUtils.applyWidgetTextStyle(titleTextView, color, alpha, widgetModel, false)
                titleTextView.setTypeface(widgetModel.boldTypeface ?: widgetModel.typeface)
                dateTextView.text = WidgetUtils.formatDateTime(videoResult.publishedDate)
                WidgetUtils.applyWidgetTextStyle(dateTextView, color, alpha, widgetModel, false)
                // In this layout the date also prefers the bold typeface, unlike the compact
                // layout's regular date.
                dateTextView.setTypeface(widgetModel.boldTypeface ?: widgetModel.typeface)
                // The thumbnail is given half the widget height, truncated. A 400 px widget gives
                // 200.
                val imageHeight: Int = (height * 0.5f).toInt()
                thumbnailImageView.layoutParams.height = imageHeight
                thumbnailImageView.scaleType = ImageView.ScaleType.FIT_XY
                var bitmap =
                    ChannelFeedUtils.getStyleBitmapVariant(
                        this.widgetStyle,
                        widgetModel.channelId,
                        isRTL,
                        0
                    )
                if (bitmap != null) {
                    // The crop target width is the widget width minus dpToPx(24). Only the
                    // thumbnail's height is written to its layout params, so its displayed width
                    // comes from the layout.
                    val imageWidth: Int = (width - WidgetUtils.dpToPx(24))
                    if (imageWidth > 0 && imageHeight > 0) {
                        // Center-crop the bitmap to the target aspect ratio
                        val aspectRatio: Float =
                            (bitmap.getWidth().toFloat() / bitmap.getHeight().toFloat())
                        val targetAspectRatio: Float =
                            (imageWidth.toFloat() / imageHeight.toFloat())
                        var cropWidth: Int
                        var cropHeight: Int
                        if (aspectRatio > targetAspectRatio) {
                            cropHeight = bitmap.getHeight()
                            cropWidth = (cropHeight * targetAspectRatio).toInt()
                        } else {
                            cropWidth = bitmap.getWidth()
                            cropHeight = (cropWidth / targetAspectRatio).toInt()
                        }

                        val xOffset: Int = (bitmap.getWidth() - cropWidth) / 2
                        val yOffset: Int = (bitmap.getHeight() - cropHeight) / 2
                        cropWidth =
                            if (cropWidth > bitmap.getWidth() - xOffset) bitmap.getWidth() - xOffset else cropWidth
                        cropHeight =
                            if (cropHeight > bitmap.getHeight() - yOffset) bitmap.getHeight() - yOffset else cropHeight
                        bitmap = Bitmap.createBitmap(
                            bitmap,
                            xOffset,
                            yOffset,
                            cropWidth,
                            cropHeight
                        )
                    }

                    val drawable: RoundedBitmapDrawable = RoundedBitmapDrawableFactory.create((getResources()), bitmap)
                    // This thumbnail uses a 30 dp corner radius.
                    drawable.setCornerRadius(
                        WidgetUtils.dpToPx(30).toFloat()
                    )
                    thumbnailImageView.setImageDrawable(drawable)
                } else {
                    thumbnailImageView.setImageDrawable(null)
                }

                val loggedWidth = (binding.first as LinearLayout).layoutParams.width
                val loggedHeight = (binding.first as LinearLayout).layoutParams.height
                AppLogger.log(*arrayOfNulls<Any>(0))
                // Same final sizing as the other branches, fixing bounds and measured size at
                // width by height.
                measure(width, height)
                layout(0, 0, width, height)
                setMeasuredDimension(width, height)
                invalidate()
            }
        }
    }

    companion object {
        @JvmStatic
        fun renderCompact(
            view: ChannelWidgetView,
            widgetStyle: WidgetStyle,
            width: Int,
            height: Int,
            widgetModel: WidgetSetModel
        ) {
            // isRTL is always passed as false, so channel details, video info and bitmaps are
            // requested for the non-RTL case through every entry point.
            view.render(widgetStyle, width, height, widgetModel, false)
        }

        /**
         * renderWide, renderTall and renderFull have exactly the same body as renderCompact. None
         * of them chooses, checks or resizes the layout beyond what render does.
         */
        @JvmStatic
        fun renderWide(
            view: ChannelWidgetView,
            widgetStyle: WidgetStyle,
            width: Int,
            height: Int,
            widgetModel: WidgetSetModel
        ) {
            view.render(widgetStyle, width, height, widgetModel, false)
        }

        @JvmStatic
        fun renderTall(
            view: ChannelWidgetView,
            widgetStyle: WidgetStyle,
            width: Int,
            height: Int,
            widgetModel: WidgetSetModel
        ) {
            view.render(widgetStyle, width, height, widgetModel, false)
        }

        @JvmStatic
        fun renderFull(
            view: ChannelWidgetView,
            widgetStyle: WidgetStyle,
            width: Int,
            height: Int,
            widgetModel: WidgetSetModel
        ) {
            view.render(widgetStyle, width, height, widgetModel, false)
        }
    }
}
