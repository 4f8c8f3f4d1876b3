// Stand-in for the ironSource SDK, which the registry does not serve.
package com.ironsource.mediationsdk.adunit.adapter.internal.nativead;

/** Binds a native ad to its views. */
public class AdapterNativeAdViewBinder {
}
