/*
 * Routes the detail screen's callbacks by kind. Dialog actions (0, 1) pass share (6) or text-input
 * (7) handlers to loadTemplate. Kind 2 gates using a record on region, payment and access. Kind 3
 * toggles the favorite and 4 acts on the follow dialog's choice. Kind 5 sizes the card and loads
 * the preview image, 8 fills in creator info, and any higher kind shows favorite and view counts.
 * Each branch casts p1 to the type it expects and returns Unit.
 */
package app.detail.handlers

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.callbacks2.CallbackDispatcher
import app.constants.ShopSize
import app.constants.BannerSize
import app.constants.ImageSizeProvider
import app.constants.WallpaperSize
import app.detail.DialogType
import app.detail.SocialFollowFragment
import app.dialog2.DialogAction
import app.listeners.CallbackRouter
import logging.LoggerHolder
import app.ui.WidgetUtils
import app.widget4.AppState
import app.widget4.FirestoreRepository
import app.widget4.NavigationHelper
import app.widget4.RewardedAdManager
import app.widget4.UrlHandler
import app.widget4.WidgetHelper
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.bumptech.glide.util.Executors
import com.google.android.material.card.MaterialCardView
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.InsightItemEntity
import com.sytenia.entity.RecordWallpaperEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.DisplayType
import com.sytenia.model.DynamicHandleType
import com.sytenia.model.SelectActionType
import com.sytenia.model.Visibility
import com.sytenia.ui.detail.WallpaperDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DetailActionHandler(val activity: WallpaperDetailActivity, val kind: Int) : Function1<Any?, Any> {
	override fun invoke(p1: Any?): Any {
		when (kind) {
			// 操作后分享记录链接
			0 -> {
				p1 as DialogAction
				// The DialogAction is only cast; loadTemplate gets a kind 6 handler, which expects
				// a RecordWallpaperEntity as its argument.
				activity.loadTemplate(DetailActionHandler(activity, 6))
			}

			// 操作后打开输入对话框
			1 -> {
				p1 as DialogAction
				activity.loadTemplate(DetailActionHandler(activity, 7))
			}

			// 使用记录
			2 -> {
				(p1 as RecordWallpaperEntity).apply {
					// A non-empty countries list limits the record to those regions; an empty list
					// allows every country.
					if (countries.isNotEmpty() && (countries.contains(MyApp.countryCode).not())) UrlHandler.showAlert(
						activity, WidgetUtils.getAppString(R.string.thumb)
					)
					else if (NavigationHelper.checkItemPayment(activity.applicationContext, uid, code, isPremium)) if (activity.viewModel.hasAccess()) {
						activity.viewModel.setDisplayType(DisplayType.templates)
						if (visibility == Visibility.partner) {
							// Partner records open only when the code is already unlocked, c_2.E()
							// is true, or isPaidPlan() is false; otherwise the tap does nothing.
							if (AppState.unlockedCodes().contains(code) || com.bumptech.glide.c_2.E() || isPaidPlan().not()) {
								// Using someone else's record adds it to favorites if not yet
								// collected, and the favorite state is refreshed before the
								// options dialog opens; the user's own records are never
								// auto-collected.
								if (activity.viewModel.isCollected().not() && (uid != MyApp.userId)) {
									activity.toggleCollection(docId, this)
									activity.refreshFavoriteState()
								}
								activity.showOptionsDialog(activity, this)
							}
						} else {
							if (activity.viewModel.isCollected().not() && (uid != MyApp.userId)) {
								activity.toggleCollection(docId, this)
								activity.refreshFavoriteState()
							}
							activity.showOptionsDialog(activity, this)
						}
					} else {
						// moveKey is built from the record code and handed to
						// SocialFollowFragment.setKeyword below.
						activity.moveKey = String.format("https://app.example/i/%s", code)
						LoggerHolder.logger.log()
						if (com.bumptech.glide.c_2.F()) activity.resetSetButton()
						else {
							// The fragment's result goes through CallbackDispatcher to a kind 4
							// handler, which acts on the SelectActionType the user picks.
							val callbacks = DetailActionHandler(activity, 4)
							val fragment = SocialFollowFragment()
							SocialFollowFragment.setKeyword(activity.moveKey)
							fragment.type = DialogType.template
							fragment.onResult = CallbackDispatcher(
								activity, fragment, callbacks, 6
							)
							fragment.show(
								activity.supportFragmentManager, WallpaperDetailActivity::class.java.getName()
							)
						}
					}
				}
			}

			// 收藏按钮
			3 -> {
				(p1 as RecordWallpaperEntity).let { item ->
					activity.toggleCollection(item.docId, item)
					activity.refreshFavoriteState()
					// Unlike kind 2, this toggles without any check and also notifies the view
					// model of the change.
					activity.viewModel.onCollectionChanged()
				}
			}

			// 选择用于哪个
			4 -> {
				val result = p1 as SelectActionType
				// Matching ordinal + 1 maps the first three SelectActionType constants to reset
				// button, open payment and show rewarded ad; any later constant is ignored.
				when (result.ordinal + 1) {
					1 -> activity.resetSetButton()
					2 -> NavigationHelper.openPayment(activity.applicationContext)
					3 -> {
						val template = RewardedAdManager(CallbackRouter(activity, 10), activity, 0)
						// show runs in a new coroutine on the main dispatcher, so invoke returns
						// before it finishes.
						CoroutineScope(Dispatchers.Main).launch {
							template.show()
						}
					}

					else -> Unit
				}
			}

			// 更新WallpaperDetailActivity中的ImageView的显示
			5 -> {
				(p1 as RecordWallpaperEntity).apply record@{
					activity.updatePartnerState(this)
					val size = when {
						displayType == DisplayType.shop -> ShopSize.size
						displayType == DisplayType.wallpapers -> WallpaperSize.size
						displayType == DisplayType.livephotos -> BannerSize.size
						else -> ImageSizeProvider.size
					}
					val imageSpace = activity.binding.imageSpace as MaterialCardView
					val imageView = activity.binding.imageView as ImageView
					// The card first gets the full box (screen width minus 20 px by 410 dp);
					// WallpaperImageTarget then shrinks card and image to the loaded image's
					// aspect ratio within that box.
					val screenWidth = activity.resources.displayMetrics.widthPixels - 20
					val screenHeight = WidgetUtils.dpToPx(410)
					imageSpace.let {
						val sp = it.layoutParams
						sp.width = screenWidth
						sp.height = screenHeight
						it.setLayoutParams(sp)
					}
					imageView.let {
						it.scaleType = ImageView.ScaleType.FIT_CENTER
						it.layoutParams.width = -1
						it.layoutParams.height = -1
					}
					// Glide's HttpGlideUrlLoader.TIMEOUT option is in milliseconds, so 15000
					// allows 15 seconds; a failed load shows load_failed.
					com.bumptech.glide.Glide.with(activity).load(WidgetUtils.normalizeImageUrl(imgSrc))
						.error(R.drawable.load_failed).set(HttpGlideUrlLoader.TIMEOUT, 15000)
						.into(
							WallpaperImageTarget(
								screenWidth, screenHeight, imageView, imageSpace, this@record
							)
						)
					WidgetUtils.normalizeImageUrl(imgSrc)
					LoggerHolder.logger.log()
				}
			}

			// 分享记录链接
			6 -> {
				(p1 as RecordWallpaperEntity).let {
					NavigationHelper.shareTemplateLink((activity.binding.dewPointText as LinearLayout).context, it.code)
				}
			}

			// 输入对话框
			7 -> {
				(p1 as RecordWallpaperEntity).let {
					WidgetHelper.showTextInputDialog(
						(activity.binding.dewPointText as LinearLayout).context, it.title, it.code, DynamicHandleType.record
					)
				}
			}

			// 更新创作者用户名和头像
			8 -> {
				// A null user leaves the creator name, avatar and userEntity unchanged.
				val result = p1 as UserEntity?
				result?.let {
					LoggerHolder.logger.log()
					activity.userEntity = result
					activity.binding.updatedText.text = result.name
					WidgetUtils.loadImageIntoView(
						activity.binding.avatarImageView as ImageView, activity.applicationContext, result.image
					)
				}
			}

			// 更新收藏数和浏览数
			else -> {
				// Without insights the counters keep their previous state and no view is recorded.
				val result = p1 as InsightItemEntity?
				if (result == null) return Unit
				activity.binding.sunriseText.text = result.favorites.toString()
				activity.binding.sunriseText.visibility = View.VISIBLE
				activity.binding.rainText.text = result.views.toString()
				activity.binding.rainText.visibility = View.VISIBLE
				// A view is recorded for the current searchEntity each time non-null insights
				// arrive here.
				FirestoreRepository.recordViewCount(activity.searchEntity.collectionName, activity.searchEntity.documentId)
			}
		}
		return Unit
	}
}
