// Stand-in for the InMobi SDK (com.inmobi.monetization:inmobi-ads-kotlin), which the registry does not serve.
package com.inmobi.sdk;

import org.json.JSONObject;

/** Keeps the GDPR consent object it is given; no SDK reads it here. */
public class InMobiSdk {
    public static final String IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available";
    private static JSONObject gdprConsent;

    private InMobiSdk() {}

    public static void updateGDPRConsent(JSONObject consent) { gdprConsent = consent; }
}
