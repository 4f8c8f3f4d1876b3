// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.dispatch

import app.actions.Flags
import app.dispatch.ProgressMessageDialog as LoadingDialog
import app.actions.ResumeObserver
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.l0_2
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import collection.MyCollectionFragment
import com.sytenia.MyApp
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity
import com.sytenia.model.BaseDetailViewModel
import com.sytenia.model.HomeViewModel
import com.sytenia.ui.detail.DetailActivity
import com.sytenia.ui.detail.LivePhotoDetailActivity
import com.sytenia.ui.detail.ShopDetailActivity
import com.sytenia.ui.detail.WallpaperDetailActivity
import com.sytenia.ui.group.GroupFragment
import com.sytenia.ui.group.edit.EditImageActivity
import com.sytenia.ui.home.FavoriteDetailFragment
import com.sytenia.ui.home.HomeContainerActivity
import com.sytenia.ui.home.HomeDetailActivity
import com.sytenia.ui.home.HomeFragment
import com.sytenia.ui.home.PaymentActivity
import com.sytenia.ui.home.SearchDetailFragment
import com.sytenia.ui.login.GoogleSignInActivity
import com.sytenia.ui.login.LaunchFragment
import com.sytenia.ui.profile.ProfileFragment
import com.sytenia.ui.setting.SettingFragment
import com.sytenia.ui.walkthrough.WalkthroughCustomizeSnapActivity
import com.sytenia.ui.walkthrough.WalkthroughPaymentActivity
import com.sytenia.widget.IconAppWidgetConfigureActivity
import coroutines.CoroutineBuilders
import dispatchers.DefaultDispatcher
import flip.FlipViewsBuilder
import kotlin.jvm.internal.M_2
import app.launch.pollDelayJob
import app.logging.LogTree
import app.widget3.RemoteViewsBuilder
import app.search.BrowseFragment
import androidx.lifecycle.ViewModelProvider as ViewModelLocator
import app.widget.ActionInvoker
import app.widget.IconNameComparator
import app.widget.WidgetUpdateAction
import app.widget4.AppState
import app.widget4.WidgetDesignData
import app.widget4.XiaomiCompat

// Runs one of several small deferred actions on [target], chosen by [kind].
class LambdaDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : Function0<Any?> {

    /**
     * Only action is kept as the target; number, text, designData and ref never reach the
     * instance. Kind 24 makes invoke log and then call the action's own invoke.
     */
    constructor(
        number: Int,
        text: String?,
        designData: WidgetDesignData?,
        ref: M_2?,
        action: WidgetUpdateAction?
    ) : this(action, 24)

    /**
     * Kind 14 makes invoke call setResultAndFinish on this activity.
     */
    constructor(activity: GoogleSignInActivity?) : this(activity, 14)

