// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** An ad load task. */
public class q4_2 {
    /** Its callback. */
    public static class a_2 {
    }
}
