/*
 * Handles three kinds of event on the icon widget configuration screen, chosen by type. Type 0
 * stores the picked icon and opens the edit dialog. Type 1 stores the picked position and builds a
 * URL from the icon set code into pendingText. It then either updates the icon at once or shows a
 * follow fragment whose result comes back through a new type-2 instance. Any other type reads the
 * user's SelectActionType and confirms, opens payment or shows a rewarded ad.
 */
package app.widget

import app.callbacks2.CallbackDispatcher
import app.detail.SocialFollowFragment
import app.dialog.IconEditDialogFragment
import app.format.StaticHelpers
import app.logging2.CodecCallbacks
import app.widget4.NavigationHelper
import app.widget4.RewardedAdManager
import com.bumptech.glide.c_2
import com.sytenia.entity.RecordIconEntity
import com.sytenia.model.SelectActionType
import com.sytenia.widget.IconAppWidgetConfigureActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import task.dispatch.AdRewardCallback

class IconConfigureCallback(
    private val activity: IconAppWidgetConfigureActivity,
    private val type: Int,
) : (Any?) -> Unit {

    /**
     * p1 is cast to a type that depends on type, so a mismatched argument throws
     * ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val selectedIcon = p1 as RecordIconEntity
                activity.selectedIcon = selectedIcon
                val dialog = IconEditDialogFragment()
                dialog.show(activity.supportFragmentManager, null)
            }
            1 -> {
                val pos = p1 as Int
                activity.selectedPosition = pos
                // The icon set code is the single argument filled into the URL template.
                val url = StaticHelpers.formatWithArgs(
                    "https://icons.example/i/%s", "format(...)",
                    1, arrayOf(activity.iconset.code)
                )
                activity.pendingText = url

                CodecCallbacks.relayFourth()
                // When this check passes, the icon is applied directly and the follow fragment is
                // skipped.
                if (c_2.F()) {
                    activity.updateSelectedIcon()
                    return
                }
                // Type 2 falls into the else branch, so the fragment's answer is handled as a
                // SelectActionType.
                val listener = IconConfigureCallback(activity, 2)
                val frag = SocialFollowFragment()
                SocialFollowFragment.setKeyword(activity.pendingText)
                frag.onResult = CallbackDispatcher(activity, frag, listener, 12)
                frag.show(activity.supportFragmentManager, IconAppWidgetConfigureActivity::class.java.name)
            }
            else -> {
                // Action values other than ok, premium and watchAd are ignored.
                val p = p1 as SelectActionType
                when (p) {
                    SelectActionType.ok -> {
                        activity.updateSelectedIcon()
                    }
                    SelectActionType.premium -> {
                        NavigationHelper.openPayment(activity.getApplicationContext())
                    }
                    SelectActionType.watchAd -> {
                        val callback = RewardedAdManager(
                            AdRewardCallback(activity, 24),
                            activity,
                            0
                        )
                        // The ad is shown on the main dispatcher in a new coroutine scope.
                        CoroutineScope(Dispatchers.Main).launch { showAdCoroutine(callback) }
                    }
                    else -> {}
                }
            }
        }
    }
}
