// Stand-in for an InMobi SDK internal (obfuscated name), which the registry does not serve.
package com.inmobi.media;

import java.util.Set;

/** Asset filters of the SDK. */
public class Bh {
    /** True when asset is one of values. */
    public static boolean a(Set<?> values, m4_2 asset) {
        return values.contains(asset);
    }
}
