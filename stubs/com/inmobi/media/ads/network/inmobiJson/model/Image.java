// Stand-in for the InMobi SDK (com.inmobi.monetization:inmobi-ads-kotlin), which the registry does not serve.
package com.inmobi.media.ads.network.inmobiJson.model;

/** An image asset of a native ad (none here, as no ad fills). */
public class Image {
}
