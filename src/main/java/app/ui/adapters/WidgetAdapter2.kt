/*
 * Shows one template's widgets, backgrounds or icon sets in a RecyclerView, picking the list from
 * displayType so that the item count and binding always read the same collection. Each bind loads
 * the item image, attaches click listeners that hold a reference back to this adapter, and sizes
 * the card from a dp size multiplied by scale. selectWidget publishes the chosen widget into the
 * shared WidgetStore and then loads its design. It works with the timed progress dialog in
 * MessageDialogHelper: downloadBackground and the back-image download path open that dialog, and
 * selectWidget closes it again before it loads the design.
 */
package app.ui.adapters

import android.content.Context
import android.graphics.Bitmap
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.CallbackDispatcher
import app.constants.BackgroundCache
import app.constants.IconsetCache
import app.constants.WidgetSizes
import app.image.ImageLoader
import listeners.ClickListener
import logging.LoggerHolder
import app.search.ItemClickListener
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.ui.mixed.ClickActionListener
import app.ui.mixed.ColorClickListener
import app.widget.util3.WidgetHelper
import app.widget4.StorageUtils
import app.widget4.WidgetStore
import app.widget4.WidgetSize
import com.bumptech.glide.c_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.creative.mraid.d_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2
import com.sytenia.R
import com.sytenia.entity.RecordBackgroundEntity
import homefeed.WallpaperOption as BackgroundType
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.model.DisplayType
import com.sytenia.model.TemplateSingleton
import com.sytenia.model.Visibility

