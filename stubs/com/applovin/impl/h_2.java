// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** A loaded mediated ad. */
public class h_2 {
}
