/*
 * Handles one result callback for the owning manager, and the type fixed at construction picks the
 * branch. Type 0 marks that a fetch was requested. If a show is still pending, it drops both held
 * ads, tears down the shared timed dialog and its countdown timer, and opens payment. Type 1 shows
 * a list of ad entities in an AdDialogFragment on the owner's activity. It falls back to the
 * owner's error dialog when the list is empty, when the fragment manager state is saved, or when
 * showing throws. Any other type opens payment directly.
 */
package app.widget4

import callbacks.ResultCallback
import logging.LoggerHolder
import ads.widget.AdDialogFragment
import app.video.thumbnails.DataBindingBase
import com.sytenia.entity.ADEntity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.strings.MessageDialogHelper

/**
 * Callback for [RewardedAdManager]: type 0 handles the reward prompt result,
 * type 1 the loaded ad entities, any other type a dialog action.
 */
class AdEventHandler(
    private val owner: RewardedAdManager,
    private val type: Int,
) : ResultCallback {
    override fun invoke(p1: Any?): Any? {
        when (type) {
            0 -> {
                // This is set before anything else, so the type 0 load callback of the
                // interstitial returns early on any later load result or failure.
                owner.fetchRequested = true
                if (owner.showPending) {
                    owner.showPending = false
                    owner.rewardedAd = null
                    owner.interstitialAd = null
                    // If dismiss throws, the remaining resets in this block are skipped and only
                    // the catch log runs, but payment still opens below.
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
                    NavigationHelper.openPayment(owner.context)
                }
            }
            1 -> {
                // The type 1 result must be a List, or this cast throws.
                val adEntities = p1 as List<*>
                if (adEntities.isNotEmpty()) {
                    val fragmentActivity = owner.context as FragmentActivity
                    val fragmentManager: FragmentManager = fragmentActivity.getSupportFragmentManager()
                    val dialogFragment = AdDialogFragment()
                    // The entities are copied into a new list, so the dialog holds its own list
                    // and not the caller's.
                    val adItems: MutableList<Any?> = ArrayList()
                    adItems.addAll(adEntities)
                    dialogFragment.entities = adItems as List<ADEntity>
                    // The dialog reads only target from it: the manager whose callback hears the dismissal.
                    dialogFragment.callbacks = DataBindingBase(owner, 0)
                    // The dialog can only be shown while the fragment manager state is not saved
                    if (!fragmentManager.isStateSaved) {
                        try {
                            // Any exception from show goes to the same error dialog as the
                            // saved-state and empty-list cases.
                            dialogFragment.show(fragmentManager, "adSnapDialog")
                        } catch (e: Exception) {
                            owner.showErrorDialog()
                        }
                    } else {
                        owner.showErrorDialog()
                    }
                } else {
                    owner.showErrorDialog()
                }
            }
            else -> {
                NavigationHelper.openPayment(owner.context)
            }
        }

        return Unit
    }
}
