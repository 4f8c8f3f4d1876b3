/*
 * Handles taps on the two buttons of IconDownloadDialogFragment, casting the dialog's listener to
 * DownloadActivity and branching on the action code and on WidgetHelper launcher checks. For
 * action 0 it usually saves each icon's drawable as a bitmap through WidgetUtils, writes the icon
 * set to preferences as JSON under RECORD_ICONSET_KEY and calls showSampleViewIfNeeded; when
 * isSpecialLauncher is true it opens IconEditDialogFragment instead. For any other action it
 * either calls saveAndShowDialog or rebuilds the activity's labeledIcons and opens
 * SelectIconDialogFragment. The paths share the activity's adapter items, labeledIcons and
 * iconsetEntity, and all of them end by dismissing the dialog.
 */
package app.dialog

import android.view.View
import app.constants.Constants
import graphics.DrawableUtils
import app.json.JsonParser
import logging.LoggerHolder
import app.prefs.PreferenceWriter
import app.ui.WidgetUtils
import app.widget4.WidgetHelper
import com.mbridge.msdk.video.signal.communication.b_2
import com.sytenia.ui.home.DownloadActivity
import java.util.Objects

/**
 * action is 0 for the positive button and 1 for the negative one, as set in
 * IconDownloadDialogFragment; any nonzero value takes the second branch of onClick.
 */
class IconDialogButtonListener(
    val dialog: IconDownloadDialogFragment,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (action == 0) {
            dialog.listener?.also { listener ->
                // The callback is always the hosting DownloadActivity
                listener as DownloadActivity
                if (WidgetHelper.isMiuiLauncher(listener)) {
                    listener.adapter?.also { adapter ->
                        listener.labeledIcons.clear()
                        // Keeps only icons that are checked and have a non-empty bundle ID, then
                        // reverses them; for example, items [A checked "x", B unchecked "y", C
                        // checked "z"] give [A, C] and then [C, A].
                        listener.labeledIcons = adapter.items
                            .filter { (it.check && it.googleplay?.bundleID.isNullOrEmpty().not()) }
                            .toMutableList()
                        listener.labeledIcons.reverse()
                        // Contents are set on this copy, and the activity's iconsetEntity field
                        // itself is never reassigned here.
                        val iconsetEntity = listener.iconsetEntity.copy()
                        // Items are changed in place, so the adapter's list holds the new
                        // imageLocal paths; an icon with no drawable or bundle ID, or whose bitmap
                        // conversion or save returns null, keeps its previous imageLocal.
                        adapter.items.forEach { icon ->
                            if (icon.googleplay?.drawable != null) {
                                icon.googleplay?.bundleID?.also { bundleID ->
                                    icon.googleplay?.drawable?.also { drawable ->
                                        DrawableUtils.toBitmap(drawable)
                                            ?.also { bitmap ->
                                                WidgetUtils.saveAppIcon(
                                                    bitmap = bitmap,
                                                    packageName = bundleID
                                                )?.also { imageLocal ->
                                                    icon.googleplay?.imageLocal = imageLocal
                                                }
                                            }
                                    }
                                }
                            }
                        }
                        // The copy gets the adapter's list itself, including the imageLocal values
                        // set just above.
                        iconsetEntity.contents = adapter.items
                        // Store the updated iconset as JSON in the app preferences
                        val json = JsonParser().toJsonTree(
                            iconsetEntity.getFullMap()
                        ).toString()
                        // If no preferences object comes back, the JSON is not stored, but the
                        // sample view is still refreshed.
                        val preferences = b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
                        if (preferences != null) {
                            PreferenceWriter.putString(preferences, Constants.RECORD_ICONSET_KEY, json)
                        }
                        listener.showSampleViewIfNeeded()
                    }
                } else {
                    // On this path nothing is saved; editing goes on in IconEditDialogFragment.
                    if (WidgetHelper.isSpecialLauncher(listener)) {
                        IconEditDialogFragment().show(listener.supportFragmentManager, null)
                    } else {
                        // Without an adapter nothing is saved, and only the dismiss after this
                        // block runs.
                        listener.adapter?.also { adapter ->
                            val iconsetEntity = listener.iconsetEntity.copy()
                            adapter.items.forEach { icon ->
                                LoggerHolder.logger.relayFourth(Objects.toString(icon.googleplay?.bundleID))
                                if (icon.googleplay?.drawable != null) {
                                    icon.googleplay?.bundleID?.also { bundleID ->
                                        icon.googleplay?.drawable?.also { drawable ->
                                            DrawableUtils.toBitmap(drawable)
                                                ?.also { bitmap ->
                                                    WidgetUtils.saveAppIcon(
                                                        bitmap = bitmap,
                                                        packageName = bundleID
                                                    )?.also { imageLocal ->
                                                        icon.googleplay?.imageLocal = imageLocal
                                                    }
                                                }
                                        }
                                    }
                                }
                            }
                            iconsetEntity.contents = adapter.items
                            // Store the updated iconset as JSON in the app preferences
                            val json = JsonParser().toJsonTree(
                                iconsetEntity.getFullMap()
                            ).toString()
                            val preferences = b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
                            if (preferences != null) {
                                PreferenceWriter.putString(preferences, Constants.RECORD_ICONSET_KEY, json)
                            }
                            listener.showSampleViewIfNeeded()
                            dialog.dismiss()
                        }
                    }

                }
            }
            // Runs on every action-0 path, even when listener is null.
            dialog.dismiss()
        } else {
            dialog.listener?.also { listener ->
                // The callback is always the hosting DownloadActivity
                listener as DownloadActivity
                // On MIUI the activity does the saving and follow-up dialog itself, and
                // labeledIcons is left as it was.
                if (WidgetHelper.isMiuiLauncher(listener)) {
                    listener.saveAndShowDialog()
                } else {
                    listener.adapter?.also { adapter ->
                        listener.labeledIcons.clear()
                        // Uses the same checked-and-has-bundle-ID filter and reversal as the
                        // action-0 MIUI path, before SelectIconDialogFragment is shown.
                        listener.labeledIcons = adapter.items
                            .filter { (it.check && it.googleplay?.bundleID.isNullOrEmpty().not()) }
                            .toMutableList()
                        listener.labeledIcons.reverse()
                        SelectIconDialogFragment().show(listener.supportFragmentManager, null)
                    }
                }
            }
            // Runs even when listener is null, so the dialog always closes.
            dialog.dismiss()
        }
    }
}
