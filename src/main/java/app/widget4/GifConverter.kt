package app.widget4

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.sytenia.MyApp
import com.sytenia.entity.GooglePlayItemEntity

/** Helpers of the installed-app lists (app icons for shortcuts). */
object GifConverter {
    /** True for a package the lists leave out: this app itself, or one that has no launcher. */
    fun isExcludedPackage(pm: PackageManager, packageInfo: PackageInfo): Boolean {
        val packageName = packageInfo.packageName
        if (packageName == MyApp.instance.packageName) return true
        return pm.getLaunchIntentForPackage(packageName) == null
    }

    /** Keeps [items] as the known apps, by package name, for the lookups that follow. */
    fun updateRecord(items: List<GooglePlayItemEntity>) {
        val records = LinkedHashMap<String, GooglePlayItemEntity>()
        items.forEach { records[it.bundleID] = it }
        AppState.recentRecords = records
    }
}
