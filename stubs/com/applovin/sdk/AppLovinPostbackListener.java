// Stand-in for the AppLovin SDK, which the registry does not serve.
package com.applovin.sdk;

/** Told the outcome of a postback. */
public interface AppLovinPostbackListener {
}
