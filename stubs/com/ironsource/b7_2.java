// Stand-in for an ironSource SDK internal (obfuscated name), which the registry does not serve.
package com.ironsource;

/** An ad unit controller. */
public class b7_2 {
    /** Without the SDK there is nothing to do. */
    public static void b(b7_2 controller, vj state, zg event) {
    }
}
