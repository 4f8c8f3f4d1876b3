/*
 * Runs the User Messaging Platform consent flow through one shared instance. gatherConsent
 * requests a consent info update and, only if that succeeds, shows the form when the platform
 * requires one. Both outcomes end in the listener's onFormError.
 */
package app.widget4

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

class ConsentManager(context: Context) {

    val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    fun gatherConsent(activity: FragmentActivity, onConsentGatheringCompleteListener: FormErrorListener) {
        val debugSettings = ConsentDebugSettings.Builder(activity).addTestDeviceHashedId("ABCDEF012345").build()
        val params = ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build()
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    onConsentGatheringCompleteListener.onFormError(formError)
                }
            },
            { requestConsentError ->
                onConsentGatheringCompleteListener.onFormError(requestConsentError)
            }
        )
    }

    companion object {
        @Volatile
        var instance: ConsentManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance is set, and
         * the recheck inside the lock keeps two threads from both creating one. Contexts passed on
         * later calls are ignored.
         */
        fun getInstance(context: Context) = instance ?: synchronized(this) {
            instance ?: ConsentManager(context).also { instance = it }
        }
    }
}
