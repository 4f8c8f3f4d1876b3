package app.widget4

import android.app.Activity
import android.preference.PreferenceManager
import app.logging2.Logger2
import com.applovin.sdk.AppLovinPrivacySettings
import com.google.ads.mediation.pangle.PangleMediationAdapter
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.ConsentInformation
import com.inmobi.sdk.InMobiSdk
import com.ironsource.mediationsdk.IronSource
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.moloco.sdk.publisher.privacy.MolocoPrivacy
import com.unity3d.ads.metadata.MetaData
import com.vungle.ads.VunglePrivacySettings
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * Passes the UMP consent to the mediation network SDKs and then starts Mobile Ads.
 */
class ConsentManager2 {

    companion object {
        /**
         * All three lateinit fields must be assigned before applyConsentSettings runs, or it
         * throws UninitializedPropertyAccessException.
         */
        lateinit var consentInformation: ConsentInformation
    }

    lateinit var consentApplied: AtomicBoolean
    lateinit var consentCallback: (() -> Unit)


    fun applyConsentSettings(activity: Activity) {
        // Nothing is applied until UMP allows ad requests, so this can be called again later.
        if (!consentInformation.canRequestAds()) {
            return
        }

        if (consentApplied.get()) {
            return
        }

        // The flag is set before any SDK call, so an exception partway through still blocks a
        // second run.
        consentApplied.set(true)

        val appContext = activity.applicationContext

        // gdpr is the integer form for SDKs taking an int and err is the boolean form. Both follow
        // the stored TCF purpose 1 choice, or count as granted where GDPR does not apply.
        val tcfPrefs = PreferenceManager.getDefaultSharedPreferences(appContext)
        val purposeConsents = tcfPrefs.getString("IABTCF_PurposeConsents", "") ?: ""
        val consentGiven = tcfPrefs.getInt("IABTCF_gdprApplies", 0) != 1 || purposeConsents.startsWith("1")

        val gdpr: Int = if (consentGiven) 1 else 0

        val err: Boolean = consentGiven


        // region AppLovin
        AppLovinPrivacySettings.setHasUserConsent(err, appContext)
        AppLovinPrivacySettings.setDoNotSell(false, appContext)
        // endregion

        // region Pangle
        PangleMediationAdapter.setGDPRConsent(gdpr)
        PangleMediationAdapter.setPAConsent(gdpr)
        // endregion

        // region IronSource
        IronSource.setConsent(err)
        IronSource.setMetaData("do_not_sell", "${false}")
        // endregion

        // region Vungle
        VunglePrivacySettings.setGDPRStatus(err, "1.0.0")
        VunglePrivacySettings.setCOPPAStatus(false)
        VunglePrivacySettings.setCCPAStatus(err)
        // endregion

        // region Unity
        val unityConsentMetaData = MetaData(appContext).apply {
            set("gdpr.consent", err)
        }
        unityConsentMetaData.commit()

        val unityCCPAMetaData = MetaData(appContext).apply {
            set("privacy.consent", err)
        }
        unityCCPAMetaData.commit()
        // endregion

        // region Mintegral
        MBridgeSDKFactory.getMBridgeSDK().setConsentStatus(appContext, gdpr)
        MBridgeSDKFactory.getMBridgeSDK().setDoNotTrackStatus(false)
        // endregion

        // region Moloco
        MolocoPrivacy.setPrivacy(
            MolocoPrivacy.PrivacySettings(
                err,
                false,
                false
            )
        )
        // endregion

        // region InMobi GDPR
        try {
            val consentObject = JSONObject().apply {
                put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, err)
                // InMobi's "gdpr" says whether GDPR applies, not the consent itself.
                put("gdpr", "1")
            }
            InMobiSdk.updateGDPRConsent(consentObject)
        } catch (e: Exception) {
            // InMobi errors are only logged, so Mobile Ads still starts and the callback still
            // runs.
            Logger2.relaySixth()
        }
        // endregion

        MobileAds.initialize(activity.applicationContext)

        // Mobile Ads is initialized only after every network got its settings, and the callback
        // runs last.
        Logger2.relayFourth()
        consentCallback.invoke()
    }
}
