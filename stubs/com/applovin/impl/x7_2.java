// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** A postback queue. */
public class x7_2 {
    /** Without the SDK there is nothing to do. */
    public static void f(x7_2 queue, com.applovin.impl.sdk.network.e_2 request, com.applovin.sdk.AppLovinPostbackListener listener) {
    }
}
