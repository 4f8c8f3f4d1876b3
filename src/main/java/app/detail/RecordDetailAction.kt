/*
 * Runs one of several actions for the widget detail dialog, chosen by kind, as a callback that
 * receives a user, a RecordWidgetEntity or an unused value. Kinds 3 and 5, kind 4 without a
 * favorite id, and the fallback branch once setting is allowed ignore their argument. They call
 * fragment.loadWidget with a new RecordDetailAction of kind 9, 10, 11 or 7, so the loaded entity
 * comes back through a second invoke. Kinds 6, 7 and 8 check payment, then either fetch a missing
 * background through StorageUtils.launchUrl with a BitmapResultHandler or go straight to creating
 * or copying the widget. Several branches read and update the fragment's binding, viewModel and
 * favorite buttons.
 */
package app.detail

import android.content.Context
import android.net.ConnectivityManager
import androidx.appcompat.app.AppCompatActivity
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import logging.LoggerHolder
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget.WidgetStyle
import app.widget4.NavigationHelper
import app.widget4.RewardedAdManager
import app.widget4.StorageUtils
import app.widget4.UrlHandler
import app.widget4.WidgetHelper
import com.bumptech.glide.c_2
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.BookmarkManager
import com.sytenia.model.DisplayType
import com.sytenia.model.DynamicHandleType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each instance is fixed to one kind, and because it implements (Any?) -> Unit it can be handed
 * directly to loadWidget or other callback slots.
 */
