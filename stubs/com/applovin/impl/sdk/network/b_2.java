// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl.sdk.network;

/** A postback sender. */
public class b_2 {
    /** Without the SDK there is nothing to do. */
    public static void e(b_2 sender, d_2 request, com.applovin.sdk.AppLovinPostbackListener listener) {
    }
}
