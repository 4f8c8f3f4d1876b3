// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.detail.handlers

import L7.DebugLogger
import R3.MessageHandler
import com.google.android.material.button.MaterialButton
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.RecordShopEntity
import com.sytenia.entity.RecordTemplateEntity
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.create.EditTarget
import com.sytenia.ui.create.ImageItem
import com.sytenia.ui.detail.DetailActivity
import com.sytenia.ui.detail.ShopDetailActivity
import com.sytenia.util.MyFirebaseMessagingService
import app.widget4.openGroupDetail
import app.ui.WidgetUtils as AppUtils
import app.constants.ItemSize

// Runs one of several small actions, chosen by caseIndex, on the two captured values.
class SwitchThunk(@JvmField val caseIndex: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Function0<Any?> {
  /**
   * Each case casts first and second to fixed types, so a pairing that doesn't match caseIndex
   * throws ClassCastException. Indices with no case, such as 2 or 4 to 9, throw
   * IllegalArgumentException. Every handled case returns Unit.
   */
  override operator fun invoke(): Any? {
    when (caseIndex) {
        0 -> {
            val entity = first as RecordTemplateEntity
            val activity = second as DetailActivity
            entity.name
            DebugLogger.debug()
            (activity.binding.setBtn as MaterialButton).setText(AppUtils.getString(2132018254))
            // Owner and user are compared only while the view model says the template is not yet
            // recorded.
            if (!activity.viewModel.isRecorded()) {
                val ownerId = entity.userId
                val uid: String
                // The current user id is MyApp.userId, or the stored "uid" preference when that is
                // empty. It falls back to an empty string if the preference is absent.
                if (MyApp.userId.length == 0) {
                    val context = com.mbridge.msdk.video.signal.communication.b_2.appContext("uid", "forKey", "uid", "key")
                    val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                    uid = sharedPreferences?.getString("uid", null) ?: ""
                } else {
                    uid = MyApp.userId
                }
                // Only record templates made by someone else.
                if (ownerId != uid) {
                    // The saved states are refreshed right after the toggle, and both steps run
                    // only when the owner differs from the current user.
                    activity.toggleCollection(entity.id, entity)
                    activity.refreshSavedStates()
                }
            }
            return Unit
        }
        1 -> {
            val entity = first as RecordShopEntity
            val activity = second as ShopDetailActivity
            entity.name
            DebugLogger.debug()
            activity.binding.setBtn.setText(AppUtils.getString(2132018254))
            // Same flow as case 0 for shop entities, using the shop view model and
            // refreshFavoriteState after the toggle.
            if (!activity.detailViewModel.isRecorded()) {
                val ownerId = entity.userId
                val uid: String
                if (MyApp.userId.length == 0) {
                    val context = com.mbridge.msdk.video.signal.communication.b_2.appContext("uid", "forKey", "uid", "key")
                    val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                    uid = sharedPreferences?.getString("uid", null) ?: ""
                } else {
                    uid = MyApp.userId
                }
                if (ownerId != uid) {
                    activity.toggleCollection(entity.id, entity)
                    activity.refreshFavoriteState()
                }
            }
            return Unit
        }
        3 -> {
            val service = first as MyFirebaseMessagingService
            val message = second as String
            DebugLogger.debug()
            // The service and the raw message text go to MessageHandler together.
            MessageHandler.handleMessage(service, message)
            return Unit
        }
        10 -> {
            val activity = first as DIYWebViewActivity
            val item = second as ImageItem
            activity.selectedObjectId = item.id
            // Falls back to the screen size when the item has no size of its own.
            if (item.imageWidth > 0 && item.imageHeight > 0) {
                // Both sides must be positive. A 300 by 200 item keeps 300x200, while 300 by 0
                // falls back to the screen size.
                activity.itemSize = ItemSize(item.imageWidth, item.imageHeight)
            } else {
                // Screen dimensions are converted with toInt, which drops any fractional part.
                activity.itemSize = ItemSize(AppUtils.getScreenWidth(activity).toInt(), AppUtils.getScreenHeight(activity).toInt())
            }
            // The item id is spliced between single quotes, so the page's tapObject receives it as
            // a string literal.
            activity.webView.evaluateJavascript("(function() { tapObject('" + item.id + "'); })();", null)
            // Items with the transparent flag open the cutout editing target, and others open the
            // plain item target.
            if (item.hasTransparentFlag) {
                activity.selectEditTarget(EditTarget.ITEM_CUTOUT)
            } else {
                activity.selectEditTarget(EditTarget.ITEM)
            }
            return Unit
        }
        11 -> {
            // Case 11 only forwards the activity and the group entity to openGroupDetail.
            openGroupDetail(first as MainActivity, second as GroupListEntity)
            return Unit
        }
        else -> throw IllegalArgumentException("No case " + caseIndex)
    }
  }
}
