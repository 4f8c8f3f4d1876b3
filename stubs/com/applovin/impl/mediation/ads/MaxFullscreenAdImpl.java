// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl.mediation.ads;

/** A MAX fullscreen ad. */
public class MaxFullscreenAdImpl {
    /** Its listener relay. */
    public static class b_2 {
        /** Without the SDK there is nothing to relay. */
        public static void a(b_2 relay, String adUnitId, com.applovin.mediation.MaxError error) {
        }
    }
}
