// Stand-in for Firebase Remote Config's realtime update API (renamed package), which the registry does not serve.
package app.remoteconfig;

/** Told about realtime config updates, or that listening failed. */
public interface ConfigUpdateCallback {
    void onUpdate(ConfigUpdateInfo configUpdate);

    void onError(RemoteConfigError error);
}
