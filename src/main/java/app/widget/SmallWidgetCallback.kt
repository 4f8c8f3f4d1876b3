/*
 * Drives the small widget configure screen's callbacks. When created with callbackId 0, it takes
 * the picked color scheme and passes it through two gates. On API 30 and below, a restricted
 * active style shows an alert; on API 31 and above, a missing exact-alarm permission shows a
 * prompt. If both gates pass, it stores the scheme, redraws the widget through WidgetSmall and
 * closes the activity with an OK result. The prompt's OK button holds a new instance with
 * callbackId 1, which opens the system exact-alarm settings page.
 */
package app.widget

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Build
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
import com.sytenia.widget.SmallAppWidgetConfigureActivity
import com.sytenia.widget.WidgetSmall

class SmallWidgetCallback(
    val activity: SmallAppWidgetConfigureActivity,
    val callbackId: Int
) : (Any?) -> Unit {
    /**
     * Expects an Int scheme when callbackId is 0 and a DialogAction otherwise; any other type
     * throws ClassCastException at the cast.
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
                    // The scheme is loaded for this widget size into a fresh model, which is then
                    // asked whether its active style is restricted. If it is, the flow stops
                    // before anything is stored.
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
                    // Only reached on API 31 and above, where canScheduleExactAlarms exists. If
                    // the permission is granted or the service is null, the save proceeds.
                    if (alarmManager != null && alarmManager.canScheduleExactAlarms().not()) {
                        val message = WidgetUtils.getAppString(R.string.allow_app_to_set_alarm_in_background)
                        try {
                            val d = AlertDialogBuilder("", message, DialogStyle.DIALOG, true)
                            d.addAction(DialogAction(WidgetUtils.getAppString(R.string.btn_ok).toString(), ButtonStyle.DEFAULT, SmallWidgetCallback(activity, 1)))
                            d.show(activity as androidx.appcompat.app.AppCompatActivity)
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
                    editor.commit()
                }
                AppLogger.logger.debug()
                val appWidgetManager = AppWidgetManager.getInstance(activity)
                val smallWidget = WidgetSmall()
                smallWidget.loadAndUpdateWidget(activity, appWidgetManager, activity.appWidgetId, scheme)
                val resultIntent = Intent()
                resultIntent.putExtra("appWidgetId", activity.appWidgetId)
                // The result must be set before finish, so the host receives RESULT_OK (-1) and
                // the widget id.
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
