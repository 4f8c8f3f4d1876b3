// Stand-in for the Vungle (Liftoff) SDK (com.vungle:vungle-ads), which the registry does not serve.
package com.vungle.ads;

/** Keeps the privacy flags it is given; no SDK reads them here. */
public class VunglePrivacySettings {
    private static Boolean gdprStatus;
    private static String gdprMessageVersion;
    private static Boolean coppaStatus;
    private static Boolean ccpaStatus;

    private VunglePrivacySettings() {}

    public static void setGDPRStatus(boolean optIn, String messageVersion) {
        gdprStatus = optIn;
        gdprMessageVersion = messageVersion;
    }

    public static void setCOPPAStatus(boolean isUserCoppa) { coppaStatus = isUserCoppa; }

    public static void setCCPAStatus(boolean optIn) { ccpaStatus = optIn; }
}
