// Stand-in for the InMobi SDK (com.inmobi.monetization:inmobi-ads-kotlin), which the registry does not serve.
package com.inmobi.media;

/** A screenshot request of the ad view; no InMobi ad ever fills here, so no result is awaited. */
public class qg {
    /** The pixel copy for [request] finished with [copyResult]; nothing waits for it. */
    public static void a(kotlin.jvm.internal.K listener, qg request, int copyResult) {
    }
}
