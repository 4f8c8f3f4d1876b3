// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.listeners

import app.widget4.AdCallback
import app.widget4.RewardedAdManager
import app.ui.mixed.BrushOptionsFragment
import app.ui.adapters.IndexCallback
import com.sytenia.libs.video.trimmer.view.VideoEditor
import com.sytenia.libs.videoeditor.CreateLivePhotoActivity
import com.sytenia.ui.detail.WallpaperDetailActivity
import com.sytenia.ui.login.SplashActivity
import app.detail.handlers.DetailActionHandler
import app.detail.handlers.TaskCoroutine
import app.startup.DismissHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shared listener implementation: [kind] selects the behaviour where it differs
 * and [target] holds the object the callbacks act on.
 */
class CallbackRouter : AdCallback, IndexCallback, DismissHandler {

    /**
     * Only the value 4 is ever tested. It selects the live-photo path in onAdClose and onAdReward,
     * and any other value takes the wallpaper-detail path in onAdReward.
     */
    val kind: Int
    /**
     * Each callback casts this to a different concrete type: SplashActivity, BrushOptionsFragment,
     * CreateLivePhotoActivity or WallpaperDetailActivity. A null or mismatched target makes that
     * cast throw.
     */
    var target: Any? = null

    /**
     * Leaves target null, so the callbacks that cast it only work after target is assigned.
     * getInstance builds its shared object this way with kind 0.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    private fun noOpA() {}
    private fun noOpB() {}
    private fun noOpC() {}
    private fun noOpD() {}
    private fun noOpE() {}
    private fun noOpF() {}
    private fun noOpG() {}

    override fun onShowAdComplete() {
        L7.e_2.debug(arrayOfNulls<Any>(0))
        (target as SplashActivity).openNextScreen()
    }

    override fun onAdProgress(newManager: RewardedAdManager) {
        when (kind) {
            // Both branches launch the same TaskCoroutine on the main dispatcher, in a new scope
            // that no lifecycle cancels.
            4 -> CoroutineScope(Dispatchers.Main).launch(block = TaskCoroutine(newManager))
            else -> CoroutineScope(Dispatchers.Main).launch(block = TaskCoroutine(newManager))
        }
    }

    override fun onAdReady() {}

    override fun onAdError() {
        L7.e_2.debug(arrayOfNulls<Any>(0))
    }

    override fun onAdClose() {
        when (kind) {
            4 -> {
                val activity = target as CreateLivePhotoActivity
                // Export starts only if onAdReward ran first and set isRewarded, so closing the ad
                // early exports nothing.
                if (activity.isRewarded) {
                    (activity.binding.videoEditor as VideoEditor).startExport()
                }
            }
            else -> {}
        }
    }

    override fun onAdLoaded() {
    }

    override fun onSelected(index: Int) {
        val fragment = target as BrushOptionsFragment
        // When no edit activity is attached, the selection is ignored and the fragment stays open.
        if (fragment.editActivity != null) {
            fragment.dismiss()
            val activity = fragment.editActivity!!
            val editor = activity.photoEditor
            if (editor != null) {
                val shape = activity.shapeBuilder
                // The index is written into the activity's shape builder, which is then handed
                // back to the editor.
                shape?.d = index
                editor.d?.setCurrentShapeBuilder(shape)
            }
            activity.titleView?.setText(2132017775)
        }
    }

    override fun onAdReward() {
        when (kind) {
            4 -> (target as CreateLivePhotoActivity).isRewarded = true
            else -> {
                val activity = target as WallpaperDetailActivity
                activity.showLoading()
                val entity = activity.wallpaperEntity
                // showLoading runs in both cases. A loaded entity is applied at once; otherwise
                // the wallpaper is fetched first.
                if (entity != null) {
                    activity.applyWallpaper(activity, entity)
                } else {
                    WallpaperDetailActivity.fetchWallpaper(activity, DetailActionHandler(activity, 2))
                }
            }
        }
    }

    companion object {
        @JvmField
        var instance: CallbackRouter? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): CallbackRouter {
            // @Synchronized stops concurrent first calls from building two instances. Because
            // instance is a public var, setting it to null makes the next call build a new one.
            if (instance == null) {
                instance = CallbackRouter(0, false)
            }
            return instance!!
        }
    }
}
