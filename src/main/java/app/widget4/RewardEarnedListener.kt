/*
 * On reward, clears showPending, tears down the shared timed dialog and its countdown timer, then
 * reports onAdReward to the owner callback. Both type branches run identical steps, so the type
 * changes nothing here.
 */
package app.widget4

import logging.LoggerHolder
import app.strings.MessageDialogHelper
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

/** Reward listener for [RewardedAdManager]; closes the waiting dialog and reports the reward. */
class RewardEarnedListener(
    private val owner: RewardedAdManager,
    private val type: Int,
) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(p1: RewardItem) {
        when (type) {
            0 -> {
                owner.showPending = false
                LoggerHolder.logger.forth()
                // If dismiss throws, the nulling of the dialog and the timer cancel are skipped,
                // but onAdReward below still runs.
                try {
                    if (MessageDialogHelper.timedDialog?.isShowing == true) {
                        MessageDialogHelper.timedDialog?.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    LoggerHolder.logger.forth()
                } catch (e: Exception) {
                    LoggerHolder.logger.forth()
                }
                // The reward is reported only after the dialog teardown, so the callback never
                // runs while this code still has the countdown running.
                owner.callback.onAdReward()
            }
            else -> {
                owner.showPending = false
                LoggerHolder.logger.forth()
                try {
                    if (MessageDialogHelper.timedDialog?.isShowing == true) {
                        MessageDialogHelper.timedDialog?.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    LoggerHolder.logger.forth()
                } catch (e: Exception) {
                    LoggerHolder.logger.forth()
                }
                owner.callback.onAdReward()
            }
        }

        return Unit
    }
}
