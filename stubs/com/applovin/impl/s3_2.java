// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** A web view ad renderer. */
public class s3_2 {
    /** Without the SDK there is nothing to render; nothing runs. */
    public static void d(s3_2 renderer, String script, Runnable done) {
    }

    /** Without the SDK there is nothing to render. */
    public static void g(s3_2 renderer, android.view.View view, java.util.List<?> friendlyViews) {
    }
}
