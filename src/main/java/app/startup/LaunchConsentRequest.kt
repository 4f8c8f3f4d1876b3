/*
 * Starts a consent-information update through the User Messaging Platform on the IO dispatcher,
 * then applies the activity's consent settings.
 */
package app.startup

import callbacks.ConsentUpdateListener
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.moloco.sdk.service_locator.g_2
import com.sytenia.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import listeners.ConsentErrorListener
import app.widget4.ConsentManager2

suspend fun launchConsentRequest(activity: MainActivity) {
    withContext(Dispatchers.IO) {
        val consentManager = activity.consentManager

        consentManager.consentCallback = g_2(17)

        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build()

        // The ConsentInformation is stored in ConsentManager2 before the request is made. The
        // update reports later through the two listeners, and applyConsentSettings runs without
        // waiting for them.
        val consentInfo = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext())
        ConsentManager2.consentInformation = consentInfo
        consentInfo.requestConsentInfoUpdate(activity, params,
            ConsentUpdateListener(16, activity, consentManager),
            ConsentErrorListener(19))

        consentManager.applyConsentSettings(activity)
    }
}
