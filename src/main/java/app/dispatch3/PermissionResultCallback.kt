/*
 * Handles the map of permission names to granted flags that a multiple-permission request returns
 * to the settings fragment. Mode 0 handles location: with fine access it fetches the last known
 * location and forwards it through SettingActionHandler action 25; otherwise it shows one of two
 * toasts, depending on whether coarse access was granted. Any other mode walks every entry,
 * offering a dialog and a toast for each denied permission, and refreshing the fragment and
 * showing a toast for each granted one.
 */
package app.dispatch3

import app.alert.AlertDialogBuilder as CustomAlertDialog
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.json.SuccessDispatcher
import app.ui.WidgetUtils
import com.google.android.gms.location.LocationServices
import com.sytenia.R
import com.sytenia.ui.setting.SettingFragment
import java.util.Objects
import logging.LoggerHolder
import androidx.activity.result.ActivityResultCallback as ResultCallback
import app.dispatch3.SettingActionHandler as SettingActionCallback

class PermissionResultCallback(
    private val fragment: SettingFragment,
    private val mode: Int
) : ResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        when (this.mode) {
            0 -> {
                val locationProvider = LocationServices.getFusedLocationProviderClient(fragment.requireActivity())
                // getOrDefault treats a permission missing from the map as denied.
                if (result.getOrDefault("android.permission.ACCESS_FINE_LOCATION", false)) {
                    val location = locationProvider.lastLocation
                    val locationSuccessListener = SettingActionCallback(fragment, 25)
                    // lastLocation is a Task with only a success listener, so its result reaches
                    // the handler only when the task succeeds.
                    location.addOnSuccessListener(SuccessDispatcher(locationSuccessListener, 8))
                    locationProvider.locationAvailability
                } else {
                    val context: Context
                    val messageId: Int
                    if (result.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", false)) {
                        context = fragment.requireContext()
                        messageId = 2132018098
                    } else {
                        context = fragment.requireContext()
                        messageId = 2132018097
                    }
                    kotlin.collections.c_2.showToast(context, "requireContext(...)", messageId, context)
                }
            }

            else -> {
                // Toasts are shown per entry, so a request for two permissions that are both
                // granted shows two toasts.
                for (entry in result.entries) {
                    val isGranted = entry.value
                    if (!isGranted) {
                        Objects.toString(entry.key)
                        LoggerHolder.logger.log()
                        try {
                            val permissionText = WidgetUtils.appString(R.string.permission_description)
                            val alertDialog = CustomAlertDialog("", permissionText, DialogStyle.DIALOG, true)
                            val buttonText = WidgetUtils.appString(R.string.permission_confirm_button)
                            alertDialog.addAction(DialogAction(buttonText, ButtonStyle.DEFAULT, SettingActionCallback(fragment, 24)))
                            // The cast needs the fragment's context to be an AppCompatActivity; if
                            // it is not, or showing fails, the error is logged and the toast below
                            // still appears.
                            val activity = fragment.requireContext() as AppCompatActivity
                            alertDialog.show(activity)
                        } catch (e: Exception) {
                            LoggerHolder.logger.logError()
                        }
                        val context = fragment.requireContext()
                        kotlin.collections.c_2.showToast(context, "requireContext(...)", 2132018097, context)
                        continue
                    }
                    LoggerHolder.logger.log()
                    fragment.refreshScrollState()
                    val context = fragment.requireContext()
                    WidgetUtils.showToast(context, WidgetUtils.appString(2132018098))
                }
            }
        }
    }
}
