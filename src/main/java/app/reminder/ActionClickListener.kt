/*
 * Routes several unrelated click actions through one View.OnClickListener, choosing the action by
 * the integer selector and casting the three untyped payloads back to the types that action
 * expects. Whoever builds a listener must pass payloads in the order and types its selector's
 * branch casts to, or the click fails with a ClassCastException rather than at construction. The
 * branches open a reminder popup menu, copy part of an image picker dialog into a bitmap, or save
 * widget, font or birthday choices. The saving branches share WidgetStore and broadcast a reload
 * intent so other screens redraw.
 */
package app.reminder

import errors.UnhandledCaseException as ErrorException

import app.ui.mixed.MultiTypeAdapter
import app.ui.mixed.PixelCopyCallback

import app.widget.FortuneRepository
import app.widget.SignInfo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.b_2
import android.view.PixelCopy
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.applovin.impl.sdk.k
import com.applovin.impl.u1_2
import com.sytenia.R
import com.sytenia.ui.create.CreateIconsetActivity
import com.sytenia.ui.reminder.MainReminderActivity

import java.util.Date

import kotlin.jvm.internal.Ref

import app.ui.adapters.AnimateItem
import app.ui.adapters.AnimationItem
import app.ui.adapters.BatteryIconHolder
import app.ui.adapters.ConstraintRowHolder2
import app.ui.adapters.MemoGridHolder
import app.ui.adapters.MenuItemAdapter
import app.ui.adapters.RotationEffect
import app.ui.adapters.ShapeEffect
import app.ui.WidgetUtils

import app.ui.WidgetUtils as AppResources

import app.binding.DialogImagePickerBinding

import app.constants.Constants

import app.detail.BirthdayDialogFragment
import app.detail.handlers.LambdaDispatcher

import androidx.appcompat.app.AlertDialog as AlertDialog2

import app.logging.AppLoggingClass

import app.prefs.PrefsUtils

import app.widget4.FontQuery
import app.widget4.WidgetStore

import com.sytenia.entity.BatteryPhotoIconType
import com.sytenia.entity.WidgetMemoGridPosition
import com.sytenia.entity.WidgetOptionKey

