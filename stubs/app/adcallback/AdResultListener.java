// Stand-in for an AppLovin SDK internal (obfuscated name), which the registry does not serve.
package app.adcallback;

/** Told the outcome of an ad load. */
public interface AdResultListener {
}
