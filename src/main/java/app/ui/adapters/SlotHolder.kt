/*
 * Builds one image slot for the mascot options list: a 60dp tappable tile that shows a picture or
 * a "+" placeholder, with a caption beneath it. A filled tile also gets a reset badge. The image
 * is found by trying the path, in order, as a file URI, an absolute path, an existing relative
 * file and then a drawable resource name. The media mode held in the owner's options sets the
 * corner radius and padding. The shared GlobalSetHolder.emptyValues set marks unfilled slots for
 * highlight colors. The tile's taps go to BatterySlotClickListener and the badge's taps to
 * BatterySlotResetListener, both keyed by slotIndex.
 */
package app.ui.adapters

import app.ui.adapters.MediaMode as MascotType
import app.ui.WidgetUtils as OptionUtils
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.util.Locale
import text.StringUtils
import text.StringUtils as StringUtils2

class SlotHolder(val owner: OptionsAdapter, itemView: View) : RecyclerView.ViewHolder(itemView) {
    val container: LinearLayout = itemView.findViewById(2131362008)

    fun createSlotView(ctx: Context, title: String, imagePath: String, slotIndex: Int): LinearLayout {
        // owner.options must be a MascotType value here; anything else throws ClassCastException.
        val mType = owner.options as MascotType
        val isLarge = (mType == MascotType.mascotImage || mType == MascotType.mascotMediaText)
        // mascotImage and mascotMediaText get a radius of 30 and other modes 8, and this one value
        // shapes both the tile background and the image outline.
        val cornerRadius = if (isLarge) 30 else 8

        val slotContainer = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            clipChildren = false
            clipToPadding = false
            // Only mascotMediaText slots sit flush; every other mode gets 12dp of right padding as
            // spacing between neighbouring slots.
            val pad = if (mType != MascotType.mascotMediaText) 12 else 0
            setPadding(0, 0, OptionUtils.dpToPixelsInt(pad, ctx), 0)
        }

        // Image path may be a file URI, an absolute path, a relative file or a drawable name
        var bitmap: Bitmap? = null
        if (!StringUtils.isBlank(imagePath)) {
            if (StringUtils2.startsWith(imagePath, "file://", false)) {
                // Any exception while parsing or decoding leaves bitmap null, and so does a file
                // that fails to decode; either way the slot falls back to the placeholder.
                val res = runCatching {
                    val uri = Uri.parse(imagePath)
                    BitmapFactory.decodeFile(uri.path)
                }
                bitmap = res.getOrNull()
            } else if (StringUtils2.startsWith(imagePath, "/", false)) {
                val res = runCatching { BitmapFactory.decodeFile(imagePath) }
                bitmap = res.getOrNull()
            } else if (File(imagePath).exists()) {
                val res = runCatching { BitmapFactory.decodeFile(imagePath) }
                bitmap = res.getOrNull()
            } else {
                // For "img/cat-face.png" this gives "cat_face", which is looked up in lowercase as
                // a drawable in the app package; getIdentifier returns 0 when no such drawable
                // exists, and bitmap then stays null.
                val fileName = StringUtils.substringAfterLast(imagePath, "/")
                val baseName = StringUtils2.replace(
                    StringUtils.substringBefore(fileName, ".", fileName), "-", "_", false
                )
                val resId = ctx.resources.getIdentifier(
                    baseName.lowercase(Locale.US), "drawable", ctx.packageName
                )
                if (resId != 0) {
                    val res = runCatching { BitmapFactory.decodeResource(ctx.resources, resId) }
                    bitmap = res.getOrNull()
                }
            }
        }

        // A slot is highlighted only when its index is in emptyValues and no image decoded, so a
        // slot showing an image is never highlighted even if its index is listed.
        val isPremiumHighlight = GlobalSetHolder.emptyValues.contains(slotIndex) && bitmap == null
        val bgColorStr = if (isPremiumHighlight) "#FFF1F1" else "#F2F2F7"
        val borderColorStr = if (isPremiumHighlight) "#FF3B30" else "#00000000"
        // In the normal state the stroke is 0 and the border transparent, so no outline is drawn.
        val strokeWidth = if (isPremiumHighlight) 2 else 0

        val clickTarget = FrameLayout(ctx).apply {
            background = OptionUtils.createRoundedDrawable(cornerRadius, strokeWidth, bgColorStr, borderColorStr)
            clipChildren = false
            clipToPadding = false
            clipToOutline = false
            setOnClickListener(
                BatterySlotClickListener(ctx, slotIndex, 1)
            )
        }

        val sizeParams = LinearLayout.LayoutParams(
            OptionUtils.dpToPixelsInt(60, ctx),
            OptionUtils.dpToPixelsInt(60, ctx)
        )
        slotContainer.addView(clickTarget, sizeParams)

        val imageView = ImageView(ctx).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            if (bitmap != null) {
                setImageBitmap(bitmap)
                // With clipToOutline on, the center-cropped image is clipped to the outline from
                // FlipMoveTo. That outline is built from the same isLarge and cornerRadius as the
                // background, and it is set only when there is an image.
                outlineProvider = FlipMoveTo(isLarge, cornerRadius)
                clipToOutline = true
            }
        }
        // The image is added first and fills the tile, so a placeholder or badge added later is
        // drawn on top of it.
        clickTarget.addView(imageView, -1, -1)

        // An empty slot shows a bold "+" in the highlight or gray color. A filled slot instead
        // gets an 18dp badge in the top-end corner, and the badge's own click listener takes taps
        // within its bounds instead of the tile.
        if (bitmap == null) {
            val plus = TextView(ctx).apply {
                text = "+"
                textSize = 20f
                setTextColor(if (isPremiumHighlight) Color.parseColor("#FF3B30") else Color.parseColor("#777777"))
                gravity = Gravity.CENTER
                typeface = Typeface.DEFAULT_BOLD
            }
            clickTarget.addView(plus, -1, -1)
        } else {
            val badge = ImageView(ctx).apply {
                setImageResource(2131231624)
                scaleType = ImageView.ScaleType.FIT_CENTER
                contentDescription = ctx.getString(2132017393)
                setOnClickListener(BatterySlotResetListener(slotIndex))
            }
            val badgeParams = FrameLayout.LayoutParams(
                OptionUtils.dpToPixelsInt(18, ctx),
                OptionUtils.dpToPixelsInt(18, ctx)
            ).apply {
                gravity = Gravity.END or Gravity.TOP
                topMargin = OptionUtils.dpToPixelsInt(2, ctx)
                rightMargin = OptionUtils.dpToPixelsInt(2, ctx)
            }
            clickTarget.addView(badge, badgeParams)
        }

        val label = TextView(ctx).apply {
            text = title
            textSize = 11f
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor(if (isPremiumHighlight) "#FF3B30" else "#777777"))
        }
        // The caption is 64dp wide, 4dp wider than the tile, and its height wraps the text.
        val labelParams = LinearLayout.LayoutParams(
            OptionUtils.dpToPixelsInt(64, ctx),
            -2
        ).apply {
            topMargin = OptionUtils.dpToPixelsInt(4, ctx)
        }
        slotContainer.addView(label, labelParams)

        return slotContainer
    }
}
