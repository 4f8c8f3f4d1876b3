// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl.adview;

/** An ad web view controller. */
public class a_2 {
    /** Without the SDK there is nothing to do. */
    public static void o(a_2 controller, String first, String second) {
    }
}
