// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl.sdk.ad;

/** An ad the SDK loaded. */
public class b_2 {
}
