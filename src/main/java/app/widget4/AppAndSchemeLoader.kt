/*
 * Scans installed packages and builds two lookup tables of local apps in AppState. It then builds
 * a url-to-appId table, from the cached banner list or, when that cache is empty, from
 * FirestoreRepository.fetchBanner, and finally calls onComplete. The package scan runs on the IO
 * dispatcher, and load suspends on await until the scan finishes, so tempAppList is full before
 * the table-building step reads it. onComplete runs only after AppState.recentUrls is set. On the
 * remote path that happens inside the fetch callback, so load may return before onComplete runs.
 */
package app.widget4

import app.logging.LogProvider
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.sytenia.MyApp
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.model.AppModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.util.Locale
import java.util.concurrent.TimeUnit

class AppAndSchemeLoader(
    private val onComplete: () -> Unit
) {

    suspend fun load(scope: CoroutineScope) {

        val startTime = System.nanoTime()

        // logs a step together with the seconds elapsed since startTime
        val logStep: (String) -> Unit = { step ->
            val durationInSeconds =
                TimeUnit.SECONDS.convert(System.nanoTime() - startTime, TimeUnit.NANOSECONDS)
            LogProvider.logger.e(
                "$step $durationInSeconds"
            )
        }

        val tempAppList = mutableListOf<AppModel>()
        val myApp = MyApp.instance
        val pm = myApp.packageManager


        scope.async(Dispatchers.IO) {

            // Android 13 (TIRAMISU) added the flags-object overloads; older releases only have the
            // int-flag form, hence this version split and the one below.
            val packs =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                    pm.getInstalledPackages(0)
                else
                    pm.getInstalledPackages(PackageManager.PackageInfoFlags.of(0))

            packs.forEach { pi ->

                val packageName = pi.packageName

                val appInfo: ApplicationInfo =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                        pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                    else
                        pm.getApplicationInfo(
                            packageName,
                            PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                        )

                val appName = pm.getApplicationLabel(appInfo).toString()
                val appIcon = pm.getApplicationIcon(appInfo)

                LogProvider.logger.e(
                    appName
                )

                // Packages rejected by the exclusion check still have their label and icon loaded
                // and logged, but they never enter the tables.
                if (!GifConverter.isExcludedPackage(pm, pi)) {

                    tempAppList.add(
                        AppModel(
                            appName = appName,
                            packageName = packageName,
                            appIcon = appIcon
                        )
                    )
                }
            }

        }.await()


        // When the scan finds no apps, recentRecords and recentIcons keep whatever values they
        // held before.
        if (tempAppList.isNotEmpty()) {

            val tempMap = mutableMapOf<String, GooglePlayItemEntity>()
            val tempName = mutableMapOf<String, String>()

            tempAppList.forEach { localApp ->

                LogProvider.logger.e(
                    localApp.appName
                )

                tempMap[localApp.packageName] =
                    GooglePlayItemEntity(
                        bundleID = localApp.packageName,
                        imageUrl = "",
                        trackViewUrl = "",
                        name = localApp.appName,
                        drawable = localApp.appIcon,
                        imageLocal = "",
                        default = true
                    )

                // Keyed by the label lowercased in the root locale. Two apps whose labels differ
                // only in case share a key, and the one later in scan order wins.
                tempName[
                    localApp.appName
                        .lowercase(Locale.ROOT)
                ] = localApp.packageName
            }


            AppState.recentRecords = tempMap
            AppState.recentIcons = tempName
        }

        logStep("fetch local list")

        val endTimeApp = System.nanoTime()

        val list = AppState.appList

        val urlMap = mutableMapOf<String, String>()

        // cache exists → callback directly
        if (list.isNotEmpty()) {

            // If several entries share a url, the appId of the last one is kept.
            list.forEach {
                urlMap[it.url] = it.appId
            }

            AppState.recentUrls = urlMap

            logStep("fetch scheme list cache")

            onComplete()
        }

        // no cache → fetch remote
        else {

            // The fetched list is used here only to build recentUrls; AppState.appList itself is
            // not updated on this path.
            FirestoreRepository.fetchBanner { appList ->

                appList.forEach {
                    urlMap[it.url] = it.appId
                }

                AppState.recentUrls = urlMap

                logStep("fetch scheme list")

                onComplete()
            }
        }
    }
}