class RecordDetailAction(
    private val fragment: WidgetDetailDialogFragment,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                // A null argument ends the action quietly, but a non-null value of another type
                // throws ClassCastException. binding!! below also throws if the binding is null.
                val userEntity = it as UserEntity? ?: return
                fragment.user = userEntity
                fragment.binding!!.apply {
                    commentText.text = userEntity.getName()
                    WidgetUtils.loadImageIntoView(connectedImageView, fragment.binding!!.connectedImageView.context, userEntity.getImage())
                }
                return
            }

            1 -> {
                // Same guard as kind 0, but only the title text is filled and the user is not
                // stored on the fragment.
                val userEntity = it as UserEntity? ?: return
                fragment?.apply {
                    binding!!.titleText.text = userEntity.getName()
                }
                return
            }

            2 -> {
                // Unlike kinds 0 and 1, a null argument here throws instead of returning.
                val recordWidgetEntity = it as RecordWidgetEntity
                // toggleWidgetBookmark receives the current state and returns the new one, which
                // is stored back. The toast therefore shows only when the toggle added a bookmark,
                // and removing one is silent.
                fragment.viewModel.setBookmark(
                        BookmarkManager.toggleWidgetBookmark(
                                fragment.viewModel.isBookmark(),
                                recordWidgetEntity.docId,
                                recordWidgetEntity
                        )
                )
                if (fragment.viewModel.isBookmark()) {
                    WidgetUtils.showCenteredToast(fragment.requireContext(), WidgetUtils.getAppString(R.string.record_saved))
                }
                fragment.updateFavoriteButtons()
                return
            }

            3 -> {
                // Kind 9 receives the loaded entity and asks for confirmation before anything is
                // downloaded.
                fragment.loadWidget(RecordDetailAction(fragment, 9))
                return
            }

            4 -> {
                // An existing favorite id is shared at once. Without one, the widget is loaded
                // first and kind 11 shares its code.
                val favId = fragment.favoriteId
                if (favId != null) {
                    NavigationHelper.shareTemplateLink(fragment.requireContext(), favId)
                } else {
                    fragment.loadWidget(RecordDetailAction(fragment, 11))
                }
                return
            }

            5 -> {
                fragment.loadWidget(RecordDetailAction(fragment, 10))
                return
            }

            9 -> {
                val recordWidgetEntity = it as RecordWidgetEntity
                // The dialog offers a single action, and choosing it hands the entity to
                // BitmapResultHandler in mode 3.
                val created = AlertDialogBuilder(
                        WidgetUtils.getAppString(R.string.record_confirmation_title),
                        WidgetUtils.getAppString(R.string.record_confirmation),
                        DialogStyle.DIALOG,
                        true
                )
                created.addAction(
                        DialogAction(
                                WidgetUtils.getAppString(R.string.download_widget_record_button),
                                ButtonStyle.DEFAULT,
                                BitmapResultHandler(
                                        recordWidgetEntity,
                                        fragment,
                                        3
                                )
                        )
                )
                created.show(fragment.activity as AppCompatActivity)

                return
            }

            6 -> {
                val recordWidgetEntity = it as RecordWidgetEntity
                // Kinds 6 and 8 pass the entity's own isEditable to the payment check, whereas
                // kind 7 passes fragment.isEditable().
                if (NavigationHelper.checkItemPayment(
                                fragment.requireContext(),
                                recordWidgetEntity.getUid(),
                                recordWidgetEntity.getCode(),
                                recordWidgetEntity.isEditable
                        )
                ) {
                    // When no background bitmap is held but a source exists, the image is fetched
                    // first and the result goes to BitmapResultHandler in mode 1. The dialog stays
                    // open on this path.
                    if (recordWidgetEntity.getBackImage() == null && recordWidgetEntity.getBackSrc().isNotEmpty()) {
                        MessageDialogHelper.showTimedDialog(
                                fragment.requireContext(),
                                WidgetUtils.getAppString(R.string.detail_download_image)
                        )
                        StorageUtils.launchUrl(BitmapResultHandler(fragment, recordWidgetEntity, 1), recordWidgetEntity.getBackSrc())
                    } else {
                        fragment.requireContext()?.apply {
                            // Unowned-style widgets only get a toast. Every other style starts
                            // creation with null as the second argument.
                            if (recordWidgetEntity.getWidgetStyle() == WidgetStyle.unowned) {
                                WidgetUtils.showToastOnMainThread(this, WidgetUtils.getAppString(R.string.detail_paid_object_not_implemented))
                            } else {
                                WidgetHelper.startCreation(
                                        this,
                                        recordWidgetEntity,
                                        null,
                                        recordWidgetEntity.toDesigns(),
                                        recordWidgetEntity.widgetType
                                )
                            }
                        }
                        // Dismissal happens whether the toast showed or creation started, but only
                        // on the branch without a download.
                        fragment.dismiss()
                    }
                }
                return
            }

            7 -> {
                val recordWidgetEntity = it as RecordWidgetEntity
                LoggerHolder.logger.debug()
                // The order is: payment check, creation permission, auto-bookmark, template count,
                // then either a background download or a direct copy. If either check fails,
                // nothing after it runs.
                if (NavigationHelper.checkItemPayment(
                                fragment.requireContext(),
                                recordWidgetEntity.getUid(),
                                recordWidgetEntity.getCode(),
                                fragment.isEditable()
                        )
                ) {
                    if (!NavigationHelper.canCreateWidget(
                                    fragment.requireContext(),
                                    recordWidgetEntity.isPremium,
                                    recordWidgetEntity.getUid(),
                                    recordWidgetEntity.baseUid,
                                    recordWidgetEntity.getCode(),
                                    fragment.isEditable(),
                                    recordWidgetEntity.getWidgetStyle()
                            )
                    ) {
                        LoggerHolder.logger.debug()
                        return
                    }
                    // Using an unbookmarked widget bookmarks it, unless its uid equals
                    // MyApp.userId. For example, a user's own widget is never auto-bookmarked.
                    if (!fragment.viewModel.isBookmark() && recordWidgetEntity.getUid() != MyApp.userId) {
                        fragment.viewModel.setBookmark(
                                BookmarkManager.toggleWidgetBookmark(
                                        false,
                                        recordWidgetEntity.docId,
                                        recordWidgetEntity
                                )
                        )
                        fragment.updateFavoriteButtons()
                    }
                    // The template set is counted once both checks pass, before the background is
                    // fetched or the widget copied.
                    fragment.viewModel.countTemplateSet(DisplayType.widgets)
                    LoggerHolder.logger.debug()
                    if (recordWidgetEntity.getBackImage() == null && recordWidgetEntity.getBackSrc().isNotEmpty()) {
                        LoggerHolder.logger.debug()
                        MessageDialogHelper.showTimedDialog(
                                fragment.requireContext(),
                                WidgetUtils.getAppString(R.string.detail_download_image)
                        )
                        // This handler gets mode 0, and its arguments are in the entity-first
                        // order used by kind 9, not the fragment-first order used by kinds 6 and
                        // 8.
                        StorageUtils.launchUrl(BitmapResultHandler(recordWidgetEntity, fragment, 0), recordWidgetEntity.getBackSrc())
                    } else {
                        fragment.copyWidget(recordWidgetEntity)
                    }
                } else {
                    LoggerHolder.logger.debug()
                }
                return
            }

            8 -> {
                val recordWidgetEntity = it as RecordWidgetEntity
                recordWidgetEntity.getBackSrc()
                LoggerHolder.logger.debug()
                if (NavigationHelper.checkItemPayment(
                                fragment.requireContext(),
                                recordWidgetEntity.getUid(),
                                recordWidgetEntity.getCode(),
                                recordWidgetEntity.isEditable
                        )
                ) {
                    if (recordWidgetEntity.getBackImage() == null && recordWidgetEntity.getBackSrc().isNotEmpty()) {
                        MessageDialogHelper.showTimedDialog(
                                fragment.requireContext(),
                                WidgetUtils.getAppString(R.string.detail_download_image)
                        )
                        StorageUtils.launchUrl(BitmapResultHandler(fragment, recordWidgetEntity, 2), recordWidgetEntity.getBackSrc())
                    } else {
                        fragment.requireContext()?.apply {
                            if (recordWidgetEntity.getWidgetStyle() == WidgetStyle.unowned) {
                                WidgetUtils.showToastOnMainThread(this, WidgetUtils.getAppString(R.string.detail_paid_object_not_implemented))
                            } else {
                                // Unlike kind 6, the entity is marked non-editable and passed as
                                // both the second and third arguments to startCreation. This
                                // change is made to the same object the caller holds.
                                if (recordWidgetEntity.isEditable) {
                                    recordWidgetEntity.isEditable = false
                                }
                                WidgetHelper.startCreation(
                                        this,
                                        recordWidgetEntity,
                                        recordWidgetEntity,
                                        recordWidgetEntity.toDesigns(),
                                        recordWidgetEntity.widgetType
                                )
                            }
                        }
                        fragment.dismiss()
                    }
                }
                return
            }

            10 -> {
                // The bare cast smart-casts it, so the next line can call getTitle() and getCode()
                // directly.
                it as RecordWidgetEntity
                WidgetHelper.showTextInputDialog(fragment.requireContext(), it.getTitle(), it.getCode(), DynamicHandleType.record)
                return
            }

            11 -> {
                it as RecordWidgetEntity
                // This shares by the entity's code, while kind 4 shares the favorite id when one
                // is present.
                NavigationHelper.shareTemplateLink(fragment.requireContext(), it.getCode())
                return
            }

            else -> {
                // Reached by any kind not matched above.
                fragment.getOwnership()
                // Until the view model reports setting as allowed, a network connection is
                // required to enable the set button. Once allowed, the widget is loaded and handed
                // to kind 7.
                if (!fragment.viewModel.isSetOk()) {
                    val context = fragment.requireContext()
                    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // Online only when the active network reports capabilities
                    if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null) {
                        // When c_2.F() is true, the set button is refreshed at once. Otherwise a
                        // RewardedAdManager is built whose RewardAction refreshes it, and load()
                        // is started in a Dispatchers.Main coroutine.
                        if (c_2.F()) {
                            fragment.refreshSetButton()
                        } else {
                            val uh = RewardedAdManager(RewardAction {
                                fragment.refreshSetButton()
                            }, fragment.requireContext(), 0)
                            CoroutineScope(Dispatchers.Main).launch {
                                uh.load()
                            }
                        }
                    } else {
                        LoggerHolder.logger.debug()
                        // Without active network capabilities, only an alert is shown and the
                        // button stays unchanged.
                        UrlHandler.showAlert(fragment.requireActivity(), WidgetUtils.getAppString(R.string.download_widget_record_no_internet_button))
                    }
                } else {
                    LoggerHolder.logger.debug()
                    // Kind 7 then runs the payment, permission and bookmark steps on the loaded
                    // entity.
                    fragment.loadWidget(RecordDetailAction(fragment, 7))
                }
                return
            }
        }
    }
}
