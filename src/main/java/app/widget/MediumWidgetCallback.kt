/*
 * Handles the two callbacks of the medium widget configure screen. With callbackId 0 it receives
 * the chosen color scheme and runs two gates in order: a restricted-style alert on API 30 and
 * below, then an exact-alarm permission prompt on API 31 and up. Only when both pass does it save
 * the scheme, redraw the widget and finish the activity with an OK result. The prompt's button
 * carries a second instance with callbackId 1, and calling that instance opens the system
 * exact-alarm settings screen instead.
 */
package app.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.alert.AlertDialogBuilder
import app.constants.Constants
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.logging.AppLogger
import app.startup.ActionEvent
import app.ui.WidgetUtils
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.MediumAppWidgetConfigureActivity
import com.sytenia.widget.WidgetMedium

class MediumWidgetCallback(
    val activity: MediumAppWidgetConfigureActivity,
    val callbackId: Int
) : (Any?) -> Unit {
    /**
     * The argument's type depends on callbackId: an Int scheme for 0 and a DialogAction for any
     * other id. A value of the wrong type fails the cast with ClassCastException.
     */
    override fun invoke(colorScheme: Any?) {
        when (callbackId) {
            0 -> {
                val scheme = colorScheme as Int
                val context = activity
                // Android 11 (API 30) or below: check whether the widget is blocked
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    val widgetSetModel = WidgetSetModel()
                    widgetSetModel.loadWidget(activity, scheme, activity.widgetSize.name)
                    // Returning here leaves the activity open, with nothing saved and the widget
                    // not updated.
                    if (widgetSetModel.getActiveStyle().isRestricted()) {
                        val d = AlertDialogBuilder(
                            WidgetUtils.getAppString(R.string.alert),
                            WidgetUtils.getAppString(R.string.widgets_deactivated_message),
                            DialogStyle.DIALOG,
                            true
                        )
                        d.addAction(DialogAction(WidgetUtils.getAppString(R.string.btn_ok).toString(), ButtonStyle.DEFAULT, ActionEvent(14)))
                        d.show(activity)
                        return
                    }
                }
                // Exact alarm check
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val alarmManager = ContextCompat.getSystemService(context, AlarmManager::class.java)
                    // A null AlarmManager skips the prompt and lets the save go ahead.
                    if (alarmManager != null && alarmManager.canScheduleExactAlarms().not()) {
                        val message = WidgetUtils.getAppString(R.string.allow_app_to_set_alarm_in_background)
                        try {
                            val d = AlertDialogBuilder("", message, DialogStyle.DIALOG, true)
                            d.addAction(DialogAction(WidgetUtils.getAppString(R.string.btn_ok).toString(), ButtonStyle.DEFAULT, MediumWidgetCallback(activity, 1)))
                            d.show(activity as AppCompatActivity)
                            return
                        } catch (exception: Exception) {
                            AppLogger.logger.error()
                            return
                        }
                    }
                }
                // All checks pass — save the selection, update the widget and finish
                val key = String.format(Constants.WIDGET_KEY_FORMAT, activity.widgetSize.name, activity.appWidgetId.toString())
                val sharedPrefs = MyApp.instance.getSharedPreferences("widgetclubapp", 0)
                sharedPrefs?.let {
                    val editor = it.edit()
                    editor.putInt(key, scheme)
                    // commit writes synchronously, so the value is stored before the widget is
                    // redrawn.
                    editor.commit()
                }
                AppLogger.logger.debug()
                val appWidgetManager = AppWidgetManager.getInstance(activity)
                val mediumWidget = WidgetMedium()
                mediumWidget.loadAndUpdateWidget(activity, appWidgetManager, activity.appWidgetId, scheme)
                val resultIntent = Intent()
                resultIntent.putExtra("appWidgetId", activity.appWidgetId)
                // -1 is RESULT_OK. Together with the appWidgetId extra, it tells the host to keep
                // the newly placed widget.
                activity.setResult(-1, resultIntent)
                activity.finish()
                return
            }
            else -> {
                val action = colorScheme as DialogAction
                val context = activity
                val intent = Intent()
                intent.action = "android.settings.REQUEST_SCHEDULE_EXACT_ALARM"
                context.startActivity(intent)
                return
            }
        }
    }
}
