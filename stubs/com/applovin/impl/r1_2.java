// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** A mediated ad loader. */
public class r1_2 {
    /** Without the SDK there is nothing to do. */
    public static void o(r1_2 loader, com.applovin.impl.b_2 ad, g4_2 queue) {
    }
}
