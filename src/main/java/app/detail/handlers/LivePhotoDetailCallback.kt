/*
 * Routes the detail screen's asynchronous results and dialog choices through one callback type
 * whose kind picks the branch. Kind 0 shows view and favorite counts, 1 toggles collection, 2
 * checks region and payment before unlocking or downloading, 3 and 4 re-fetch the template to
 * share it or open a text input, 5 handles the follow dialog's selection, 8 sizes the preview card
 * and starts looping video, and any other kind binds the author's profile. Branches chain through
 * new instances: kind 2 hands kind 5 to the dialog, and kinds 3 and 4 hand kinds 6 and 7 to
 * fetchTemplate.
 */
package app.detail.handlers

import android.view.View

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.InsightItemEntity
import com.sytenia.entity.RecordLivePhotoEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.DisplayType
import com.sytenia.model.DynamicHandleType
import com.sytenia.model.SelectActionType
import com.sytenia.model.Visibility
import com.sytenia.ui.detail.LivePhotoDetailActivity

import app.callbacks2.CallbackDispatcher
import app.constants.BannerSize
import app.constants.DefaultSize
import app.constants.ImageSizeProvider
import app.constants.WallpaperSize
import app.detail.DialogType
import app.detail.SocialFollowFragment
import app.handler.MultiTypeHandler
import app.image.ImageLoader
import logging.LoggerHolder
import app.ui.WidgetUtils
import helpers.AppFlags
import app.widget4.FirestoreRepository
import app.widget4.NavigationHelper
import app.widget4.RewardedAdManager
import app.widget4.UrlHandler
import app.widget4.WidgetHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each instance holds one activity and a fixed kind, and invoke casts arg to the type that kind
 * expects, so a payload of the wrong type throws, and so does null for the kinds that cast to a
 * non-null type.
 */
