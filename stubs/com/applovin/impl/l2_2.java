// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** An ad review helper. */
public class l2_2 {
    /** Without the SDK there is nothing to do. */
    public static void B(com.applovin.mediation.MaxAdReviewListener listener, String creativeId, com.applovin.mediation.MaxAd ad) {
    }
}
