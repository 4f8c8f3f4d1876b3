/*
 * Configuration screen for an icon widget. onCreate inflates and checks the layout, marks the
 * result as cancelled, and closes unless the intent carries a valid widget id. It then parses the
 * iconset JSON stored in the "widgetclubapp" preferences into iconset and icons. It builds a
 * RecyclerAdapter whose callbacks point back at this activity, and shows the unlock button only
 * when the iconset is not owned and c_2.F() is false. Both dialog listener methods end in
 * finishWithWidget, which saves the selected icon's image and settings under keys built from
 * appWidgetId, refreshes the widget, and returns RESULT_OK.
 */
package com.sytenia.widget

import app.ui.adapters.RecyclerAdapter
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.LambdaDispatcher
import com.bumptech.glide.c_2
import com.google.android.material.button.MaterialButton
import com.sytenia.MyApp
import com.sytenia.base.BaseActivityForEdgeToEdge
import com.sytenia.entity.RecordIconEntity
import com.sytenia.entity.RecordIconsetEntity
import common.AppRegion
import app.constants.Constants
import app.constants.PleaseNoteText
import decoration.SpacingItemDecoration
import app.dialog.IconEditDialogListener
import app.binding.WidgetBinding
import app.ui.WidgetUtils as BitmapStorage
import com.google.gson.Gson as JsonConverter
import kotlinx.coroutines.launch
import logging.Logger
import media.GifConverter
import app.strings.JsonWrapper
import app.prefs.PreferenceWriter as PrefsEditor
import app.widget.util2.ResponseUtils
import views.ViewFinder
import app.widget.IconConfigureCallback
import widgetconfig.IconConfigureClickListener

/**
 * The configuration screen for the [WidgetIcon] AppWidget.
 */