class LivePhotoDetailCallback(
    private val activity: LivePhotoDetailActivity,
    private val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                // A null insight result changes nothing on screen and records no view count.
                val result = arg as InsightItemEntity?
                if (result != null) {
                    activity.binding.caption.text = result.views.toString()
                    activity.binding.caption.visibility = View.VISIBLE
                    activity.binding.extraText.text = result.favorites.toString()
                    activity.binding.extraText.visibility = View.VISIBLE
                    // The view count is recorded only after a non-null insight result has been
                    // shown, keyed by the current search entity's uid and code.
                    FirestoreRepository.recordViewCount(
                        activity.searchEntity.uid,
                        activity.searchEntity.code,
                    )
                }
            }

            1 -> {
                val entity = arg as RecordLivePhotoEntity
                // The toast check runs after the toggle and icon refresh, so it reflects whatever
                // collection state the view model reports afterwards.
                activity.toggleCollection(entity.docId, entity)
                activity.refreshFavoriteIcons()
                if (activity.viewModel.isCollected()) {
                    WidgetUtils.showCenteredToast(
                        activity,
                        WidgetUtils.getAppString(R.string.msg_collect_extension_template)
                    )
                }
            }

            2 -> {
                val entity = arg as RecordLivePhotoEntity
                // Region rule: an empty countries list allows every region; otherwise
                // MyApp.countryCode must be listed, so countries ["JP"] with code "US" shows the
                // unsupported alert and stops here.
                if (entity.countries.isNotEmpty() && !entity.countries.contains(MyApp.countryCode)) {
                    UrlHandler.showAlert(
                        activity,
                        WidgetUtils.getAppString(R.string.unsupported_feature),
                    )
                } else {
                    val checkItemPayment = NavigationHelper.checkItemPayment(
                        activity.applicationContext,
                        entity.uid,
                        entity.code,
                        entity.isPremium,
                    )
                    // When checkItemPayment returns false, nothing further happens in this branch.
                    if (checkItemPayment) {
                        // Locked items either apply the pending state directly or go through the
                        // follow dialog, whose selection comes back through kind 5.
                        if (!activity.viewModel.isUnlocked()) {
                            // Set before either path because setKeyword below passes this value to
                            // the dialog.
                            activity.cachedKey =
                                "https://share.example/i/%s".format(entity.code)
                            LoggerHolder.logger.debug()
                            if (com.bumptech.glide.c_2.F()) {
                                activity.applyPendingState()
                            } else {
                                val callback = LivePhotoDetailCallback(activity, 5)
                                val dialog = SocialFollowFragment()
                                SocialFollowFragment.setKeyword(activity.cachedKey)
                                dialog.type = DialogType.template
                                // The dialog's result is routed through a CallbackDispatcher that
                                // carries the kind-5 callback created above.
                                dialog.onResult = CallbackDispatcher(activity, dialog, callback, 3)
                                dialog.show(
                                    activity.supportFragmentManager,
                                    LivePhotoDetailActivity::class.java.name
                                )
                            }
                        } else {
                            // Unlocked items switch the display type to templates before any
                            // download starts.
                            activity.viewModel.setDisplayType(DisplayType.templates)
                            // Deferred so the partner check below can decide whether to run it;
                            // before downloading, it collects the item when it is not yet
                            // collected and belongs to another user.
                            val downloadVideo = {
                                if (!activity.viewModel.isCollected() && entity.uid != MyApp.userId) {
                                    activity.toggleCollection(entity.docId, entity)
                                    activity.refreshFavoriteIcons()
                                }
                                activity.downloadVideo(activity, entity)
                            }
                            // Non-partner items always download; partner items download only when
                            // one of the listed checks passes, otherwise the tap does nothing.
                            if (entity.visibility == Visibility.partner) {
                                // Partner items are only downloaded when one of these conditions holds
                                if (AppFlags.instance.unlockedCodes().contains(entity.code) ||
                                    com.bumptech.glide.c_2.E() ||
                                    !entity.isPaidPlan()
                                ) {
                                    downloadVideo.invoke()
                                }
                            } else {
                                downloadVideo.invoke()
                            }
                        }
                    }
                }
            }

            // Re-fetches the template and continues in kind 6, which shares the link for the
            // fetched code.
            3 -> LivePhotoDetailActivity.fetchTemplate(activity, LivePhotoDetailCallback(activity, 6))
            // Re-fetches the template and continues in kind 7, which opens the text input for the
            // fetched entity.
            4 -> LivePhotoDetailActivity.fetchTemplate(activity, LivePhotoDetailCallback(activity, 7))
            // Handles the SelectActionType returned by the follow dialog shown in kind 2; ok
            // applies the pending state, premium opens payment, watchAd starts an ad, others are
            // ignored.
            5 -> when (arg as SelectActionType) {
                SelectActionType.ok -> activity.applyPendingState()
                SelectActionType.premium -> {
                    NavigationHelper.openPayment(activity.applicationContext)
                }

                SelectActionType.watchAd -> {
                    // The manager gets a MultiTypeHandler of kind 6 plus the activity; show runs
                    // inside a Main-dispatcher coroutine because AdWatchCoroutine.run is
                    // suspending.
                    val adManager = RewardedAdManager(
                        MultiTypeHandler(activity, 6),
                        activity,
                        0,
                    )
                    CoroutineScope(Dispatchers.Main).launch {
                        AdWatchCoroutine(adManager).run()
                    }
                }

                else -> {}
            }

            6 -> {
                val entity = arg as RecordLivePhotoEntity
                // Uses the footer view's context rather than the activity reference.
                NavigationHelper.shareTemplateLink(activity.binding.footer.context, entity.code)
            }

            7 -> {
                val entity = arg as RecordLivePhotoEntity
                // Passes the fetched title and code with the DynamicHandleType.record tag.
                WidgetHelper.showTextInputDialog(
                    activity.binding.footer.context,
                    entity.title,
                    entity.code,
                    DynamicHandleType.record,
                )
            }

            8 -> {
                val entity = arg as RecordLivePhotoEntity
                // Partner state is bound first, then the card is sized from the reference size of
                // the entity's display type.
                activity.bindPartnerState(entity)
                val size = when (entity.displayType) {
                    DisplayType.shop -> ImageSizeProvider.shopSize
                    DisplayType.wallpapers -> WallpaperSize.wallpaperSize
                    DisplayType.livephotos -> BannerSize.livePhotoSize
                    else -> DefaultSize.defaultSize
                }
                // Image shown and video container hidden by default; only the livephotos case
                // below shows the container again.
                activity.binding.imageView.visibility = View.VISIBLE
                activity.binding.container.visibility = View.GONE
                activity.binding.panel.strokeWidth = 0
                // Width/height ratio of the target size, scaled by the card height
                val ratio = size.width.toFloat() / size.height
                // For example, a 9 by 16 size with a 400-pixel panel gives a ratio of 0.5625 and a
                // width of 225; if the panel has not been laid out yet its height is 0, so all
                // three widths become 0.
                val width = ratio * activity.binding.panel.height
                activity.binding.panel.layoutParams.width = width.toInt()
                activity.binding.imageView.layoutParams.width = width.toInt()
                activity.binding.container.layoutParams.width = width.toInt()
                // An empty imgSrc skips loading and leaves the image view as it is.
                if (entity.imgSrc.isNotEmpty()) {
                    ImageLoader.loadUrl(
                        activity.binding.imageView,
                        activity.applicationContext,
                        WidgetUtils.toThumbnailUrl(entity.imgSrc),
                    )
                }
                WidgetUtils.toThumbnailUrl(entity.imgSrc)
                LoggerHolder.logger.debug()
                if (entity.displayType == DisplayType.livephotos) {
                    activity.binding.imageView.visibility = View.VISIBLE
                    activity.binding.container.visibility = View.VISIBLE
                    // A new ExoPlayer is built on each call and stored in playerController; it
                    // plays one item at 0.3 speed, repeating it with no controls, and its kind-0
                    // listener hides the container when playback ends.
                    val player = ExoPlayer.Builder(activity).build()
                    activity.binding.container.player = player
                    player.addListener(PlaybackStateListener(activity, 0))
                    // The movie source goes through normalizeImageUrl before being turned into a
                    // MediaItem.
                    val mediaItem = MediaItem.fromUri(WidgetUtils.normalizeImageUrl(entity.movieSrc))
                    player.setMediaItem(mediaItem)
                    player.setPlaybackSpeed(0.3f)
                    player.prepare()
                    player.playWhenReady = true
                    player.repeatMode = Player.REPEAT_MODE_ONE
                    activity.binding.container.useController = false
                    activity.playerController = player
                }
            }

            else -> {
                // Fallback kind takes a nullable user; null leaves the badge and userEntity
                // unchanged, and a stored user is what enables the profile click in the click
                // listener's default kind.
                val result = arg as UserEntity?
                if (result != null) {
                    LoggerHolder.logger.debug()
                    activity.userEntity = result
                    activity.binding.badgeText.text = result.name
                    WidgetUtils.loadImageIntoView(
                        activity.binding.avatarImageView,
                        activity.applicationContext,
                        result.image,
                    )
                }
            }
        }
    }
}
