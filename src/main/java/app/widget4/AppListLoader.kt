/*
 * Fills the caller-supplied items list with entries for installed apps and then hands that same
 * list to onLoaded. If the scan yields no apps, it uses remote entries instead, from the cached
 * AppState.appList or from a fresh FirestoreRepository.fetchBanner result. The package scan runs
 * on the IO dispatcher and is awaited before the list is built. Each path ends by calling
 * GifConverter.updateRecord on the list and then onLoaded. On the remote-fetch path both happen
 * inside the callback, possibly after load has returned.
 */
package app.widget4

import app.logging.LogProvider
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import com.sytenia.MyApp
import com.sytenia.R
import app.ui.WidgetUtils.getAppString
import com.sytenia.entity.GooglePlayItemEntity
import com.sytenia.model.AppModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import java.util.concurrent.TimeUnit

/**
 * items is changed in place and never cleared, so new entries go after anything it already holds,
 * and repeated loads add duplicates.
 */
class AppListLoader(

    private val items: MutableList<GooglePlayItemEntity>,

    private val onLoaded: (MutableList<GooglePlayItemEntity>) -> Unit

) {

    suspend fun load(scope: CoroutineScope) {

        val startTime = System.nanoTime()

        val tempAppList = mutableListOf<AppModel>()
        val myApp = MyApp.instance
        val pm = myApp.packageManager

        scope.async(Dispatchers.IO) {

            // The version split is needed because API 33 (TIRAMISU) introduced the flags-object
            // overloads of these PackageManager calls.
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

                // Excluded packages are still looked up and logged, just not added to tempAppList.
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

        val endTime = System.nanoTime()
        val durationInSeconds =
            TimeUnit.SECONDS.convert(endTime - startTime, TimeUnit.NANOSECONDS)

        LogProvider.logger.e(
            "fetch local list"
        )

        if (tempAppList.isNotEmpty()) {

            tempAppList.forEach { localApp ->

                LogProvider.logger.e(
                    localApp.appName
                )

                // Local entries have empty imageUrl, trackViewUrl and imageLocal and set default =
                // true; the remote entries below leave default unset.
                items.add(
                    GooglePlayItemEntity(
                        bundleID = localApp.packageName,
                        imageUrl = "",
                        trackViewUrl = "",
                        name = localApp.appName,
                        drawable = localApp.appIcon,
                        imageLocal = "",
                        default = true
                    )
                )

                // On devices whose manufacturer string matches this vendor, ignoring case, the
                // contacts package gets a second entry. It has the same package and icon but the
                // localized local_contact label, so it appears twice in items.
                if (localApp.packageName == "com.android.contacts" &&
                    Build.MANUFACTURER.equals("Huawei", ignoreCase = true)
                ) {

                    items.add(
                        GooglePlayItemEntity(
                            bundleID = localApp.packageName,
                            imageUrl = "",
                            trackViewUrl = "",
                            name = getAppString(
                                R.string.local_contact
                            ),
                            drawable = localApp.appIcon,
                            imageLocal = "",
                            default = true
                        )
                    )
                }
            }
            GifConverter.updateRecord(items)
            onLoaded(items)
        }

        else {
            // Reached only when the local scan found no apps at all.
            val list = AppState.appList
            // cache exists
            if (list.isNotEmpty()) {

                // Remote entries map appId to bundleID, image to imageUrl and url to trackViewUrl;
                // no drawable is set.
                list.forEach { entity ->
                    items.add(
                        GooglePlayItemEntity(
                            bundleID = entity.appId,
                            imageUrl = entity.image,
                            trackViewUrl = entity.url,
                            name = entity.name
                        )
                    )
                }

                GifConverter.updateRecord(items)
                onLoaded(items)
            }
            else {
                // Unlike the cache path, this path first stores the fetched list in
                // AppState.appList, so a later load with an empty scan can take the cache branch.
                FirestoreRepository.fetchBanner { data ->
                    AppState.appList = data
                    AppState.appList.forEach { entity ->
                        items.add(
                            GooglePlayItemEntity(
                                bundleID = entity.appId,
                                imageUrl = entity.image,
                                trackViewUrl = entity.url,
                                name = entity.name
                            )
                        )
                    }

                    GifConverter.updateRecord(items)
                    onLoaded(items)
                }
            }

        }


    }
}