class IconAppWidgetConfigureActivity :
    BaseActivityForEdgeToEdge(),
    IconEditDialogListener {

    /**
     * Set once in onCreate; as lateinit, reading it before that throws.
     */
    lateinit var binding: WidgetBinding
    /**
     * Stays invalid until onCreate reads the intent extra, and later forms the per-widget file
     * name and preference key.
     */
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    /**
     * True when c_2.y() contains the iconset's docId. Together with c_2.F(), it hides the unlock
     * button and switches loadAdOrUnlock to marking all icons.
     */
    var isIconsetOwned = false

    var adapter: RecyclerAdapter? = null

    var iconset: RecordIconsetEntity = RecordIconsetEntity()
    var icons: List<RecordIconEntity> = ArrayList()
    /**
     * Neither selectedIcon nor selectedPosition is assigned in this class. finishWithWidget does
     * nothing while selectedIcon is null.
     */
    var selectedIcon: RecordIconEntity? = null
    var selectedPosition: Int? = null

    /**
     * Built with this activity at construction, and attached to a LambdaDispatcher only at the end
     * of onCreate.
     */
    val dialogHost = GifConverter(this)
    var pendingText: String = ""

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Logger.debug("onCreate")

        // The root is inflated with no parent. Each lookup below throws with the missing view's
        // resource name, so a layout mismatch fails at startup rather than later.
        val view = layoutInflater.inflate(2131558450, null, false)
        val closeButton =
            ViewFinder.find<ImageView>(2131362121, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362121))
        val recyclerView =
            ViewFinder.find<RecyclerView>(2131362442, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362442))
        // Looked up only to confirm it exists; it is not kept in the binding.
        ViewFinder.find<TextView>(2131362506, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362506))
        val titleText =
            ViewFinder.find<TextView>(2131362584, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362584))
        val helpButton =
            ViewFinder.find<ImageView>(2131362856, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362856))
        ViewFinder.find<TextView>(2131362911, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362911))
        ViewFinder.find<LinearLayout>(2131363000, view)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131363000))
        val unlockButton =
            ViewFinder.find<MaterialButton>(2131363541, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131363541))
        val layout = view as ConstraintLayout
        binding = WidgetBinding(layout, closeButton, recyclerView, titleText, helpButton, unlockButton, 21)
        setContentView(layout)

        // Cancelled is set before anything else, so closing early, pressing back or failing the id
        // check reports that no widget was configured.
        setResult(RESULT_CANCELED)

        intent.extras?.let {
            appWidgetId = it.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        }
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }
        // A null preferences object or an absent key yields an empty string. In that case iconset
        // stays the default entity and icons stays the empty list.
        val iconsetStr =
            com.mbridge.msdk.video.signal.communication.b_2
                .openPrefs(
                    Context.MODE_PRIVATE,
                    "widgetclubapp",
                    "getSharedPreferences(...)",
                )?.getString(Constants.ICONSET_KEY, null).orEmpty()
        if (iconsetStr.isNotEmpty()) {
            // The stored string is turned into a UTF-8 stream, parsed into a RecordIconsetEntity,
            // and its contents become the icon list.
            val json = JsonWrapper(ResponseUtils.toUtf8Stream(iconsetStr))
            iconset = RecordIconsetEntity(json)
            icons = iconset.contents
        }
        Logger.debug("iconset: size iconset.icons ${icons.size}")

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // add spacing items decoration
        binding.recyclerView.addItemDecoration(SpacingItemDecoration(8))

        // Both callbacks are the same class bound to this activity, told apart by their second
        // argument: one serves item selection, the other unlocking.
        val onItemSet = IconConfigureCallback(this, 0)
        val onUnlock = IconConfigureCallback(this, 1)
        adapter =
            RecyclerAdapter().apply {
                mContext = this@IconAppWidgetConfigureActivity
                this.onItemSet = onItemSet
                this.onUnlock = onUnlock
                // The adapter starts with an empty item list here; it is not filled from icons in
                // this method.
                items = ArrayList()
            }
        binding.recyclerView.adapter = adapter

        // With no stored iconset, this checks the default entity's docId.
        isIconsetOwned = c_2.y().contains(iconset.docId)
        // For example, an owned iconset gives GONE, while an unowned one with c_2.F() false gives
        // VISIBLE.
        binding.unlockButton.visibility = if (isIconsetOwned || c_2.F()) View.GONE else View.VISIBLE

        binding.closeButton.setOnClickListener(IconConfigureClickListener(this, 0))

        binding.unlockButton.setOnClickListener {
            loadAdOrUnlock()
        }

        binding.helpButton.setOnClickListener(IconConfigureClickListener(this, 2))

        dialogHost.attach(LambdaDispatcher(this, 23))
    }

    /**
     * Returns quietly when the adapter or selectedPosition is null, or when the position is not
     * below icons.size. For example, position 2 with 3 icons updates row 2, but position 3 does
     * nothing. Otherwise it marks the adapter item checked and viewed and redraws just that row.
     * If getAdStatus() is non-null, that value is used as a format string around the item title
     * and shown as a message.
     */
    fun updateSelectedIcon() {
        val adapter = adapter ?: return
        selectedPosition?.let { index ->
            if (icons.size > index) {
                adapter.apply {
                    items[index].check = true
                    items[index].viewed = true
                    notifyItemChanged(index)
                }
                iconset.getAdStatus()?.let { format ->
                    BitmapStorage.showMessage(this, String.format(format, adapter.items[index].getTitle()))
                }
            }
        }
    }

    /**
     * Each step stops silently on null: no selectedIcon, no image, a failed PNG save, or a null
     * config map. In any of these cases the activity stays open with the cancelled result.
     * widgetNumber is stored in margin and withAutoApplyWidget in isWhite.
     */
    fun finishWithWidget(
        widgetNumber: Int,
        withPaidBadge: Boolean,
        withAutoApplyWidget: Boolean,
    ) {
        selectedIcon?.let { icon ->
            Logger.debug("finishWithWidget")
            icon.margin = widgetNumber
            icon.isWhite = withAutoApplyWidget
            // longVersionCode is narrowed to Int with toInt, which keeps only the low 32 bits.
            icon.versionCode = (packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt())
            // The file name and, below, the preference key are both formatted with appWidgetId, so
            // each widget instance gets its own image and config entry.
            val filePath = String.format(Constants.ICON_FILE_NAME_FORMAT, appWidgetId.toString())
            Logger.debug("filePath: $filePath")
            icon.getImage()?.let {
                BitmapStorage.saveBitmapAsPng(6, it, filePath)?.let { uri ->
                    icon.imgPath = uri
                    Logger.debug("imagePath: $uri")
                    icon.toMapWithNoname(withPaidBadge)?.let { configData ->
                        Logger.debug("configData: $configData")
                        val iconListStr = String.format(Constants.ICON_CONFIG_KEY_FORMAT, appWidgetId.toString())
                        // Gson turns the config map into a JSON tree, and toString renders it as
                        // the text that is stored.
                        val iconListJson = JsonConverter().toJsonTree(configData).toString()
                        com.mbridge.msdk.video.signal.communication.b_2
                            .openPrefs(
                                Context.MODE_PRIVATE,
                                "widgetclubapp",
                                "getSharedPreferences(...)",
                            )?.let { iconRecord ->
                                PrefsEditor.putString(iconRecord, iconListStr, iconListJson)
                            }
                        Logger.debug("updateWidget: $appWidgetId")
                        val appWidgetManager = AppWidgetManager.getInstance(this)
                        // The widget is redrawn from the saved config before the result is
                        // returned, so the host shows the chosen icon at once.
                        WidgetIcon().loadAndUpdateWidget(
                            this,
                            appWidgetManager,
                            appWidgetId,
                            0,
                        )
                        // Make sure we pass back the original appWidgetId
                        val resultValue =
                            Intent().apply {
                                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                            }
                        // Returning RESULT_OK with the same appWidgetId is what tells the host to
                        // keep the widget.
                        setResult(RESULT_OK, resultValue)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Runs the ad path only when c_2.F() is false and the iconset is not owned. There, a non-null
     * getAdStatus() picks adMode by region, forced to 0 when there are three or fewer icons: 3
     * icons give 0, 4 give the region's number. adMode is only logged before updateSelectedIcon
     * runs in a lifecycleScope coroutine, which is cancelled if the activity is destroyed.
     * Otherwise every entry in icons is marked viewed and checked; adapter items are not touched.
     */
    fun loadAdOrUnlock() {
        if (!(c_2.F() || isIconsetOwned)) {
            Logger.debug(
                "config: isIconsetUnlocked ${iconset.isIconsetUnlocked()}, isAllIconFree ${iconset.isAllIconFree()}, " +
                    "isIconsetFree ${iconset.isIconsetFree()}, isIconsetPurchased ${iconset.isIconsetPurchased()}",
            )
            Logger.debug("setAdStatus: ${iconset.getAdStatus() ?: ""}")
            val id = iconset.getAdStatus()
            if (id != null) {
                var adMode =
                    if (MyApp.region == AppRegion.jp) {
                        PleaseNoteText.showIconDownloadAdDisplay.number
                    } else {
                        PleaseNoteText.showIconDownloadAdDisplayGlobal.number
                    }
                Logger.debug("adMode $adMode")
                if (icons.size <= 3) {
                    adMode = 0
                }
                lifecycleScope.launch {
                    Logger.debug("icons.size ${icons.size}, mode $adMode, id $id")
                    updateSelectedIcon()
                }
            }
        } else {
            for (i in icons.indices) {
                icons[i].viewed = true
                icons[i].check = true
            }
        }
    }

    /**
     * Positive and negative answers differ only in withPaidBadge, true here and false below; the
     * dialog argument is not used.
     */
    override fun onPositiveClick(
        dialog: DialogFragment,
        widgetNumber: Int,
        withAutoApplyWidget: Boolean,
    ) {
        finishWithWidget(
            widgetNumber = widgetNumber,
            withPaidBadge = true,
            withAutoApplyWidget = withAutoApplyWidget,
        )
    }

    override fun onNegativeClick(
        dialog: DialogFragment,
        widgetNumber: Int,
        withAutoApplyWidget: Boolean,
    ) {
        finishWithWidget(
            widgetNumber = widgetNumber,
            withPaidBadge = false,
            withAutoApplyWidget = withAutoApplyWidget,
        )
    }
}
