// Stand-in for the AppLovin SDK, which the registry does not serve.
package com.applovin.mediation;

/** A MAX ad error. */
public interface MaxError {
}
