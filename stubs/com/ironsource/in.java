// Stand-in for an ironSource SDK internal (obfuscated name), which the registry does not serve.
package com.ironsource;

/** A native ad adapter. */
public class in {
    /** Without the SDK there is nothing to do. */
    public static void Q(in adapter, com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData data, com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder binder) {
    }
}
