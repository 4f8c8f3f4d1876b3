/*
 * Shows a shop's preview images in cells sized for two columns, and starts purchases and wallpaper
 * changes. Each bind picks a reference Size from the item's display type, scales it to the cell
 * width, loads imgSrc and routes clicks to ClickActionListener. downloadItem reads a Firestore
 * document and passes the result to PurchaseAction or FailureAction. applyWallpaper shows the
 * shared timed dialog and then loads the image; downloadItem's error path tears that same dialog
 * down.
 */
package app.ui.adapters

import android.content.Context
import android.util.DisplayMetrics
import android.util.Size
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.mixed.ClickActionListener
import com.sytenia.R
import com.sytenia.entity.RecordShopEntity
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.entity.ShopPreviewImage
import com.sytenia.ui.detail.PopupShopActivity
import app.dispatch.ActionDispatcher
import app.image.loadImage
import logging.Logger
import app.strings.MessageDialogHelper
import app.constants.BannerSize
import app.constants.IconsetCache as IconSize
import app.constants.ImageSizeProvider as ImageSize
import app.constants.WallpaperSize as ThumbnailSize
import app.constants.WidgetSizes
import com.sytenia.model.DisplayType
import startup.CallbackDispatcher
import com.google.firebase.firestore.DocumentReference as DocumentRef
import homefeed.WallpaperOption as WallpaperTarget
import app.json.SuccessDispatcher
import app.ui.WidgetUtils
import app.widget4.UrlHandler

class ShopPreviewAdapter(
    val activity: PopupShopActivity,
    val shopEntity: RecordShopEntity,
    val metrics: DisplayMetrics,
    val padding: Int
) : RecyclerView.Adapter<ImageViewHolder>() {

    var loader: ActionDispatcher? = null

    override fun getItemCount(): Int = shopEntity.items.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // Each element must be a ShopPreviewImage, or the cast throws.
        val item = shopEntity.items[position] as ShopPreviewImage
        val itemType = item.itemType
        val widgetType = item.widgetType
        // preview aspect ratio by display type, and by widget type for widgets
        var size = Size(1, 1)
        // The when sees the list index plus one, so an unlisted type gives 0 and falls to Size(1,
        // 1); templates, at index 2, gives 3 and uses ImageSize.
        size = when (listOf(DisplayType.livephotos, DisplayType.shop, DisplayType.templates, DisplayType.wallpapers, DisplayType.widgets, DisplayType.iconsets).indexOf(itemType) + 1) {
            1, 2 -> Size(BannerSize.size.width, BannerSize.size.height)
            3 -> Size(ImageSize.size.width, ImageSize.size.height)
            4 -> Size(ThumbnailSize.size.width, ThumbnailSize.size.height)
            // Only the first three widget types have sizes; any later ordinal throws.
            5 -> when (widgetType.ordinal) {
                0 -> WidgetSizes.small.size
                1 -> WidgetSizes.medium.size
                2 -> WidgetSizes.large.size
                else -> throw NoWhenBranchMatchedException()
            }
            6 -> Size(IconSize.size.width, IconSize.size.height)
            else -> Size(1, 1)
        }

        val columns = 2
        // For example, widthPixels 1080 and padding 20 give 540 - 20 = 520, and a Size(1, 2) then
        // yields height 2 * 520 / 1 = 1040. Multiplying before dividing keeps integer division
        // from losing precision.
        val width = (metrics.widthPixels / columns) - padding
        val height = size.height * width / size.width
        val image = holder.imageView
        image.layoutParams.height = height
        image.layoutParams.width = width
        image.loadImage(holder.itemView.context, item.imgSrc)
        holder.itemView.setOnClickListener(ClickActionListener(25, this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        // Not attached to the parent, as RecyclerView attaches item views itself.
        val view = kotlin.collections.c_2.inflate(parent, "parent", R.layout.item_shop_preview, parent, false)
        return ImageViewHolder(view!!)
    }

    fun downloadItem(refId: DocumentRef) {
        // Only errors thrown while starting the request reach the catch; a fetch that fails later
        // goes to FailureAction.
        try {
            Logger.tree.relayFourth()
            val onSuccess = PurchaseAction(this, refId)
            refId.get()
                .addOnFailureListener(FailureAction(this, refId))
                .addOnSuccessListener(SuccessDispatcher(onSuccess, 25))
        } catch (ex: Exception) {
            try {
                val dialog = MessageDialogHelper.timedDialog
                // The dialog is dismissed only when it is showing, but both static references are
                // cleared either way, so the next timed dialog starts fresh.
                if (dialog != null && dialog.isShowing) {
                    val current = MessageDialogHelper.timedDialog
                    if (current != null) current.dismiss()
                }
                MessageDialogHelper.timedDialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
                Logger.tree.relayFourth()
            } catch (inner: Exception) {
                Logger.tree.relayFourth()
            }
            UrlHandler.showAlert(activity, WidgetUtils.getAppString(R.string.invalid_action))
            Logger.tree.relayFourth()
        }
    }

    companion object {
        @JvmStatic
        fun applyWallpaper(context: Context, data: RecordWallpaperEntity, type: WallpaperTarget) {
            val imageUrl = data.resolveBackImageUrl()

            Logger.tree.relayFourth()
            MessageDialogHelper.showTimedDialog(context)

            WidgetUtils.loadImageWithCallback(
                context, imageUrl,
                CallbackDispatcher(6, type, context)
            )
        }
    }
}
