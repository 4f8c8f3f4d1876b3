/*
 * Detects Xiaomi-family devices running a MIUI home launcher, checks a vendor app-op permission on
 * them, records in shared preferences that the shortcut permission step was completed, and opens
 * the best available permission settings screen. hasBackgroundPopupPermission depends on
 * isXiaomiDevice and returns false on every other device, so false can mean either not allowed or
 * not applicable. The completed flag is read and written under the same preferences file and key,
 * so calling the setter is what makes the getter return true.
 */
package app.widget4

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.logging2.Logger2
import java.util.Locale

/**
 * Xiaomi/MIUI compatibility helpers for permission handling.
 */
object XiaomiCompat {
    val oemBrands = setOf("xiaomi", "redmi", "poco")
    val launcherPackages = setOf("com.miui.home", "com.mi.android.globallauncher")

    fun isXiaomiDevice(context: Context): Boolean {
        // Devices below API level 35 are never treated as Xiaomi, whatever their brand.
        if (Build.VERSION.SDK_INT < 35) return false

        val markers = listOf(Build.MANUFACTURER, Build.BRAND, Build.MODEL)
            .map { it?.lowercase(Locale.ROOT)?.trim().orEmpty() }

        // Null build fields become empty strings, and matching is by lowercase substring, so a
        // model such as "redmi note 12" matches "redmi"; the equality and prefix tests add nothing
        // beyond contains.
        if (!oemBrands.any { brand -> markers.any { marker -> marker == brand || marker.startsWith(brand) || marker.contains(brand) } }) {
            return false
        }

        val pm = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        // A lookup that throws counts as no launcher, so the device is then reported as not
        // Xiaomi.
        val launcherPkg = try {
            val packageName = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName
            Logger2.relayFourth()
            packageName
        } catch (e: Exception) {
            null
        }

        return launcherPkg != null && launcherPackages.contains(launcherPkg)
    }

    fun hasBackgroundPopupPermission(context: Context): Boolean {
        if (!isXiaomiDevice(context)) return false
        return try {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return false
            // The int-op checkOpNoThrow overload is looked up by reflection; if it is missing or
            // the call throws, the catch returns false.
            val checkOpNoThrowMethod = AppOpsManager::class.java.getMethod(
                "checkOpNoThrow",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java
            )
            // A result that is not an Int also yields false.
            val mode = checkOpNoThrowMethod.invoke(
                appOps,
                10017, // vendor-specific app op, queried via reflection
                context.applicationInfo.uid,
                context.packageName
            ) as? Int ?: return false

            mode == AppOpsManager.MODE_ALLOWED
        } catch (e: Exception) {
            Logger2.relayThird()
            false
        }
    }

    fun isXiaomiShortcutPermissionCompleted(): Boolean {
        val context = android.support.v4.media.session.b_2.appContext()
        val prefs: SharedPreferences? = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        return prefs?.getBoolean("xiaomiShortcutPermissionCompleted", false) ?: false
    }

    fun setXiaomiShortcutPermissionCompleted() {
        val context = android.support.v4.media.session.b_2.appContext()
        val prefs: SharedPreferences? = context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        if (prefs != null) {
            com.mbridge.msdk.video.signal.communication.b_2.putBoolean(prefs, "xiaomiShortcutPermissionCompleted", true)
        }
    }

    fun openXiaomiPermissionSettings(context: Context) {
        val pkg = context.packageName
        // Candidates are tried in order: the two security-center editors, then the standard app
        // details screen; if none resolves to an activity, nothing is started.
        listOf(
            Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                putExtra("extra_pkgname", pkg)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            },
            Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                putExtra("extra_pkgname", pkg)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            },
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", pkg, null)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        ).firstOrNull { it.resolveActivity(context.packageManager) != null }
            ?.let { context.startActivity(it) }
    }
}
