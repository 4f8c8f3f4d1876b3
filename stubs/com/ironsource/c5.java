// Stand-in for an ironSource SDK internal (obfuscated name), which the registry does not serve.
package com.ironsource;

/** An impression relay. */
public class c5 {
    /** Without the SDK there is nothing to do. */
    public static void b(c5 relay, com.ironsource.mediationsdk.impressionData.ImpressionDataListener listener, com.ironsource.mediationsdk.impressionData.ImpressionData data) {
    }
}