class WidgetAdapter2(mContext: Context, val scale: Float) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The context from the constructor; image loads in downloadBackground use it, not that
     * method's own context parameter.
     */
    val context = mContext
    /**
     * Source of every row; the adapter does not notify RecyclerView when this is reassigned.
     */
    var template: RecordTemplateEntity = RecordTemplateEntity()
    /**
     * Chooses which template list is counted and bound; any other value gives zero rows.
     */
    var displayType = DisplayType.widgets
    var dirty = false
    var isWidgetList = false
    var renderer: n_2? = null
    var onBackgroundSaveClicked: ((RecordBackgroundEntity) -> Any?)? = null

    /**
     * Builds the image URL from the entity, opens the timed dialog, and starts an asynchronous
     * load whose callback receives the type, the caller's context and this adapter.
     */
    fun downloadBackground(context: Context, data: RecordBackgroundEntity, type: BackgroundType) {
        val url = data.buildImageUrl()
        LoggerHolder.logger.log()
        MessageDialogHelper.showTimedDialog(context)
        WidgetUtils.loadImageWithCallback(this.context, url, CallbackDispatcher(type, context, this, 21))
    }

    /**
     * position must index template.widgets, or the first line throws. The bitmap is stored on the
     * widget record before that record is copied into WidgetStore, so WidgetStore.currentRecord
     * carries it too.
     */
    fun selectWidget(position: Int, bitmap: Bitmap) {
        val widget = template.widgets[position]
        widget.image = bitmap

        WidgetStore.widgetBitmap = widget.image
        WidgetStore.defaultType = widget.widgetType
        // Label and premium flag come from the global TemplateSingleton, not from this adapter's
        // template.
        WidgetStore.label = TemplateSingleton.currentTemplates().uid
        WidgetStore.dataLoaded = TemplateSingleton.currentTemplates().isPremium
        WidgetStore.currentRecord = widget

        // A widget with a back source but no loaded back image is not finished here: a downloading
        // dialog opens, DismissHandler gets the position and widget, and the method returns before
        // WidgetStore.design is set. For example, backImage null with a non-empty backSrc returns
        // early, while a set backImage goes on.
        if (widget.backImage == null && widget.backSrc.isNotEmpty()) {

            val message = WidgetUtils.getAppString(R.string.widget_downloading)
            MessageDialogHelper.showTimedDialog(context, message)
            StorageUtils.getUrl(DismissHandler(this, position, widget, 0), widget.backSrc)
            return
        }

        // Closes the timed dialog and cancels its timer, and both are cleared to null even when
        // nothing was showing; any exception is logged so design loading still runs.
        try {
            val dialog = MessageDialogHelper.timedDialog
            if (dialog != null && dialog.isShowing) {
                val activeDialog = MessageDialogHelper.timedDialog
                activeDialog?.dismiss()
            }
            MessageDialogHelper.timedDialog = null

            val countDownTimer = MessageDialogHelper.countDownTimer
            if (countDownTimer != null) {
                countDownTimer.cancel()
            }
            MessageDialogHelper.countDownTimer = null

            LoggerHolder.logger.log()
        } catch (ex: Exception) {
            LoggerHolder.logger.log()
        }

        // The partner fields below are written onto this design object through safe calls.
        WidgetStore.design = widget.toDesigns()

        // Only partner templates get partner ids, reward and expiry. fixed is true when the whole
        // current template is fixed, and otherwise only when this widget's docId is in
        // widgetFixed.
        if (template.visibility == Visibility.partner) {
            WidgetStore.design?.partnerItemId = template.code
            WidgetStore.design?.partnerUid = template.uid
            WidgetStore.design?.partnerRecordId = template.docId
            WidgetStore.design?.partnerDocId = template.widgets[position].docId

            if (TemplateSingleton.currentTemplates().fixed) {
                WidgetStore.design?.fixed = true
            } else {
                WidgetStore.design?.fixed = TemplateSingleton.currentTemplates().widgetFixed.contains(widget.docId)
            }

            WidgetStore.design?.reward = template.reward
            WidgetStore.design?.expiredType = template.expiredType
            WidgetStore.design?.expiredAt = template.expiredAt

            LoggerHolder.logger.log()
        }

        // Calls toDesigns() again instead of passing WidgetStore.design, and then runs the widget
        // setup check with the adapter's context.
        WidgetStore.loadDesign(widget.toDesigns())
        WidgetHelper.checkWidgetSetup(context)
    }

    override fun getItemCount(): Int {
        return when (displayType) {
            DisplayType.widgets -> template.widgets.size
            DisplayType.backgrounds -> template.backgrounds.size
            DisplayType.iconsets -> template.icons.size
            else -> 0
        }
    }

    /**
     * The holder must be a BindingViewHolder6, which is what onCreateViewHolder creates; any other
     * holder type throws here.
     */
    override fun onBindViewHolder(holderBase: RecyclerView.ViewHolder, position: Int) {
        val holder = holderBase as BindingViewHolder6
        // Ends up as the card size: each side is dpToPx(dp) times scale, truncated to Int. For
        // example, if dpToPx returns 300 and scale is 0.5, that side becomes 150 px.
        var imageSize = Size(0, 0)
        when (displayType) {
            DisplayType.widgets -> {
                val widget = template.widgets[position]
                // Every WidgetSize maps to its fixed WidgetSizes entry.
                imageSize = when (widget.widgetType) {
                    WidgetSize.small -> WidgetSizes.SMALL.toSize()
                    WidgetSize.medium -> WidgetSizes.MEDIUM.toSize()
                    WidgetSize.large -> WidgetSizes.LARGE.toSize()
                }

                // The image URL is resolved first and then normalized.
                val src = WidgetUtils.normalizeImageUrl(ImageLoader.resolveImageUrl(widget.imgSrc))
                ImageLoader.loadImage(holder.binding.e as ImageView, holder.itemView.context, src)
                val container = holder.binding.c as LinearLayoutCompat
                val holderView = holder.binding.h as LinearLayoutCompat
                container.visibility = View.VISIBLE

                if (widget.widgetStyle.isLocked()) {
                    container.visibility = View.GONE
                }

                (holder.binding.b as MaterialButton).setOnClickListener(
                    ItemClickListener(
                        this,
                        position,
                        6
                    )
                )
                // The holder view shows when either the template or the widget style counts as
                // premium. It only gets its 50 dp top and 6 dp right padding when it is visible at
                // this point.
                var holderVisible = false
                if (template.isPremium) {
                    holderVisible = true
                }

                if (widget.widgetStyle.isPremium(widget.hasShadow())) {
                    holderVisible = true
                }
                if (holderVisible) {
                    holderView.visibility = View.VISIBLE
                } else {
                    holderView.visibility = View.GONE
                }
                if (holderView.visibility == View.VISIBLE) {
                    holderView.setPadding(
                        0,
                        WidgetUtils.dpToPx(50),
                        WidgetUtils.dpToPx(6),
                        0
                    )
                }

                (holder.binding.e as ImageView).setOnClickListener(
                    ColorClickListener(
                        this,
                        holder,
                        position
                    )
                )

                container.visibility = if (widget.widgetStyle.isLocked()) View.GONE else View.VISIBLE
                (holder.binding.f as ConstraintLayout).visibility = View.VISIBLE

                // Partner templates override both earlier decisions. A reward template hides the
                // holder view. Plan "free" shows it only for premium styles, and any other plan
                // hides it. The container is hidden for unfixed partners; for the rest, premium
                // styles show it only when c_2.F() returns true, and other styles always show it.
                // Example: a non-reward "free" partner with a premium style keeps the holder view
                // visible.
                if (template.isPartner()) {
                    if (template.reward) {
                        holderView.visibility = View.GONE
                    } else {
                        if (template.plan == "free") {
                            if (widget.widgetStyle.isPremium(widget.hasShadow())) {
                                holderView.visibility = View.VISIBLE
                            } else {
                                holderView.visibility = View.GONE
                            }
                        } else {
                            holderView.visibility = View.GONE
                        }
                    }
                    if (template.isPartnerUnfixed()) {
                        container.visibility = View.GONE
                    } else {
                        if (widget.widgetStyle.isPremium(widget.hasShadow())) {
                            if (c_2.F()) {
                                container.visibility = View.VISIBLE
                            } else {
                                container.visibility = View.GONE
                            }
                        } else {
                            container.visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Backgrounds use the cached preferred size, and their click listener carries the
            // background entity.
            DisplayType.backgrounds -> {
                val background = template.backgrounds[position]
                val preferred = BackgroundCache.preferredImageSize
                imageSize = Size(preferred.width, preferred.height)

                val src = ImageLoader.resolveImageUrl(background.imgSrc)
                ImageLoader.loadBackgroundImage(holder.binding.e as ImageView, holder.itemView.context, src)
                (holder.binding.d as MaterialCardView).setOnClickListener(ClickActionListener(19, this, background))
            }
            // The icon URL is passed as is, without the resolve step used by the other branches.
            DisplayType.iconsets -> {
                val icon = template.icons[position]
                val preferred = IconsetCache.preferredImageSize
                imageSize = Size(preferred.width, preferred.height)
                ImageLoader.loadImage(holder.binding.e as ImageView, holder.itemView.context, icon.imgSrc)

                (holder.binding.d as MaterialCardView).setOnClickListener(ClickListener(this, 6))
            }
            else -> {
                // Unknown display types get a 1x1 dp card.
                imageSize = Size(1, 1)
            }
        }

        (holder.binding.d as MaterialCardView).layoutParams.height = (WidgetUtils.dpToPx(imageSize.height) * this.scale).toInt()
        (holder.binding.d as MaterialCardView).layoutParams.width = (WidgetUtils.dpToPx(imageSize.width) * this.scale).toInt()
    }

    /**
     * viewType is ignored, so all three display types share one holder and layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = d_2.d(inflater, parent)
        return BindingViewHolder6(binding)
    }
}
