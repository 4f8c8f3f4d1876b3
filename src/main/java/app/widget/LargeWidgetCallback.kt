/*
 * Handles results from the large widget configuration screen. Type 0 receives the chosen size. It
 * may stop early to show a dialog: a restricted style on API 30 or lower, or a missing exact-alarm
 * permission on 31 or higher. Otherwise it saves the size in shared preferences, updates the
 * widget, returns RESULT_OK with the widget id and finishes. Any other type serves as the dialog
 * button handler that opens the system exact-alarm settings page.
 */
package app.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Build
import app.alert.AlertDialogBuilder
import app.constants.Constants
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.logging2.CodecCallbacks
import app.startup.ActionEvent
import app.ui.WidgetUtils
import androidx.core.content.ContextCompat as ColorCompat
import com.mbridge.msdk.video.signal.communication.b_2
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.LargeAppWidgetConfigureActivity
import com.sytenia.widget.WidgetLarge
import kotlin.collections.c_2

class LargeWidgetCallback(
    private val activity: LargeAppWidgetConfigureActivity,
    private val type: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                val size = p1 as Int
                // The two SDK checks never overlap: API 30 or lower checks only the style
                // restriction, and 31 or higher checks only alarm permission.
                if (Build.VERSION.SDK_INT <= 30) {
                    val model = WidgetSetModel()
                    model.loadWidget(activity, size, activity.widgetSize.name)
                    val s = model.activeStyle
                    // A restricted style shows the dialog and returns without setting a result or
                    // finishing, so the screen stays open.
                    if (s.isRestricted()) {
                        val title = WidgetUtils.getAppString(2132017204)
                        val message = WidgetUtils.getAppString(2132017203)
                        val dialog = AlertDialogBuilder(
                            title,
                            message,
                            DialogStyle.DIALOG,
                            true
                        )
                        val action = DialogAction(
                            WidgetUtils.getAppString(2132018077),
                            ButtonStyle.DEFAULT,
                            ActionEvent(14)
                        )
                        dialog.addAction(action)
                        dialog.show(activity)
                        return
                    }
                }
                if (Build.VERSION.SDK_INT >= 31) {
                    val alarmManager = ColorCompat.getSystemService(
                        activity,
                        AlarmManager::class.java
                    )
                    // If the alarm service is null, the permission check is skipped and the save
                    // goes ahead.
                    if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                        val message = WidgetUtils.getAppString(2132017197)
                        // If building or showing the dialog throws, the error is relayed and the
                        // method returns without saving.
                        try {
                            val dialog = AlertDialogBuilder(
                                "",
                                message,
                                DialogStyle.DIALOG,
                                true
                            )
                            val action = DialogAction(
                                WidgetUtils.getAppString(2132018077),
                                ButtonStyle.DEFAULT,
                                LargeWidgetCallback(activity, 1)
                            )
                            dialog.addAction(action)
                            dialog.show(activity)
                            return
                        } catch (e: Exception) {
                            CodecCallbacks.relayEmpty()
                            return
                        }
                    }
                }
                val format = Constants.WIDGET_SELECTION_KEY_FORMAT
                val keyWidgetId = activity.appWidgetId
                // The key template is filled with two arguments: the widget size name and the
                // widget id.
                val key = c_2.format(
                    arrayOf(activity.widgetSize.name, keyWidgetId.toString()), 2, format, "format(...)", "forKey"
                )
                val value = b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
                // If the preferences come back null, the size is not stored, but the widget is
                // still updated and the activity still finishes.
                if (value != null) {
                    val editor = value.edit()
                    editor.putInt(key, size)
                    // commit writes synchronously, so the stored value is in place before the
                    // widget update below runs.
                    editor.commit()
                }
                CodecCallbacks.relayFourth()
                val appWidgetManager = AppWidgetManager.getInstance(activity)
                val widget = WidgetLarge()
                val widgetId = activity.appWidgetId
                widget.loadAndUpdateWidget(activity, appWidgetManager, widgetId, size)
                val intent = Intent()
                val resultWidgetId = activity.appWidgetId
                // A configure activity returns RESULT_OK (-1) with the appWidgetId extra; the
                // launcher uses this to accept the new widget.
                intent.putExtra("appWidgetId", resultWidgetId)
                activity.setResult(-1, intent)
                activity.finish()
                return
            }
            else -> {
                // p1 is the dialog action that was pressed; this branch only opens the settings
                // page.
                val action = p1 as DialogAction
                val intent = Intent()
                // This action string is the system intent for the exact-alarm permission screen.
                intent.setAction("android.settings.REQUEST_SCHEDULE_EXACT_ALARM")
                activity.startActivity(intent)
                return
            }
        }
    }
}
