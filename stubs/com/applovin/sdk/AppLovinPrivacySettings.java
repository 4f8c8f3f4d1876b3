// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk), which the registry does not serve.
package com.applovin.sdk;

import android.content.Context;

/** Keeps the privacy flags it is given; no SDK reads them here. */
public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;
    private static boolean doNotSell;

    private AppLovinPrivacySettings() {}

    public static void setHasUserConsent(boolean consent, Context context) { hasUserConsent = consent; }

    public static void setDoNotSell(boolean value, Context context) { doNotSell = value; }
}
