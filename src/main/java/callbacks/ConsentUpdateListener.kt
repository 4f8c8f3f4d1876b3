package callbacks

import app.widget4.ConsentManager2
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform
import com.sytenia.MainActivity

/**
 * Kind 16: MainActivity's consent information was updated; the consent form is shown if one is
 * required, and once it is settled the consent is passed on to the ad SDKs.
 */
class ConsentUpdateListener(
    private val kind: Int,
    private val activity: MainActivity,
    private val consentManager: ConsentManager2,
) : ConsentInformation.OnConsentInfoUpdateSuccessListener {

    override fun onConsentInfoUpdateSuccess() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
            if (formError != null) {
                L7.e_2.info(formError.errorCode, formError.message)
            }
            consentManager.applyConsentSettings(activity)
        }
    }
}
