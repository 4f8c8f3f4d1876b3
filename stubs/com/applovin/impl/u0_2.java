// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** A debugger screen. */
public class u0_2 {
    /** Without the SDK there is nothing to do. */
    public static void b(u0_2 screen, q0_2 item, android.app.Activity activity) {
    }
}
