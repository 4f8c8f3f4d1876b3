// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** An ad loader of the SDK. */
public class a1_2 {
    /** Without the SDK no ad loads; nothing to do. */
    public static void c(a1_2 loader, com.applovin.impl.sdk.ad.b_2 ad, app.adcallback.AdResultListener listener) {
    }

    /** Without the SDK no ad loads; nothing to do. */
    public static void a(a1_2 loader, java.util.List<?> ads, app.adcallback.AdResultListener listener) {
    }
}
