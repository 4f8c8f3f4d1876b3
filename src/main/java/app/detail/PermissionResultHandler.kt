/*
 * Dispatches dialog and location results for WidgetDesignDialog by mode. Modes 0 and 1 open the
 * system app-details settings page for package com.sytenia and then dismiss the dialog. Modes 2
 * and 3 only dismiss it. Any other mode treats the result as a nullable Location. The first four
 * modes cast the result to DialogAction without reading it, so a result of another type throws
 * ClassCastException.
 */
package app.detail

import android.content.Intent
import android.location.Location
import android.net.Uri
import app.dialog2.DialogAction

class PermissionResultHandler(private val dialog: WidgetDesignDialog, private val mode: Int) : (Any?) -> Any? {

    override operator fun invoke(result: Any?): Any? {
        when (mode) {
            0 -> {
                (result as DialogAction)
                val intent = Intent().apply {
                    action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The package name is fixed here rather than read from the context, so the
                    // settings page is always the one for com.sytenia.
                    data = Uri.fromParts("package", "com.sytenia", null)
                }
                dialog.startActivity(intent)
                dialog.dismiss()
            }
            1 -> {
                (result as DialogAction)
                val intent = Intent().apply {
                    action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    data = Uri.fromParts("package", "com.sytenia", null)
                }
                dialog.startActivity(intent)
                dialog.dismiss()
            }
            2 -> {
                (result as DialogAction)
                dialog.dismiss()
            }
            3 -> {
                (result as DialogAction)
                dialog.dismiss()
            }
            else -> {
                val location = result as Location?
                dialog.setProgressVisible(true)
                if (location != null) {
                    dialog.resolveCityName(location.latitude, location.longitude, LocationCityCallback(dialog, location, 1))
                } else {
                    dialog.setProgressVisible(false)
                }
            }
        }
        return Unit
    }
}
