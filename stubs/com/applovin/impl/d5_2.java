// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** An ad fetch task. */
public class d5_2 {
    /** Without the SDK there is nothing to do. */
    public static void e(d5_2 task, r4_2 request, q4_2.a_2 callback) {
    }
}
