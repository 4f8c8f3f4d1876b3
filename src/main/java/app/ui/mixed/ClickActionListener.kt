/*
 * Handles taps from many unrelated screens with one View.OnClickListener. The caller picks a
 * branch with an integer code and passes two objects, target and payload, and each branch casts
 * them to the types it expects. Most branches only forward these objects to a navigation helper, a
 * callback or a dialog. A few change state directly: the image editor's overlay, a saved reminder,
 * a preference or a WebView page. No state is kept between clicks apart from the Ref objects
 * callers pass as target: branches 9 and 10 update them, and branch 8 hands its Ref to the next
 * walkthrough step.
 */
package app.ui.mixed

import app.alert.AlertDialogBuilder
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.dialogs.HelpDialogFragment
import startup.CallbackDispatcher as ActionDispatcher
import app.json.SuccessDispatcher
import app.reminder.Reminder
import app.reminder.ReminderDbHelper
import app.reminder.ReminderViewHolder
import app.search.ShopListCallback
import app.ui.WidgetUtils as AppStrings
import app.ui.adapters.GridAdapter as CategorySearchAdapter
import app.ui.adapters.FailureAction
import app.ui.adapters.GenericViewHolder
import app.ui.adapters.IndexCallback
import app.ui.adapters.PurchaseAction as ItemFetchCallback
import app.ui.adapters.PreviewAdapter
import app.ui.adapters.ActionHandler as RecordBackgroundAction
import app.ui.adapters.WidgetAdapter2 as RecordBackgroundAdapter
import app.ui.adapters.RecyclerAdapter
import app.ui.adapters.SearchResultAdapter as SearchListAdapter
import app.ui.adapters.SearchResultAdapter
import app.ui.adapters.ShopPreviewAdapter
import app.walkthrough.WalkthroughStepAction
import app.widget4.WidgetHelper as AppUtils
import app.widget4.openGroupDetail
import app.widget4.openUserPage
import app.widget4.FirestoreRepository as FirestoreProvider
import app.widget4.WidgetMode as HomeType
import app.widget4.NavigationHelper
import app.widget4.ReminderPrefs as PrefKey
import app.widget4.WidgetStore
import app.dispatch4.CategoryItemBinding as SlotImageBinding
import app.dispatch.ActionDispatcher as FragmentCallback
import com.google.android.material.button.MaterialButton
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.entity.GroupListEntity
import com.sytenia.entity.RecordBackgroundEntity
import com.sytenia.entity.SearchEntity
import com.sytenia.entity.ShopPreviewImage
import com.sytenia.entity.StickerEntity
import com.sytenia.entity.TenorGifObject
import com.sytenia.entity.TopBannerEntity
import com.sytenia.entity.UserEntity
import com.sytenia.entity.YoutubeChannelItemEntity
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.entity.GooglePlayItemEntity as IconOption
import com.sytenia.ui.create.IconOptionCallback
import com.sytenia.ui.create.IconsetAdapter
import com.sytenia.ui.create.IconOptionCallback as PlayItemCallback
import com.sytenia.ui.group.edit.EditImageActivity
import com.sytenia.ui.home.HomeFragment
import com.sytenia.ui.home.ShopFragment
import com.sytenia.ui.home.ShopListActivity
import com.sytenia.ui.setting.SettingFragment
import com.sytenia.ui.walkthrough.WalkthroughActivity
import androidx.appcompat.app.AlertDialog as AlertDialog2
import drawing.ShapeBuilder
import media.MediaHelper as TextEditorLauncher
import androidx.activity.result.PickVisualMediaRequest
import callbacks.ResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import kotlin.jvm.internal.M_2
import kotlin.jvm.internal.Ref
import listeners.TextEditorListener
import app.strings.MessageDialogHelper as LoadingIndicator
import L7.DebugLogger
import viewer.PhotoViewerLauncher