// Shared click listener; the selector picks which action runs with the three payloads.
class ActionClickListener(val payload1: Any?, val payload2: Any?,
    val payload3: Any?, val selector: Int) : View.OnClickListener {

    /**
     * The Int argument is not kept; the payloads stay in the order adapter, reminder, holder that
     * branch 0 casts back.
     */
    constructor(b: MultiTypeAdapter, c1: Reminder, d: ReminderViewHolder, i: Int) :
        this(payload1 = b, payload2 = c1, payload3 = d, selector = 0)

    /**
     * Reorders the arguments so payload1 is the adapter, payload2 the font and payload3 the row
     * holder, the order branch 6 casts them in.
     */
    constructor(b: MenuItemAdapter, i: Int, c1: FontQuery, d: ConstraintRowHolder2) :
        this(b, c1, d, 6)

    /**
     * Payload order differs between branches: 4 and 5 take the option value first, the context
     * second and the holder third, while 0, 3 and 6 take the adapter first.
     */
    override fun onClick(view: View) {
        when (selector) {
            0 -> {
                val b = payload1 as MultiTypeAdapter
                val c1 = payload2 as Reminder
                val d = payload3 as ReminderViewHolder
                val activity = b.data as MainReminderActivity
                // The popup is anchored on binding.fifth cast to ImageView, and item clicks go to
                // ReminderMenuListener with the activity and this reminder.
                val popup = PopupMenu(activity, d.binding.fifth as ImageView)
                popup.menuInflater.inflate(R.menu.reminder_menu, popup.menu)
                popup.setOnMenuItemClickListener(ReminderMenuListener(activity, c1))
                popup.show()
            }
            1 -> {
                val b = payload1 as u1_2
                val c1 = payload2 as Activity
                val d = payload3 as k
                u1_2.X(b, c1, d, view)
            }
            2 -> {
                val b = payload1 as AlertDialog2
                val c1 = payload2 as CreateIconsetActivity
                val d = payload3 as DialogImagePickerBinding
                val defaultValue2 = CreateIconsetActivity.Companion.defaultValue2
                // A dialog with no window yet makes the click do nothing.
                val window = b.window ?: return
                val imageGrid = d.imageGrid
                val lambdaDispatcher = LambdaDispatcher(27, b, c1)
                // Copy the image grid's area of the dialog window into a bitmap
                val bitmap = Bitmap.createBitmap(imageGrid.width, imageGrid.height, Bitmap.Config.ARGB_8888)
                val location = IntArray(2)
                imageGrid.getLocationInWindow(location)

                // The rect is in window coordinates: a grid at (40, 200) sized 300 by 500 gives
                // Rect(40, 200, 340, 700).
                val rect = Rect(location[0], location[1],
                    location[0] + imageGrid.width, location[1] + imageGrid.height)
                val pixelCopyCallback = PixelCopyCallback(1, lambdaDispatcher, bitmap)
                val mainLooper = Looper.getMainLooper()
                // PixelCopy works asynchronously, so the bitmap is only filled when the callback
                // runs on the main looper; the callback gets the bitmap and the dispatcher that
                // holds the dialog and activity.
                PixelCopy.request(window, rect, bitmap, pixelCopyCallback, Handler(mainLooper))
            }
            3 -> {
                val b = payload1 as MultiTypeAdapter
                val c1 = payload2 as AnimateItem
                val d = payload3 as Context
                // Only these three item kinds map to an animation option, and any other kind
                // throws.
                when (c1) {
                    is RotationEffect -> {
                        WidgetStore.options.setAnimateRotateType(c1.type)
                    }
                    is AnimationItem -> {
                        WidgetStore.options.setAnimateAnimationType(c1.type)
                    }
                    is ShapeEffect -> {
                        WidgetStore.options.setAnimateShapeType(c1.type)
                    }
                    else -> throw ErrorException(19, false)
                }
                // The option is stored before the broadcast so the edit widget reloads with it,
                // and the list is then redrawn to show the new selection.
                LocalBroadcastManager.getInstance(d)
                    .sendBroadcast(Intent("reloadEditWidget"))
                b.notifyDataSetChanged()
            }
            4 -> {
                val d: BatteryPhotoIconType = payload1 as BatteryPhotoIconType
                val c1 = payload2 as Context
                val b: BatteryIconHolder = payload3 as BatteryIconHolder

                // The options are copied onto the current record before the reload broadcast, so
                // the reload sees the new icon type.
                WidgetStore.options.putOption(d.rawValue, WidgetOptionKey.BATTERY_ICON_TYPE)
                WidgetStore.currentRecord.setOptions(WidgetStore.options)
                WidgetUtils.sendReloadBroadcast(c1)
                b.populateIcons()
            }
            5 -> {
                val d: WidgetMemoGridPosition = payload1 as WidgetMemoGridPosition
                val c1 = payload2 as Context
                val b = payload3 as MemoGridHolder

                // The grid position is written under the BATTERY_TEXT_POSITION key.
                WidgetStore.options.putOption(d.rawValue, WidgetOptionKey.BATTERY_TEXT_POSITION)
                WidgetStore.currentRecord.setOptions(WidgetStore.options)
                WidgetUtils.sendReloadBroadcast(c1)
                b.bindGrid()
            }
            6 -> {
                val b = payload1 as MenuItemAdapter
                val c1 = payload2 as FontQuery
                val d = payload3 as ConstraintRowHolder2

                // RecyclerView rebinds on a later layout pass, so the rows still see the font name
                // set on the next line.
                b.notifyDataSetChanged()
                WidgetStore.fontName = c1.name
                // The stored typeface is whatever the clicked row's label TextView rendered with.
                WidgetStore.mainFont = (d.binding.label as TextView).typeface
                LocalBroadcastManager.getInstance(b.context)
                    .sendBroadcast(Intent("reloadEditWidget"))
            }
            else -> {
                // The refs hold the date and sign chosen in the birthday dialog; either may still
                // be null.
                val dateRef = payload1 as Ref.ObjectRef<Date?>
                val fragment = payload2 as BirthdayDialogFragment
                val signRef = payload3 as Ref.ObjectRef<SignInfo?>

                val date = dateRef.element
                // Nothing is saved without a date, the sign and the follow-up steps need a sign as
                // well, and the dialog is dismissed in every case.
                if (date != null) {
                    PrefsUtils.writeDatePref(date, "birthday")
                    val sign = signRef.element
                    if (sign != null) {
                        PrefsUtils.writeStringPref(sign.name, Constants.signKey)
                        LocalBroadcastManager.getInstance(b_2.appContext())
                            .sendBroadcast(Intent("reloadBirthday"))
                        Toast.makeText(fragment.requireContext(),
                            AppResources.getAppString(R.string.birthday_saved_to_widget_message), 0).show()
                        // After saving, the fortune is fetched again so it matches the new sign.
                        FortuneRepository.fetchFortune(AppLoggingClass(9),
                            true as Boolean)
                    }
                }
                fragment.dismiss()
            }
        }
    }
}
