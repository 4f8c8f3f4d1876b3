// Stand-in for Firebase Remote Config's realtime update API (renamed package), which the registry does not serve.
package app.remoteconfig;

/** Why realtime config updates failed. */
public class RemoteConfigError extends Exception {
    public RemoteConfigError(String message) {
        super(message);
    }
}
