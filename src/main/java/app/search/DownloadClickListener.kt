/*
 * Handles clicks on a DownloadActivity, with the action code passed at construction choosing what
 * a click does. The codes open a help page in the app language, close the activity, open the
 * payment screen, check or uncheck all adapter items, or try to download. The download path first
 * checks the icon list and shows a message explaining why nothing can be downloaded. It then
 * reloads the stored download flags into AppState and either starts the download at once or opens
 * a download dialog.
 */
package app.search

import android.view.View
import com.google.android.material.button.MaterialButton
import com.sytenia.MyApp
import com.sytenia.ui.home.DownloadActivity
import app.dialog.IconDownloadDialogFragment
import app.ui.adapters.IconAdapter
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget4.AppState
import app.widget4.DownloadPrefs
import app.widget4.Language
import app.widget4.NavigationHelper
import app.widget4.XiaomiCompat

class DownloadClickListener(
    val activity: DownloadActivity,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val language = MyApp.language
                // English uses the path without a language segment, while any other language puts
                // its code in as the first path segment.
                val url = if (language == Language.en) {
                    "https://app-site.example/help/how-to-set-icons-to-your-home-screen-android"
                } else {
                    String.format(
                        "https://app-site.example/%s/help/how-to-set-icons-to-your-home-screen-android",
                        language.code,
                    )
                }
                NavigationHelper.openUrl(activity, url)
            }
            1 -> activity.finish()
            2 -> NavigationHelper.openPayment(activity)
            3 -> {
                val adapter = activity.adapter
                if (adapter != null) {
                    val items = adapter.items
                    // Check every icon that has a Google Play entry
                    for (entity in items) {
                        // Items with a non-empty Google Play bundle id become checked and all
                        // others unchecked, so a check on an unmatched icon is cleared.
                        entity.check = !entity.googleplay?.bundleID.isNullOrEmpty()
                    }
                    // This filter selects exactly the items that the loop above set to checked.
                    val checkedItems = adapter.items.filter {
                        it.check && !it.googleplay?.bundleID.isNullOrEmpty()
                    }
                    // Runs only when no adapter item has a Google Play bundle id.
                    if (checkedItems.size == 0) {
                        val applicationContext = activity.applicationContext
                        kotlin.collections.c_2.showToast(
                            applicationContext,
                            "getApplicationContext(...)",
                            2132018247,
                            applicationContext,
                        )
                    }
                    // The same list is passed back so the adapter redraws with the new check
                    // flags.
                    adapter.updateItems(items)
                    activity.updateButtonState()
                }
            }
            4 -> {
                val adapter = activity.adapter
                if (adapter != null) {
                    val items = adapter.items
                    for (entity in items) {
                        // Unchecks every item, matched or not.
                        entity.check = false
                    }
                    adapter.updateItems(items)
                    activity.updateButtonState()
                }
            }
            else -> {
                // A half transparent button means the download is not possible yet; explain why
                if ((activity.binding.d as MaterialButton).alpha == 0.5f) {
                    // The three checks run in order, and the first one that finds no icons shows
                    // its message and ends the click: no matched icon, no matched icon with a
                    // Google Play bundle id, or none of those checked.
                    val matched = activity.icons.filter { it.isMatched }
                    if (matched.size <= 0) {
                        MessageDialogHelper.showMessage(activity, WidgetUtils.getAppString(2132017665))
                        return
                    }
                    val withGooglePlay = activity.icons.filter {
                        it.isMatched && !it.googleplay?.bundleID.isNullOrEmpty()
                    }
                    if (withGooglePlay.size <= 0) {
                        MessageDialogHelper.showMessage(activity, WidgetUtils.getAppString(2132017664))
                        return
                    }
                    val checked = activity.icons.filter {
                        it.isMatched && !it.googleplay?.bundleID.isNullOrEmpty() && it.check
                    }
                    if (checked.size <= 0) {
                        MessageDialogHelper.showMessage(activity, WidgetUtils.getAppString(2132017663))
                        return
                    }
                }
                // Both flags are reloaded from storage on each click, so the decision below
                // follows the last saved values.
                AppState.isDownloadLimited = DownloadPrefs.loadLimited(activity.applicationContext)
                AppState.hasDownloadAccess = DownloadPrefs.loadAccess(activity.applicationContext)
                // On Xiaomi devices the download starts whatever the flags say; on other devices
                // it starts only with access granted and no limit set.
                if (XiaomiCompat.isXiaomiDevice(activity)) {
                    activity.startDownload()
                } else if (AppState.hasDownloadAccess && !AppState.isDownloadLimited) {
                    activity.startDownload()
                } else {
                    // Otherwise the dialog opens only if some adapter item is checked, and this
                    // count does not require a bundle id; with no adapter, nothing happens.
                    val adapter = activity.adapter
                    if (adapter != null) {
                        val checkedItems = adapter.items.filter { it.check }
                        if (checkedItems.size > 0) {
                            IconDownloadDialogFragment().show(activity.supportFragmentManager, "EditProfile")
                        } else {
                            MessageDialogHelper.showMessage(activity, WidgetUtils.getAppString(2132018120))
                        }
                    }
                }
            }
        }
    }
}
