// Stand-in for the ironSource SDK, which the registry does not serve.
package com.ironsource.mediationsdk.impressionData;

/** Told the impression data of a shown ad. */
public interface ImpressionDataListener {
}
