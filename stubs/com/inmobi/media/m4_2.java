// Stand-in for an InMobi SDK internal (obfuscated name), which the registry does not serve.
package com.inmobi.media;

/** An ad asset the SDK filters. */
public class m4_2 {
}
