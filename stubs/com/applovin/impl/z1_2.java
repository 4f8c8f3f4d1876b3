// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** A waterfall runner. */
public class z1_2 {
    /** Without the SDK there is nothing to do. */
    public static void b(z1_2 runner, y1_2 entry, java.util.List<?> ads) {
    }
}
