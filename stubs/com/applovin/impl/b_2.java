// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package com.applovin.impl;

/** An ad of a mediated network. */
public class b_2 {
}
