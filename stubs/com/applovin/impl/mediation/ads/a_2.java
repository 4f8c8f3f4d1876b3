// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl.mediation.ads;

/** An ad view listener. */
public class a_2 {
    /** Its ad event. */
    public static class a_3 {
    }
}
