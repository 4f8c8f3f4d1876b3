/*
 * Shows a downloaded template's widgets, backgrounds and icon sets as three horizontal lists
 * inside a themed dialog. onCreate takes the RecordTemplateEntity from ExtendedDataHolder and
 * dismisses when none is found. onCreateView then shrinks each list's height so all three fit on
 * screen and passes a matching scale to its adapter. Tapping save on a background calls
 * saveBackground, which shows the shared timed progress dialog and hands fetching to a
 * BitmapLoadedCallback that carries this fragment and the file name. The binding is valid only
 * between onCreateView and onDestroyView.
 */
package app.detail

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import app.binding.ListBaseBinding
import app.constants.BackgroundCache
import app.constants.IconsetCache
import app.constants.WidgetSizes
import app.loaders.BitmapLoadedCallback
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.ui.adapters.WidgetAdapter2
import app.widget.dialog.SheetSizeListener
import app.widget4.AppState
import app.widget4.ExtendedDataHolder
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecordBackgroundEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.model.DisplayType

import java.util.UUID

class TemplatePreviewDialog : ThemedDialogFragment() {

    /**
     * Backing field for binding; it is set in onCreateView and cleared in onDestroyView, and the
     * binding getter throws if read outside that window.
     */
    var _binding: ListBaseBinding? = null
    private val binding get() = _binding!!

    val requestCode = 1001

    /**
     * Stays uninitialized when onCreate dismisses, which is why onCreateView checks isInitialized
     * before using it.
     */
    lateinit var record: RecordTemplateEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val key = arguments?.getString("MOVE_KEY").orEmpty()
            // Looks up the extras first under the MOVE_KEY argument, then under this class's name,
            // so either key can deliver the template.
            val extras = if (ExtendedDataHolder.hasExtra(key))
                ExtendedDataHolder.getExtra(key)
            else if (ExtendedDataHolder.hasExtra(TemplatePreviewDialog::class.java.name))
                ExtendedDataHolder.getExtra(TemplatePreviewDialog::class.java.name)
            else null

