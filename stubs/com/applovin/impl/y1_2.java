// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** A waterfall entry. */
public class y1_2 {
}
