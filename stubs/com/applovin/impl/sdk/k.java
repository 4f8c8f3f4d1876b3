// Stand-in for the AppLovin SDK's internal SDK handle, which the registry does not serve.
package com.applovin.impl.sdk;

/** The SDK instance that internal AppLovin calls take; the stand-in holds nothing. */
public class k {
}
