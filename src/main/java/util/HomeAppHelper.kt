package util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

/** Looks up the device's home (launcher) apps. */
object HomeAppHelper {

    private fun homeIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)

    /** The state of the default home app; with no default chosen, the system resolver answers. */
    fun homeAppState(context: Context): HomeAppState {
        val resolved = context.packageManager.resolveActivity(homeIntent(), PackageManager.MATCH_DEFAULT_ONLY)
        val packageName = resolved?.activityInfo?.packageName
        return when {
            packageName == null || packageName == "android" -> HomeAppState.NOT_SET
            packageName == context.packageName -> HomeAppState.THIS_APP
            else -> HomeAppState.OTHER_APP
        }
    }

    /** The other installed home apps, as (package name, label) pairs. */
    fun otherHomeApps(context: Context): List<Pair<String, String>> {
        val pm = context.packageManager
        return pm.queryIntentActivities(homeIntent(), 0)
            .filter { it.activityInfo.packageName != context.packageName }
            .map { it.activityInfo.packageName to it.loadLabel(pm).toString() }
            .distinctBy { it.first }
    }
}
