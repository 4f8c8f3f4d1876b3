// Stand-in for an ironSource SDK internal (obfuscated name), which the registry does not serve.
package com.ironsource;

/** A placement shower. */
public class jl {
    /** Without the SDK there is nothing to do. */
    public static void c(android.app.Activity activity, jl shower, String placement) {
    }
}
