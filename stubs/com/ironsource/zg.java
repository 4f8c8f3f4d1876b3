// Stand-in for an ironSource SDK internal (obfuscated name), which the registry does not serve.
package com.ironsource;

/** An ad unit event. */
public class zg {
}
