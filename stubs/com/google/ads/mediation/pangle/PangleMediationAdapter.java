// Stand-in for the Pangle adapter of Google Mobile Ads mediation (com.google.ads.mediation:pangle), which the registry does not serve.
package com.google.ads.mediation.pangle;

/** Keeps the consent values it is given; there is no Pangle SDK to pass them to. */
public class PangleMediationAdapter {
    public static final String TAG = "PangleMediationAdapter";
    private static int gdprConsent = -1;
    private static int paConsent = -1;

    public static void setGDPRConsent(int consent) { gdprConsent = consent; }

    public static void setPAConsent(int consent) { paConsent = consent; }
}
