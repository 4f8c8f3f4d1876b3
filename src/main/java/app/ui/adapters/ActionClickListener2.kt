/*
 * Turns a fixed integer action code into a click response. Codes 0 to 4 each send one local
 * broadcast with a fixed action string and stop there. Any other code builds an iOS-style reminder
 * dialog whose buttons hand off to ActionHandler. The stored context is used to get the broadcast
 * manager, and in the dialog case it is also cast to AppCompatActivity to show the dialog.
 */
package app.ui.adapters

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.alert.AlertDialogBuilder
import text.StringUtils as StringUtils2
import app.actions.ActionHandler
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.ui.WidgetUtils
import com.sytenia.R

class ActionClickListener2(
    val context: Context,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("openFlipImagePicker"))
                return  // 直接返回，不执行后面的代码
            }
            1 -> {
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("openGifPicker"))
                return  // 直接返回
            }
            2 -> {
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("clearGifSelection"))
                return  // 直接返回
            }
            3 -> {
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("openImagePicker"))
                return  // 直接返回
            }
            // Codes 3 and 4 send the same openImagePicker broadcast, so a receiver cannot tell
            // them apart.
            4 -> {
                LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(Intent("openImagePicker"))
                return  // 直接返回
            }
            else -> {
                // 默认情况：显示对话框
                val dialog = AlertDialogBuilder(
                    WidgetUtils.getAppString(R.string.reminder_title),
                    "",
                    DialogStyle.IOS,
                    true
                )

                dialog.addAction(
                    DialogAction(
                        WidgetUtils.getAppString(R.string.vip_name),
                        ButtonStyle.DEFAULT,
                        ActionHandler(context, 3)
                    )
                )

                // When Build.MANUFACTURER equals realme, ignoring case, the second button
                // (ActionHandler code 4) is left out and only the code 3 button remains.
                if (!StringUtils2.equalsIgnoreCase(Build.MANUFACTURER, "realme")) {
                    dialog.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.item_name),
                            ButtonStyle.DEFAULT,
                            ActionHandler(context, 4)
                        )
                    )
                }

                // Precondition: context must be an AppCompatActivity, otherwise this cast throws
                // ClassCastException.
                dialog.show(context as androidx.appcompat.app.AppCompatActivity)
            }
        }
    }
}
