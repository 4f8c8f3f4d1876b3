// Stand-in for the AppLovin SDK, which the registry does not serve.
package com.applovin.mediation;

/** Told the review creative id of an ad. */
public interface MaxAdReviewListener {
}