            if (extras != null) {
                // A missing entry or a wrong type throws here, falls into the empty catch, and
                // leads to dismiss below.
                record = extras.get("DOWNLOAD_TEMPLATE_ENTITY") as RecordTemplateEntity
                return
            }
        } catch (_: Exception) {
        }
        // Reached only when no extras were found or reading them failed; a successful read returns
        // before this line.
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ListBaseBinding.inflate(inflater, container, false)
        // Without a record the bare layout is returned and no lists are set up.
        if (!::record.isInitialized) return binding.getRoot()

        // List sizes, evaluated before the log call
        record.backgrounds.size
        record.icons.size
        record.widgets.size
        LoggerHolder.logger.log()

        // Pixel height calculations
        val okWidgetHeight = (WidgetUtils.dpToPx(34) + WidgetUtils.dpToPx(105) +
                WidgetUtils.dpToPx(22) + WidgetUtils.dpToPx(30) * 3 +
                WidgetUtils.dpToPx(40)).toFloat()
        // The fixed area is 34 + 105 + 22 + 3×30 + 40 = 291 dp, each term converted to pixels
        // separately; whatever height is left over is shared by the three lists and two margins.
        val remainingScreenHeight = AppState.screenSize.height - okWidgetHeight
        val baseWidgetHeight  = WidgetSizes.preview.size.height.toFloat()
        val baseBgHeight      = BackgroundCache.previewSize.height.toFloat()
        val baseIconsHeight   = IconsetCache.previewSize.height.toFloat()
        val dpMarginH = (binding.backgroundLine.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        val totalBaseHeightWithMargins = baseWidgetHeight + baseBgHeight + baseIconsHeight + dpMarginH * 2
        // Example: 1200 px remaining over a base total of 1500 gives a factor of 0.8, so a base
        // widget height of 200 scales to 160.
        val scaleFactor = remainingScreenHeight / totalBaseHeightWithMargins
        val scaledWidgetHeightPx = (baseWidgetHeight * scaleFactor).toInt()
        val scaledBgHeightPx = (baseBgHeight * scaleFactor).toInt()
        val scaledIconsHeightPx = (baseIconsHeight * scaleFactor).toInt()
        // The icon-set list gets an extra 30 dp added on top of its scaled icon height.
        val scaledIconsetListHeightPx = WidgetUtils.dpToPx(30) + scaledIconsHeightPx
        val scaledMarginHeightPx = (dpMarginH * scaleFactor).toInt()
        val oktargetHeightWidget = WidgetUtils.dpToPx(baseWidgetHeight.toInt())
        var widgetScale = 1f
        // Lists only ever shrink. Continuing the example at density 2, dpToPx(200) = 400 > 160, so
        // the height becomes 160 and widgetScale = 160 / 400 = 0.4; when the list fits, the scale
        // stays 1 and the layout height is untouched.
        if (oktargetHeightWidget > scaledWidgetHeightPx) {
            binding.widgetView.layoutParams.height = scaledWidgetHeightPx
            widgetScale = scaledWidgetHeightPx.toFloat() / WidgetUtils.dpToPx(baseWidgetHeight.toInt())
        }
        var bgScale = 1f
        if (WidgetUtils.dpToPx(baseBgHeight.toInt()) > scaledBgHeightPx) {
            binding.backgroundView.layoutParams.height = scaledBgHeightPx
            bgScale = scaledBgHeightPx.toFloat() / WidgetUtils.dpToPx(baseBgHeight.toInt())
        }
        var iconsetsScale = 1f
        if (WidgetUtils.dpToPx(baseIconsHeight.toInt()) > scaledIconsetListHeightPx) {
            binding.iconsetView.layoutParams.height = scaledIconsetListHeightPx
            iconsetsScale = scaledIconsetListHeightPx.toFloat() / WidgetUtils.dpToPx(baseIconsHeight.toInt())
        }
        // When the margin does not fit, the margins of both divider lines are removed, not scaled.
        if (WidgetUtils.dpToPx(dpMarginH) > scaledMarginHeightPx) {
            WidgetUtils.setViewMargins(binding.backgroundLine, 0, 0, 0, 0)
            WidgetUtils.setViewMargins(binding.iconsetLine, 0, 0, 0, 0)
        }
        LoggerHolder.logger.log()
        LoggerHolder.logger.log()
        LoggerHolder.logger.log()

        // Lists
        binding.widgetView.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        // Without a context the adapter is null, and the list is left with no adapter.
        val widgetAdapter = getContext()?.let { WidgetAdapter2(it, widgetScale) }
        if (widgetAdapter != null) {
            widgetAdapter.isWidgetList = true
            widgetAdapter.template = record
            widgetAdapter.displayType = DisplayType.widgets
            widgetAdapter.notifyItemRangeRemoved(0, widgetAdapter.itemCount)
        }
        binding.widgetView.adapter = widgetAdapter

        binding.backgroundView.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
        val backgroundAdapter = getContext()?.let { WidgetAdapter2(it, bgScale) }
        if (backgroundAdapter != null) {
            backgroundAdapter.isWidgetList = false
            backgroundAdapter.template = record
            backgroundAdapter.displayType = DisplayType.backgrounds
            backgroundAdapter.notifyItemRangeRemoved(0, backgroundAdapter.itemCount)
        }
        // Save taps from the background list are routed to saveBackground, which fetches the
        // image.
        backgroundAdapter?.onBackgroundSaveClicked = { background ->
            saveBackground(background)
        }
        binding.backgroundView.adapter = backgroundAdapter

        // A horizontal grid with a span count of 1 lays the icon sets out in a single row.
        binding.iconsetView.layoutManager = GridLayoutManager(getContext(), 1, GridLayoutManager.HORIZONTAL, false)
        val iconsetAdapter = getContext()?.let { WidgetAdapter2(it, iconsetsScale) }
        if (iconsetAdapter != null) {
            iconsetAdapter.isWidgetList = false
            iconsetAdapter.template = record
            iconsetAdapter.displayType = DisplayType.iconsets
            iconsetAdapter.notifyItemRangeRemoved(0, iconsetAdapter.itemCount)
        }
        binding.iconsetView.adapter = iconsetAdapter

        dialog?.setOnShowListener(SheetSizeListener(3))
        binding.subtitle.apply { paintFlags = Paint.UNDERLINE_TEXT_FLAG }
        // Each header view gets its own HelpLinkClickListener code (0–4), so one listener class
        // can tell which view was tapped.
        binding.subtitle.setOnClickListener(HelpLinkClickListener(this, 0))

        // The icon drawable depends on MyApp.isJapanese.
        binding.icon.setImageResource(
            if (MyApp.isJapanese) R.drawable.wcja_ic_widget_ver2 else R.drawable.wc_ic_widget_ver2
        )
        binding.icon.setOnClickListener(HelpLinkClickListener(this, 1))

        binding.banner.setOnClickListener(HelpLinkClickListener(this, 2))

        binding.header.setOnClickListener(HelpLinkClickListener(this, 3))

        binding.badge.setOnClickListener(HelpLinkClickListener(this, 4))

        return binding.getRoot()
    }

    fun saveBackground(background: RecordBackgroundEntity) {
        // An empty image source only shows the image_not_found toast; no progress dialog is opened
        // and nothing is fetched.
        if (background.imgSrc.isEmpty()) {
            val context = requireContext()
            // Reports the missing image source to the user
            kotlin.collections.c_2.showToast(context, "requireContext(...)", R.string.image_not_found, context)
            return
        }

        MessageDialogHelper.showTimedDialog(
            requireContext(),
            WidgetUtils.getAppString(R.string.progress_saving_background)
        )
        val imageUrl = background.imgSrc
        // Because empty sources return above, the file name here is always imgSrc itself.
        val fileName = if (background.imgSrc.isEmpty()) {
            UUID.randomUUID().toString()
        } else {
            background.imgSrc
        }
        // The progress dialog opened above stays up until the callback dismisses it, as
        // BitmapResultHandler does for the shared timedDialog.
        WidgetUtils.fetchBitmap(requireContext(), imageUrl, BitmapLoadedCallback(8, this, fileName))
    }

    override fun onDestroy() {
        super.onDestroy()
        arguments?.getString("MOVE_KEY")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the destroyed view hierarchy from being kept alive by the
        // fragment.
        _binding = null
    }

}
