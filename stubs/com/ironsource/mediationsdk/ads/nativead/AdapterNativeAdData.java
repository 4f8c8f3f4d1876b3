// Stand-in for the ironSource SDK, which the registry does not serve.
package com.ironsource.mediationsdk.ads.nativead;

/** The data of a native ad. */
public class AdapterNativeAdData {
}
