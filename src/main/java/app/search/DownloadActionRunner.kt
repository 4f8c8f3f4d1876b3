/*
 * Runs one of several steps on a DownloadActivity, chosen by the action code given at
 * construction, and is invoked as a no-argument function. Action 0 attaches a Google Play record
 * to each icon by looking it up in the maps shared through AppState, then sorts the list and
 * refreshes the adapter and buttons. The other actions recompute the button state, create a
 * shortcut for the last labeled icon, or open the Xiaomi permission screen. Each step reads and
 * writes the activity's fields and views directly, so it belongs on the thread that owns those
 * views.
 */
package app.search

import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sytenia.MyApp
import com.sytenia.entity.RecordIconEntity
import com.sytenia.ui.home.DownloadActivity
import app.dialogs.IntroMode
import logging.LoggerHolder
import app.widget.IconNameComparator as IconComparator
import app.receiver.CommonUtils as TextChecks
import app.ui.adapters.IconAdapter
import app.widget4.AppState
import app.widget4.Language
import app.widget4.XiaomiCompat
import java.util.Locale

/**
 * The action code picks the branch in invoke, and the same instance always runs the same branch.
 */
class DownloadActionRunner(
    val activity: DownloadActivity,
    val action: Int,
) : () -> Any {

    override fun invoke(): Any {
        // Codes 0 to 3 run a step and return Unit; any other code returns the application's
        // LocalBroadcastManager instead.
        when (action) {
            0 -> {
                // Computed once before the loop: when the app language is not Japanese, titles
                // written in Japanese are replaced with the Google Play name.
                val notJapanese = MyApp.language != Language.ja
                try {
                    AppState.recentRecords.size
                    AppState.recentUrls.size
                    LoggerHolder.logger.log()
                    // Fill in the Google Play data of every recorded icon
                    activity.icons.forEachIndexed { index, entity ->
                        val packageName = entity.googleplay?.bundleID ?: ""
                        // First lookup: the Google Play bundle id, lowercased with the root
                        // locale, is the key into recentRecords; an icon without a bundle id goes
                        // straight to the App Store lookups.
                        if (packageName.length > 0) {
                            val item = AppState.recentRecords[packageName.lowercase(Locale.ROOT)]
                            if (item != null) {
                                val copy = entity.copy()
                                copy.googleplay = item
                                // The matched record ends up on the list element itself, so the
                                // sort and the adapter update below see it.
                                activity.icons[index].googleplay = copy.googleplay
                                // The title is kept unless it is empty or, for a non-Japanese
                                // language, contains Japanese text; for example, a blank title
                                // becomes the record's name, or an empty string if that name is
                                // null.
                                if (activity.icons[index].title.length == 0
                                    || notJapanese && TextChecks.containsJapanese(activity.icons[index].title)
                                ) {
                                    activity.icons[index].title = copy.googleplay?.name ?: ""
                                }
                                LoggerHolder.logger.log()
                                // Returning from the lambda only moves on to the next icon, so a
                                // match here means the App Store fallbacks are not tried.
                                return@forEachIndexed
                            }
                            LoggerHolder.logger.log()
                        }
                        val appStoreItem = entity.appstore
                        if (appStoreItem != null) {
                            val appId = appStoreItem.trackViewUrl ?: ""
                            // Second lookup: recentUrls maps the App Store trackViewUrl to a
                            // recentRecords key, which is used as stored, without lowercasing;
                            // both a non-empty URL and a mapped key are required.
                            val googlePlayKey = AppState.recentUrls[appId]
                            if (appId.length > 0 && googlePlayKey != null) {
                                val item = AppState.recentRecords[googlePlayKey]
                                if (item != null) {
                                    val copy = entity.copy()
                                    copy.googleplay = item
                                    // A match whose bundle id is the mobile Safari one gets the
                                    // name Chrome before it is put on the icon.
                                    if (item.bundleID == "com.apple.mobilesafari") {
                                        copy.googleplay?.name = "Chrome"
                                    }
                                    activity.icons[index].googleplay = copy.googleplay
                                    if (activity.icons[index].title.length == 0
                                        || notJapanese && TextChecks.containsJapanese(activity.icons[index].title)
                                    ) {
                                        activity.icons[index].title = copy.googleplay?.name ?: ""
                                    }
                                    LoggerHolder.logger.log()
                                    return@forEachIndexed
                                }
                                LoggerHolder.logger.log()
                            }
                            // Fall back to the alias names of the App Store id and bundle id
                            val aliases = AppState.appIdMap[appId] ?: ArrayList()
                            val bundleId = appStoreItem.bundleID ?: ""
                            val bundleAliases = AppState.appIdMap[bundleId] ?: ArrayList()
                            // Third lookup: aliases listed in appIdMap under the trackViewUrl come
                            // first, then those under the bundle id; each alias, lowercased, is
                            // looked up in recentIcons to get a recentRecords key.
                            val candidates = aliases + bundleAliases
                            if (candidates.isNotEmpty()) {
                                val known = candidates.filter {
                                    AppState.recentIcons[it.lowercase(Locale.ROOT)] != null
                                }
                                val items = known.map {
                                    AppState.recentIcons[it.lowercase(Locale.ROOT)]?.let { key ->
                                        AppState.recentRecords[key]
                                    }
                                }
                                // Only the first alias known to recentIcons is used; if its record
                                // key has no entry in recentRecords, the result is null and this
                                // icon stays unmatched.
                                val item = items.firstOrNull()
                                if (item != null) {
                                    val copy = entity.copy()
                                    copy.googleplay = item
                                    activity.icons[index].googleplay = copy.googleplay
                                    // Unlike the two lookups above, this path replaces the title
                                    // for any non-Japanese language, not only when the title
                                    // contains Japanese.
                                    if (activity.icons[index].title.length == 0 || notJapanese) {
                                        activity.icons[index].title = copy.googleplay?.name ?: ""
                                    }
                                    LoggerHolder.logger.log()
                                    return@forEachIndexed
                                }
                                LoggerHolder.logger.log()
                            }
                            LoggerHolder.logger.log()
                        }
                    }
                    val icons = activity.icons
                    // Sorting is skipped for empty or single-item lists; it runs after the records
                    // are filled in, so the adapter receives the sorted list.
                    if (icons.size > 1) {
                        icons.sortWith(IconComparator())
                    }
                    activity.updateSelectionCount()
                    val adapter = activity.adapter
                    if (adapter != null) {
                        adapter.updateItems(activity.icons)
                    }
                    (activity.binding.g as TextView).visibility = View.GONE
                    activity.updateButtonState()
                } catch (e: Exception) {
                    // Any exception from the lookups or the UI updates is only logged; the steps
                    // after the failing one are skipped and Unit is still returned.
                    LoggerHolder.logger.logError()
                }
                return Unit
            }
            1 -> {
                LoggerHolder.logger.log()
                // Action 1 only logs and recomputes the button state.
                activity.updateButtonState()
                return Unit
            }
            2 -> {
                // Takes the last labeled icon off the list, so each run handles one icon; with an
                // empty list nothing happens.
                val entity = activity.labeledIcons.removeLastOrNull()
                if (entity != null) {
                    activity.createShortcut(entity)
                    activity.showResultSheet(IntroMode.CHECK_HOME)
                }
                return Unit
            }
            3 -> {
                // The flag is set before the settings screen is opened.
                activity.awaitingPinResult = true
                XiaomiCompat.openXiaomiPermissionSettings(activity)
                return Unit
            }
            else -> return LocalBroadcastManager.getInstance(activity.applicationContext)
        }
    }
}