    /**
     * Each kind casts target to the one type that branch expects, so a mismatched target throws
     * ClassCastException and a null target throws as well, except in kind 22. Kinds with no
     * branch, such as 27, any value above 28 or any negative value, return null. The results
     * differ by kind: a dialog, a view model, a broadcast manager, a list of ids, the target
     * itself, a builder's result, or Unit for the side-effect branches.
     */
    override fun invoke(): Any? = when (kind) {
                0 -> {
                    with(target as CreateLivePhotoActivity) {
                        // The new dialog is handed back to the caller as the result of invoke.
                        LoadingDialog(this, "Cropping video. Please wait...")
                    }
                }
                1 -> {
                    with(target as DetailActivity) {
                        // The provider is scoped to this activity, so repeated calls get the same
                        // view model for as long as the activity's store lives. Kinds 2 to 4 do
                        // the same for their own activities.
                        ViewModelLocator(this).get(BaseDetailViewModel::class.java)
                    }
                }
                2 -> {
                    with(target as LivePhotoDetailActivity) {
                        ViewModelLocator(this).get(BaseDetailViewModel::class.java)
                    }
                }
                3 -> {
                    with(target as ShopDetailActivity) {
                        ViewModelLocator(this).get(BaseDetailViewModel::class.java)
                    }
                }
                4 -> {
                    with(target as WallpaperDetailActivity) {
                        ViewModelLocator(this).get(BaseDetailViewModel::class.java)
                    }
                }
                5 -> {
                    with(target as GroupFragment) {
                        // requireContext throws IllegalStateException if the fragment is not
                        // attached. The same holds in kinds 7, 11, 13, 16, 17 and 18.
                        LocalBroadcastManager.getInstance(requireContext())
                    }
                }
                6 -> {
                    with(target as EditImageActivity) {
                        LogTree.debug(arrayOf<Any?>())
                        finish()
                        Unit
                    }
                }
                7 -> {
                    with(target as FavoriteDetailFragment) {
                        LocalBroadcastManager.getInstance(requireContext())
                    }
                }
                8 -> {
                    with(target as BrowseFragment) {
                        // With no parent fragment the result is null and no view model is created.
                        parentFragment?.let {
                            // Scoping to the parent fragment rather than to this fragment lets
                            // other children of the same parent get the same HomeViewModel.
                            ViewModelLocator(it, l0_2()).get(HomeViewModel::class.java)
                        }
                    }
                }
                9 -> {
                    with(target as HomeContainerActivity) {
                        ViewModelLocator(this, l0_2()).get(HomeViewModel::class.java)
                    }
                }
                10 -> {
                    with(target as HomeDetailActivity) {
                        // The application context is passed rather than the activity. Kinds 12 and
                        // 20 do the same.
                        LocalBroadcastManager.getInstance(this.applicationContext)
                    }
                }
                11 -> {
                    with(target as HomeFragment) {
                        LocalBroadcastManager.getInstance(requireContext())
                    }
                }
                12 -> {
                    with(target as PaymentActivity) {
                        LocalBroadcastManager.getInstance(this.applicationContext)
                    }
                }
                13 -> {
                    with(target as SearchDetailFragment) {
                        LocalBroadcastManager.getInstance(requireContext())
                    }
                }
                14 -> {
                    with(target as GoogleSignInActivity) {
                        setResultAndFinish()
                        Unit
                    }
                }
                15 -> {
                    with(target as LaunchFragment) {
                        // An empty userId counts as a failed sign-in. The toast is shown, the
                        // button comes back, the spinner hides and started is reset so another
                        // attempt can begin. Any other userId launches pollDelayJob in a scope on
                        // the default dispatcher.
                        if (MyApp.userId.isEmpty()) {
                            Toast.makeText(context, "Authentication failed.", Toast.LENGTH_SHORT).show()
                            // binding is force-unwrapped, so this throws NullPointerException if
                            // the view has already been destroyed.
                            binding!!.button.visibility = View.VISIBLE
                            binding!!.progressBar.visibility = View.GONE
                            started = false
                        } else {
                            CoroutineBuilders.launch(
                                CoroutineBuilders.scopeOf(DefaultDispatcher.instance),
                                null,
                                { pollDelayJob() },
                                3
                            )
                        }
                        Unit
                    }
                }
                16 -> {
                    with(target as MyCollectionFragment) {
                        LocalBroadcastManager.getInstance(requireContext())
                    }
                }
                17 -> {
                    with(target as ProfileFragment) {
                        LocalBroadcastManager.getInstance(requireContext())
                    }
                }
                18 -> {
                    with(target as SettingFragment) {
                        LocalBroadcastManager.getInstance(requireContext())
                    }
                }
                19 -> {
                    with(target as WalkthroughCustomizeSnapActivity) {
                        // Four resource ids, picked by the ordinal of the app language.
                        when (MyApp.language.ordinal) {
                            // For example, ordinal 0 takes the first list, ordinal 6 takes the
                            // second, and ordinal 2 falls through to the third.
                            0 -> listOf(2131951634, 2131951635, 2131951636, 2131951637)
                            1, 6, 9, 13, 17, 18 -> listOf(2131951638, 2131951639, 2131951640, 2131951641)
                            else -> listOf(2131951642, 2131951643, 2131951644, 2131951645)
                        }
                    }
                }
                20 -> {
                    with(target as WalkthroughPaymentActivity) {
                        LocalBroadcastManager.getInstance(this.applicationContext)
                    }
                }
                21 -> {
                    with(target as FragmentActivity) {
                        // The flag is set and the observer is added before the settings screen
                        // opens. This way the observer is already registered when the activity's
                        // lifecycle events arrive on leaving and on returning.
                        Flags.enabled = true

                        val lifecycleObserver = ResumeObserver(this)
                        lifecycle.addObserver(lifecycleObserver)

                        XiaomiCompat.openXiaomiPermissionSettings(this)
                        Unit
                    }
                }
                // The target is returned unchanged, with no cast, so a null target gives null.
                22 -> target
                23 -> {
                    with(target as IconAppWidgetConfigureActivity) {
                        // Any Exception thrown in the loop, sort or adapter update is caught and
                        // logged. Icons already updated keep their changes, and the later steps
                        // are skipped.
                        try {
                            LogTree.debug(arrayOf<Any?>())
                            // Each icon goes through up to three lookups in AppState. First its
                            // googleplay bundleID is tried in recentRecords. Then its appstore
                            // trackViewUrl is tried through recentUrls and recentRecords. Last,
                            // appIdMap ids are tried through recentIcons and recentRecords. The
                            // first hit sets the record and jumps to the next icon.
                            icons.forEachIndexed { index, recordIcon ->
                                val id = recordIcon.googleplay?.bundleID ?: ""
                                // A missing bundleID becomes an empty string, which skips the
                                // first lookup.
                                if (id.isNotEmpty()) {
                                    // Keys are lowercased, so a bundleID that differs only in case
                                    // still matches.
                                    val googleplay = AppState.recentRecords[id.lowercase()]
                                    if (googleplay != null) {
                                        // The copy's googleplay is the same object held in
                                        // recentRecords, so icons[index] ends up referencing the
                                        // shared record, not a private copy. The title is filled
                                        // only when empty, so an existing title is kept.
                                        val newObj = recordIcon.copy()
                                        newObj.googleplay = googleplay
                                        icons[index].googleplay = newObj.googleplay
                                        if (icons[index].title.isEmpty()) {
                                            icons[index].title = newObj.googleplay?.name ?: ""
                                        }
                                        LogTree.debug(arrayOf<Any?>())
                                        return@forEachIndexed
                                    } else {
                                        LogTree.debug(arrayOf<Any?>())
                                    }
                                }

                                // An icon with no appstore data stops here and is left unchanged.
                                val appstore = recordIcon.appstore ?: return@forEachIndexed
                                val trackViewUrl = appstore.trackViewUrl ?: ""
                                val id2 = AppState.recentUrls[trackViewUrl]
                                // An empty trackViewUrl skips this step even if recentUrls has an
                                // entry for the empty key.
                                if (trackViewUrl.isNotEmpty() && id2 != null) {
                                    val googleplay2 = AppState.recentRecords[id2]
                                    if (googleplay2 != null) {
                                        val newObj2 = recordIcon.copy()
                                        newObj2.googleplay = googleplay2
                                        // newObj2.googleplay is googleplay2 itself, so renaming it
                                        // also renames the record stored in
                                        // AppState.recentRecords.
                                        if (googleplay2.trackViewUrl == "com.apple.mobilesafari") {
                                            newObj2.googleplay?.name = "Chrome"
                                        }
                                        icons[index].googleplay = newObj2.googleplay
                                        if (icons[index].title.isEmpty()) {
                                            icons[index].title = newObj2.googleplay?.name ?: ""
                                        }
                                        LogTree.debug(arrayOf<Any?>())
                                        return@forEachIndexed
                                    } else {
                                        LogTree.debug(arrayOf<Any?>())
                                    }
                                }

                                // Try to find through the id map by the app store ids.
                                val idList1 = AppState.appIdMap[trackViewUrl] ?: mutableListOf()
                                val idList2 = AppState.appIdMap[appstore.bundleID ?: ""] ?: mutableListOf()
                                // Ids found by trackViewUrl come before ids found by bundleID. A
                                // missing key becomes an empty string before the lookup.
                                val idList = idList1 + idList2
                                if (idList.isNotEmpty()) {
                                    // Ids are kept only if their lowercased form is in
                                    // recentIcons, and each is then mapped to a record. Because
                                    // firstOrNull takes the first mapped value even when it is
                                    // null, ids [a, b] where a is in recentIcons but its record is
                                    // missing give null, even if b would resolve.
                                    val recent = idList
                                        .filter { AppState.recentIcons[it.lowercase()] != null }
                                        .map { iconId -> AppState.recentIcons[iconId.lowercase()]?.let { AppState.recentRecords[it] } }
                                        .firstOrNull()
                                    if (recent != null) {
                                        val newObj = recordIcon.copy()
                                        newObj.googleplay = recent
                                        icons[index].googleplay = newObj.googleplay
                                        if (icons[index].title.isEmpty()) {
                                            icons[index].title = newObj.googleplay?.name ?: ""
                                        }
                                        LogTree.debug(arrayOf<Any?>())
                                        return@forEachIndexed
                                    } else {
                                        LogTree.debug(arrayOf<Any?>())
                                    }
                                }

                                LogTree.debug(arrayOf<Any?>())
                            }
                            // The sort produces a new list that replaces icons. A list of zero or
                            // one icon is left as is.
                            if (icons.size > 1) {
                                icons = icons.sortedWith(IconNameComparator())
                            }
                            // This runs only after every icon has been processed, so the adapter
                            // receives the final sorted list.
                            loadAdOrUnlock()
                            (binding.titleText as TextView).visibility = View.GONE
                            adapter?.let {
                                // The adapter gets its own mutable copy, so later reassignments of
                                // icons do not change the adapter's items. If there is no adapter,
                                // nothing is refreshed.
                                it.items = icons.toMutableList()
                                it.notifyDataSetChanged()
                            }
                        } catch (e: Exception) {
                            LogTree.error()
                        }
                        Unit
                    }
                }
                24 -> {
                    // The call is logged before the action runs, and Unit is returned instead of
                    // the action's result. Kind 25 does the same for ActionInvoker.
                    with(target as WidgetUpdateAction) {
                        LogTree.debug(arrayOf<Any?>())
                        invoke()
                        Unit
                    }
                }
                25 -> {
                    with(target as ActionInvoker) {
                        LogTree.debug(arrayOf<Any?>())
                        invoke()
                        Unit
                    }
                }
                26 -> {
                    // Kinds 26 and 28 return whatever the builder's invoke returns.
                    with(target as FlipViewsBuilder) {
                        invoke()
                    }
                }
                28 -> {
                    with(target as RemoteViewsBuilder) {
                        invoke()
                    }
                }
                else -> null
            }
}
