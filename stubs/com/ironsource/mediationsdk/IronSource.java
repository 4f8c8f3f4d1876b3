// Stand-in for the ironSource SDK (com.ironsource.sdk:mediationsdk), which the registry does not serve.
package com.ironsource.mediationsdk;

import java.util.HashMap;
import java.util.Map;

/** Keeps the consent and meta data it is given; no SDK reads them here. */
public class IronSource {
    private static boolean consent;
    private static final Map<String, String> metaData = new HashMap<>();

    private IronSource() {}

    public static void setConsent(boolean value) { consent = value; }

    public static void setMetaData(String key, String value) { metaData.put(key, value); }
}
