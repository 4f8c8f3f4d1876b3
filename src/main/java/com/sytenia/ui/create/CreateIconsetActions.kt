/*
 * Bundles several activity callbacks into one function object whose behavior is fixed by the
 * integer action given at construction. Action 0 returns the local broadcast manager for the
 * activity's application context. Action 1 marks app state as synced and loaded, posts a delayed
 * update task to the main thread, then saves the iconset and finishes. Action 2 refreshes the
 * count text. Any other action runs a matching pass that fills each icon's googleplay entry from
 * the lookup tables in AppState, sorts the icons and pushes them into the adapter. Every branch
 * except action 0 returns Unit.
 */
package com.sytenia.ui.create

import app.ui.adapters.IconAdapter
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sytenia.MyApp
import logging.sdkLogger
import app.widget.IconNameComparator as FileNameComparator
import app.widget4.AppState
import app.widget4.Language
import tasks.DelayedUpdateTask
import app.receiver.CommonUtils
import app.ui.getAppString

/**
 * The action code is fixed per instance, so each callback needs its own instance; every code other
 * than 0, 1 and 2 runs the matching pass.
 */
class CreateIconsetActions(
    @JvmField val activity: CreateIconsetActivity,
    @JvmField val action: Int
) : () -> Any {
    override fun invoke(): Any {
        val unit = Unit
        when (action) {
            0 -> {
                return LocalBroadcastManager.getInstance(activity.applicationContext)
            }

            1 -> {
                sdkLogger.d()
                AppState.isSynced = true
                AppState.isLoaded = true
                // Posting to the main looper runs the task on the UI thread whatever thread
                // invokes this callback; both flags are set before the post, so they are already
                // true when the task runs.
                Handler(Looper.getMainLooper()).post(
                    DelayedUpdateTask(
                        android.support.v4.media.session.b_2.appContext(),
                        getAppString(2132017757),
                        1,
                        1
                    )
                )
                activity.saveIconset()
                activity.finish()
                return unit
            }


            2 -> {
                activity.updateCountText()
                return unit
            }


            else -> {
                // z is true for every app language except Japanese; it lets a matched name replace
                // a title that contains Japanese text.
                var z = MyApp.language != Language.ja
                try {
                    AppState.recentRecords.size
                    AppState.recentUrls.size
                    sdkLogger.d()
                    // Match each icon to a Google Play entry: by bundle id, then by App Store URL, then by known id aliases.
                    activity.icons.forEachIndexed { i, icon ->
                        val bundleId = icon.googleplay?.bundleID
                        // A missing bundle id becomes an empty key, which skips this lookup and
                        // goes straight to the App Store match.
                        var key = bundleId ?: ""
                        var isTranslated = false
                        if (key.isNotEmpty()) {
                            // The key is lowercased before lookup, so a mixed-case bundle id such
                            // as Com.Example.App is looked up as com.example.app.
                            val found = AppState.recentRecords.get(key.lowercase())
                            if (found != null) {
                                // The found record is attached to a copy of the icon and then
                                // written onto activity.icons[i], the list element that is later
                                // handed to the adapter.
                                val icon2 = icon.copy()
                                icon2.googleplay = found
                                activity.icons[i].googleplay = icon2.googleplay
                                // The title is replaced only when it is empty, or when the
                                // language is not Japanese and the title contains Japanese; for
                                // example, in English a Japanese title gets the record's name,
                                // while an English title is kept.
                                if (activity.icons[i].title.isEmpty() || (z &&
                                            CommonUtils.containsJapanese(
                                                activity.icons[i].title
                                            ))
                                ) {
                                    val target = activity.icons[i]
                                    val item = icon2.googleplay
                                    target.title = item?.name ?: ""
                                }
                                sdkLogger.d()
                                // Setting this flag skips the App Store and alias stages for this
                                // icon.
                                isTranslated = true
                            } else sdkLogger.d()
                        }
                        if (!isTranslated) {
                            val appstore = icon.appstore
                            if (appstore != null) {
                                // An empty track URL is still used as a lookup key, but the
                                // isNotEmpty check below rejects any hit for it.
                                val trackUrl = appstore.trackViewUrl ?: ""
                                // recentUrls maps an App Store track URL to a key into
                                // recentRecords, so a match here takes two lookups.
                                val ids = AppState.recentUrls.get(trackUrl)
                                if (trackUrl.isNotEmpty() && ids != null) {
                                    val matched = AppState.recentRecords.get(ids)
                                    if (matched != null) {
                                        val icon3 = icon.copy()
                                        icon3.googleplay = matched
                                        // A matched record whose trackViewUrl equals
                                        // com.apple.mobilesafari gets the name Chrome before it is
                                        // attached.
                                        if (matched.trackViewUrl == "com.apple.mobilesafari") {
                                            icon3.googleplay?.name = "Chrome"
                                        }
                                        activity.icons[i].googleplay = icon3.googleplay
                                        // The title rule is the same as in the bundle-id stage.
                                        if (activity.icons[i].title.isEmpty() || (z &&
                                                    CommonUtils.containsJapanese(
                                                        activity.icons[i].title
                                                    ))
                                        ) {
                                            val target = activity.icons[i]
                                            val item = icon3.googleplay
                                            target.title = item?.name ?: ""
                                        }
                                        sdkLogger.d()
                                        isTranslated = true

                                    } else sdkLogger.d()
                                }
                                // Third stage: resolve aliases from appIdMap when neither the
                                // bundle id nor the track URL matched.
                                if (!isTranslated) {
                                    val currentBundleIds =
                                        AppState.appIdMap.get(trackUrl) ?: ArrayList()
                                    val appBundleId = appstore.bundleID ?: ""
                                    val currentBundleIds2 =
                                        AppState.appIdMap.get(appBundleId) ?: ArrayList()
                                    // Aliases found under the track URL come before those found
                                    // under the App Store bundle id, so they win when both
                                    // resolve.
                                    val currentBundleId = currentBundleIds + currentBundleIds2
                                    if (currentBundleId.isNotEmpty()) {
                                        // Only aliases found in recentIcons (after lowercasing)
                                        // are kept; each is then mapped through recentIcons to a
                                        // key into recentRecords.
                                        val currentBundleIds3 =
                                            currentBundleId.filter { AppState.recentIcons.get(it.lowercase()) != null }
                                        val candidates = currentBundleIds3.map {
                                            AppState.recentRecords.get(
                                                AppState.recentIcons.get(it.lowercase())
                                            )
                                        }
                                        // firstOrNull takes the first mapped value, which is null
                                        // when the list is empty or when the first alias's record
                                        // is missing from recentRecords.
                                        val id = candidates.firstOrNull()

                                        if (id != null) {
                                            val icon4 = icon.copy()
                                            icon4.googleplay = id
                                            activity.icons[i].googleplay =
                                                icon4.googleplay
                                            // Unlike the first two stages, any non-Japanese
                                            // language replaces the title here, whether or not it
                                            // contains Japanese.
                                            if (activity.icons[i].title.isEmpty() || z) {
                                                val target = activity.icons[i]
                                                val item = icon4.googleplay
                                                target.title = item?.name ?: ""
                                            }
                                            sdkLogger.d()
                                            isTranslated = true
                                        } else sdkLogger.d()

                                    }
                                    if (!isTranslated) sdkLogger.d()
                                }

                            }
                        }
                    }
                    // Sorting is skipped when there is at most one icon.
                    if (activity.icons.size > 1) {
                        activity.icons.sortWith(
                            FileNameComparator()
                        )
                    }
                    // With no adapter the items are not pushed, but the count text is still
                    // updated.
                    activity.adapter?.updateItems(activity.icons)
                    activity.updateCountText()
                } catch (e: Exception) {
                    // Any exception during matching, sorting or the UI update is logged and
                    // swallowed; icons processed before it keep their changes, and the callback
                    // still returns Unit.
                    sdkLogger.e()
                }
                return unit
            }
        }
    }

}
