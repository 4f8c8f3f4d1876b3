// Stand-in for the Mintegral mediation adapter of Google Mobile Ads, which the registry does not serve.
package com.google.ads.mediation.mintegral;

/** The Mintegral mediation adapter. */
public class MintegralMediationAdapter {
    /** The adapter's SDK initializer. */
    public static final Initializer b = new Initializer();

    /** Starts the Mintegral SDK; without it, init always fails. */
    public static final class Initializer {
        public void init(java.util.Map<String, String> serverParameters, android.content.Context context, app.callbacks.InitListener listener) {
            listener.onFail("The Mintegral SDK is not available.");
        }
    }
}
