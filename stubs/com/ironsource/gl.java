// Stand-in for an ironSource SDK internal (obfuscated name), which the registry does not serve.
package com.ironsource;

/** A LevelPlay listener relay. */
public class gl {
    /** Without the SDK there is nothing to do. */
    public static void b(com.unity3d.mediation.LevelPlayAdInfo info, com.unity3d.mediation.LevelPlayAdError error, gl relay) {
    }
}