/**
 * Each code expects fixed runtime types for target and payload. A mismatched pair throws
 * ClassCastException at the branch's first cast, and any code outside 0 to 28 is handled as a
 * sticker tap.
 */
class ClickActionListener(
    val actionType: Int,
    val target: Any?,
    val payload: Any?,
) : View.OnClickListener {

    // Toggles a reminder's done state from its checkbox; the adapter argument is not used
    constructor(reminder: Reminder, holder: ReminderViewHolder, adapter: MultiTypeAdapter) :
            this(6, reminder, holder)

    /**
     * view may be null here. Only branches 8 and 9 use it, and both assert it is non-null, so a
     * null view throws NullPointerException there.
     */
    override fun onClick(view: View?) {
        when (actionType) {
            0 -> {
                // Branch 0 comes from ItemViewHolder. The adapter's data holds the editor
                // activity, and its extra holds the ToolInfo list, indexed by the holder's layout
                // position.
                val owner = target as MultiTypeAdapter
                val holder = payload as ItemViewHolder
                val adapter = owner.data as EditImageActivity
                val itemData = owner.extra as ArrayList<*>
                val action = (itemData.get(holder.layoutPosition) as ToolInfo).toolType

                when (action) {
                    // Brush shows the overlay with dragging turned off. The activity and the
                    // overlay get the same new ShapeBuilder, so each brush selection starts from a
                    // fresh builder that both share.
                    ToolType.BRUSH -> {
                        val session = adapter.editState
                        session?.overlay?.apply {
                            isOverlayVisible = true
                            isDragEnabled = false
                            visibility = View.VISIBLE
                        }
                        val builder = ShapeBuilder()
                        adapter.shapeBuilder = builder
                        adapter.editState?.overlay?.setCurrentShapeBuilder(builder)
                        adapter.titleView?.setText(2132017781)

                        val dialog = adapter.brushDialog
                        // The isAdded check keeps the same dialog fragment from being shown again
                        // while it is still attached, which FragmentManager would reject.
                        if (dialog != null && !dialog.isAdded) {
                            dialog.show(adapter.supportFragmentManager, dialog.tag)
                        }
                    }

                    ToolType.TEXT -> {
                        val textEditor = TextEditorLauncher.showTextEditor(adapter)
                        textEditor.pendingTask = TextEditorListener(adapter, 8)
                    }

                    // Mosaic also makes the overlay visible but turns dragging on. Unlike brush,
                    // it leaves the view's visibility and the current shape builder unchanged.
                    ToolType.MOSAIC -> {
                        val session = adapter.editState
                        session?.overlay?.apply {
                            isOverlayVisible = true
                            isDragEnabled = true
                        }
                        adapter.titleView?.setText(2132017777)
                    }

                    ToolType.CROP -> {
                        // Crop starts from a media picker request limited to still images, so
                        // videos cannot be chosen.
                        adapter.clickDispatcher.dispatch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    }

                    else -> {}
                }
            }

            // Branches 1 to 3 follow one pattern on three screens. For any launcher type except
            // HomeType.X they only hide the progress view. For X they show a message dialog with
            // payload as its text and one button whose callback belongs to that screen.
            1 -> {
                val owner = target as HomeFragment
                val data = payload as String
                val context = owner.requireContext()
                if (AppUtils.getLauncherType(context) != HomeType.X) {
                    // binding!! throws if the fragment's binding is already null.
                    owner.binding!!.progress.visibility = View.GONE
                } else {
                    val builder1 =
                        AlertDialogBuilder(
                            "",
                            data,
                            DialogStyle.DIALOG,
                            true,
                        )
                    builder1.addAction(
                        DialogAction(
                            AppStrings.getString(2132017719),
                            ButtonStyle.DEFAULT,
                            FragmentCallback(owner, 11)
                        )
                    )
                    // If the fragment is detached, its activity is null and this cast throws.
                    builder1.show(owner.activity as AppCompatActivity)
                }
            }

            2 -> {
                // Same as branch 1 for the shop screen, with callback code 14 instead of 11.
                val owner = target as ShopFragment
                val data = payload as String
                val context = owner.requireContext()
                if (AppUtils.getLauncherType(context) != HomeType.X) {
                    owner.binding!!.progress.visibility = View.GONE
                } else {
                    val builder1 =
                        AlertDialogBuilder(
                            "",
                            data,
                            DialogStyle.DIALOG,
                            true,
                        )
                    builder1.addAction(
                        DialogAction(
                            AppStrings.getString(2132017719),
                            ButtonStyle.DEFAULT,
                            FragmentCallback(owner, 14)
                        )
                    )
                    builder1.show(owner.activity as AppCompatActivity)
                }
            }

            3 -> {
                val activity = target as ShopListActivity
                val data = payload as String
                if (AppUtils.getLauncherType(activity) != HomeType.X) {
                    activity.binding.progress.visibility = View.GONE
                } else {
                    val builder1 =
                        AlertDialogBuilder(
                            "",
                            data,
                            DialogStyle.DIALOG,
                            true,
                        )
                    // Same dialog as above, but the button is handled by ShopListCallback for the
                    // list activity.
                    builder1.addAction(
                        DialogAction(
                            AppStrings.getString(2132017719),
                            ButtonStyle.DEFAULT,
                            ShopListCallback(activity)
                        )
                    )
                    builder1.show(activity)
                }
            }

            // loaded flips and the icon shows the new state. If it was true, it becomes false and
            // the first icon is set; otherwise it becomes true and the second icon is set.
            4 -> {
                val dialog = target as HelpDialogFragment
                val button = payload as MaterialButton
                val wasChecked = dialog.loaded
                dialog.loaded = !wasChecked
                if (wasChecked) {
                    button.setIconResource(2131231808)
                } else {
                    button.setIconResource(2131231003)
                }
            }

            // The stored value is whatever loaded holds at this tap, so the toggle in branch 4
            // decides what is saved.
            5 -> {
                val dialog = target as HelpDialogFragment
                val prefKey = payload as PrefKey
                val dontShowAgain = dialog.loaded
                val key = prefKey.name
                val context = android.support.v4.media.session.b_2.appContext()
                val sharedPreferences: SharedPreferences? =
                    context.getSharedPreferences("widgetclubapp", 0)
                if (sharedPreferences != null) {
                    com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, key, dontShowAgain)
                }
                // The dialog is dismissed even when no preferences object was obtained.
                dialog.dismiss()
            }

            6 -> {
                val reminder = target as Reminder
                val holder = payload as ReminderViewHolder
                // done takes the checkbox's state after the click, read through the holder's
                // binding.
                reminder.done = (holder.binding.fourth as CheckBox).isChecked
                val db = ReminderDbHelper(holder.itemView.context)
                db.saveReminder(reminder)
                // Runs after the save, so any widget that reads saved reminders sees the new
                // state.
                WidgetStore.updateAllWidgets(holder.itemView.context)
            }

            7 -> {
                val dialog = target as AlertDialog2
                val fragment = payload as SettingFragment
                // The dialog is closed before account deletion starts, which is called with an
                // empty argument.
                dialog.dismiss()
                fragment.deleteAccount("")
            }

            8 -> {
                val walkAction = target as Ref.IntRef
                val activity = payload as WalkthroughActivity
                val clicked = view!!
                // Disabling the view blocks repeat taps during the 100 ms press animation. The
                // next walkthrough step runs from the animation's end action and receives the
                // shared IntRef.
                clicked.isEnabled = false
                clicked.animate()
                    .scaleX(0.95f)
                    .scaleY(0.95f)
                    .setDuration(100)
                    .withEndAction(WalkthroughStepAction(clicked, walkAction, activity, 0))
                    .start()
            }

            9 -> {
                val lastClickTime = target as Ref.LongRef
                val action = payload as ResultCallback
                try {
                    // Ignores clicks that follow the previous one within a second
                    val currentTimeMillis = System.currentTimeMillis()
                    // Example with the ref starting at 0: a click at t=5000 runs and stores 5000.
                    // A click at 5800 (gap 800) is ignored. A click at 6100 (gap 1100) runs and
                    // stores 6100.
                    if (currentTimeMillis - lastClickTime.element > 1000L) {
                        // The time is stored before the action runs, so a click whose action
                        // throws still opens a new one-second window. The exception is printed and
                        // not rethrown.
                        lastClickTime.element = currentTimeMillis
                        action.invoke(view!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            10 -> {
                val settingsOpened = target as Ref.BooleanRef
                val context: Context = payload as AppCompatActivity
                // The flag is set before the settings screen starts, so anyone sharing the
                // BooleanRef already sees true once it opens.
                settingsOpened.element = true
                val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
                // Opens the system notification-listener settings in its own task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }

            11 -> {
                val renderer = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.f_2
                val data = payload as String
                renderer.a.a(data)
            }

            12 -> {
                val owner = target as MultiTypeAdapter
                val option = payload as IconOption
                (owner.extra as IconOptionCallback).invoke(option)
            }

            13 -> {
                val activity = target as DIYWebViewActivity
                val button = payload as Button
                // The confirm listener is installed before the script runs. evaluateJavascript
                // runs asynchronously and its result is ignored because the callback is null, and
                // the button hides without waiting for it.
                activity.setOnConfirmListener(com.moloco.sdk.internal.d_2(button, 21))
                activity.webView.evaluateJavascript("(function() { confirmPreviewEdit(); })();", null)
                button.visibility = View.GONE
            }

            14 -> {
                val activity = target as DIYWebViewActivity
                val container = payload as FrameLayout
                // Leaving recording: the safe call skips the cancel when no job is pending. Then
                // the container hides, the menu, top bar and button return, and the page is told
                // that recording is off.
                activity.pendingBackgroundJob?.cancel(null)
                container.visibility = View.GONE
                activity.bottomMenuView.visibility = View.VISIBLE
                activity.topBar.visibility = View.VISIBLE
                activity.unusedButton?.visibility = View.VISIBLE
                activity.runJavascript("setRecordingState(false);")
            }

            15 -> {
                val entity = target as TopBannerEntity
                val adapter = payload as RecyclerAdapter
                val link = entity.url
                NavigationHelper.openUrl(adapter.context as Context, link)
            }

            16 -> {
                val adapter = target as RecyclerAdapter
                val holder = payload as GenericViewHolder
                // Nothing happens when there is no listener. Otherwise the holder's position
                // indexes mDrawables: position 2 in [5, 9, 7] calls onSelected(7).
                val eventListener = adapter.mData as IndexCallback?
                if (eventListener != null) {
                    val positionMessage =
                        ((adapter.mDrawables as ArrayList<*>).get(holder.adapterPosition) as Number).toInt()
                    eventListener.onSelected(positionMessage)
                }
            }

            17 -> {
                val owner = target as MultiTypeAdapter
                val entity = payload as UserEntity
                openUserPage(owner.data as Context, entity)
            }

            18 -> {
                val adapter = target as PreviewAdapter
                val url = payload as String
                PhotoViewerLauncher.open(adapter.context, url)
            }

            19 -> {
                val adapter = target as RecordBackgroundAdapter
                val entity = payload as RecordBackgroundEntity
                val context = adapter.context
                // The dialog has a title and no message, plus four actions. The first three are
                // RecordBackgroundAction variants 0 to 2, bound to this adapter, context and
                // entity. The fourth goes through ActionDispatcher with code 3.
                val builder1 =
                    AlertDialogBuilder(
                        AppStrings.getString(2132018269),
                        "",
                        DialogStyle.DIALOG,
                        true,
                    )
                builder1.addAction(
                    DialogAction(
                        AppStrings.getString(2132018261),
                        ButtonStyle.DEFAULT,
                        RecordBackgroundAction(adapter, context, entity, 0)
                    )
                )
                builder1.addAction(
                    DialogAction(
                        AppStrings.getString(2132018262),
                        ButtonStyle.DEFAULT,
                        RecordBackgroundAction(adapter, context, entity, 1)
                    )
                )
                builder1.addAction(
                    DialogAction(
                        AppStrings.getString(2132018259),
                        ButtonStyle.DEFAULT,
                        RecordBackgroundAction(adapter, context, entity, 2)
                    )
                )
                builder1.addAction(
                    DialogAction(
                        AppStrings.getString(2132018260),
                        ButtonStyle.DEFAULT,
                        ActionDispatcher(3, adapter, entity)
                    )
                )
                builder1.show(adapter.context as AppCompatActivity)
            }

            20 -> {
                val binding = target as SlotImageBinding
                val context = payload as Context
                // Clears the shared background bitmap and this slot's preview.
                // LocalBroadcastManager then delivers reloadEditWidget only to receivers
                // registered in this process.
                WidgetStore.backgroundBitmap = null
                (binding.clearButton as MaterialButton).visibility = View.GONE
                (binding.imageView as ImageView).setImageBitmap(null)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("reloadEditWidget"))
            }

            21 -> {
                val adapter = target as SearchResultAdapter
                val entity = payload as SearchEntity
                // Branches 21, 24 and 26 all route a tapped SearchEntity through
                // handleSearchEntity and differ only in which adapter supplies the context.
                NavigationHelper.handleSearchEntity(adapter.mContext, entity)
            }

            22 -> {
                val owner = target as MultiTypeAdapter
                val gif = payload as TenorGifObject
                (owner.extra as ResultCallback).invoke(gif)
            }

            23 -> {
                val adapter = target as IconsetAdapter
                val entity = payload as GroupListEntity
                openGroupDetail(adapter.context, entity)
            }

            24 -> {
                val adapter = target as SearchListAdapter
                val entity = payload as SearchEntity
                NavigationHelper.handleSearchEntity(adapter.mContext, entity)
            }

            25 -> {
                val adapter = target as ShopPreviewAdapter
                val code = (payload as ShopPreviewImage).itemId
                DebugLogger.log(arrayOf<Any?>())
                // The timed loading dialog is shown first because the Firestore get below
                // completes asynchronously. The result reaches the adapter through
                // SuccessDispatcher with code 24, or through FailureAction on error.
                LoadingIndicator.instance.showTimedDialog(adapter.activity)
                val task = FirestoreProvider.firestore.collection("items").document(code).get()
                task.addOnSuccessListener(SuccessDispatcher(ItemFetchCallback(adapter), 24))
                    .addOnFailureListener(FailureAction(adapter))
            }

            26 -> {
                val adapter = target as CategorySearchAdapter
                val entity = payload as SearchEntity
                NavigationHelper.handleSearchEntity(adapter.context, entity)
            }

            27 -> {
                val entity = target as GooglePlayItemEntity
                val adapter = payload as SearchResultAdapter
                entity.toString()
                DebugLogger.log(arrayOf<Any?>())
                // Without a listener, the tap has no effect beyond the log call.
                val listener = adapter.listener as PlayItemCallback?
                listener?.invoke(entity)
            }

            28 -> {
                val adapter = target as SearchResultAdapter
                val entity = payload as YoutubeChannelItemEntity
                val listener =
                    adapter.listener as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2?
                listener?.invoke(entity)
            }

            else -> {
                // Catch-all branch: the target must be a sticker MultiTypeAdapter, whose data is
                // the sticker tap callback.
                val owner = target as MultiTypeAdapter
                val entity = payload as StickerEntity
                (owner.data as (StickerEntity) -> Unit).invoke(entity)
            }
        }
    }
}
