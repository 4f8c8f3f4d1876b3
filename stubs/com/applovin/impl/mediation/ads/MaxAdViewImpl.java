// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl.mediation.ads;

/** A MAX banner view. */
public class MaxAdViewImpl {
    /** Without the SDK there is nothing to do. */
    public static void m(MaxAdViewImpl view, a_2.a_3 event, com.applovin.impl.h_2 ad) {
    }
}
