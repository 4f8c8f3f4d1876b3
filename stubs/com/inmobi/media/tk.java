// Stand-in for an InMobi SDK internal (obfuscated name), which the registry does not serve.
package com.inmobi.media;

/** A delayed task of the ad SDK; no InMobi ad ever fills here, so a fired token has nothing to run. */
public class tk {
    /** The task posted under token came due. */
    public static void a(long token) {
    }
}
