// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** An ad cache. */
public class w6_2 {
    /** Without the SDK there is nothing to do. */
    public static void b(com.applovin.impl.sdk.k sdk, String adUnitId, com.applovin.impl.sdk.ad.b_2 ad) {
    }
}
