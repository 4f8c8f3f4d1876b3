/*
 * Reacts to values passed back to the download screen, with the action code choosing how the value
 * is read. Action 0 takes an icon index and stores it along with a share link built from the
 * iconset code. It then either shows a follow dialog or goes on as if an ad was viewed. Action 1
 * starts a selection task for the icon at an index, and any other code handles the user's choice
 * of a SelectActionType. A value of the wrong type makes the cast throw.
 */
package app.search

import com.sytenia.model.SelectActionType
import com.sytenia.ui.home.DownloadActivity
import app.callbacks.ActivityCallback
import app.callbacks2.CallbackDispatcher
import app.detail.SocialFollowFragment
import app.detail.handlers.TaskCoroutine
import logging.LoggerHolder
import app.widget4.NavigationHelper
import app.widget4.RewardedAdManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DownloadEventHandler(
    val activity: DownloadActivity,
    val action: Int,
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        when (action) {
            0 -> {
                activity.pendingIndex = value as Int
                activity.pendingText = String.format(
                    "https://app-site.example/i/%s",
                    activity.iconsetEntity.code,
                )
                LoggerHolder.logger.log()
                // The follow dialog appears only when the check returns false and the activity is
                // not unlocked; its result is paired with a handler built with action 2, which is
                // the SelectActionType branch below.
                if (!com.bumptech.glide.c_2.F() && !activity.unlocked) {
                    val completion = DownloadEventHandler(activity, 2)
                    val followFragment = SocialFollowFragment()
                    SocialFollowFragment.setKeyword(activity.pendingText)
                    followFragment.onResult = CallbackDispatcher(activity, followFragment, completion, 8)
                    followFragment.show(activity.supportFragmentManager, DownloadActivity::class.java.name)
                } else {
                    activity.onAdViewed()
                }
                return Unit
            }
            1 -> {
                val index = value as Int
                activity.lastIndex = index
                // An index outside the icon list is still stored as lastIndex, but no task is
                // started.
                val item = activity.icons.getOrNull(index)
                if (item != null) {
                    CoroutineScope(Dispatchers.Main).launch(block = IconSelectTask(null, item, activity))
                }
                return Unit
            }
            else -> {
                when (value as SelectActionType) {
                    SelectActionType.ok -> activity.onAdViewed()
                    SelectActionType.premium -> {
                        NavigationHelper.openPayment(activity.applicationContext)
                    }
                    SelectActionType.watchAd -> {
                        // Watching an ad starts a rewarded ad task on the main dispatcher; other
                        // choices do nothing.
                        val adManager = RewardedAdManager(ActivityCallback(activity, 13), activity, 0)
                        CoroutineScope(Dispatchers.Main).launch(block = TaskCoroutine(adManager))
                    }
                    else -> {}
                }
                return Unit
            }
        }
    }
}
