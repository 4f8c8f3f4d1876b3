// Stand-in for the ironSource SDK, which the registry does not serve.
package com.ironsource.mediationsdk.impressionData;

/** The impression data of a shown ad. */
public class ImpressionData {
}
