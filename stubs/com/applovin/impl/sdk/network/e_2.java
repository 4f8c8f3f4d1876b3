// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl.sdk.network;

/** A postback request. */
public class e_2 {
}
