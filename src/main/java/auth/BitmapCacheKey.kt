package auth

import com.google.android.gms.ads.MobileAds
import com.sytenia.ui.login.SplashActivity
import kotlinx.coroutines.CoroutineScope

/** Starts the ads SDK for the splash once consent allows it; adsDone is set when it completes. */
class BitmapCacheKey(private val activity: SplashActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        MobileAds.initialize(activity) { activity.adsDone.set(true) }
    }
}
