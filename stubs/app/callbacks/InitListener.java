// Stand-in for the Mintegral mediation adapter of Google Mobile Ads, which the registry does not serve.
package app.callbacks;

/** Tells the mediation callback how the Mintegral SDK init went (the adapter passes kind 14). */
public class InitListener {
    public final int kind;
    public final android.content.Context context;
    public final com.google.android.gms.ads.mediation.InitializationCompleteCallback callback;

    public InitListener(int kind, android.content.Context context, com.google.android.gms.ads.mediation.InitializationCompleteCallback callback) {
        this.kind = kind;
        this.context = context;
        this.callback = callback;
    }

    public void onFail(String error) {
        callback.onInitializationFailed(error);
    }
}
