// Stand-in for Firebase Remote Config's realtime update API (renamed package), which the registry does not serve.
package app.remoteconfig;

import java.util.Set;

/** One realtime config update: the keys whose values changed. */
public class ConfigUpdateInfo {
    private final Set<String> updatedKeys;

    public ConfigUpdateInfo(Set<String> updatedKeys) {
        this.updatedKeys = updatedKeys;
    }

    public Set<String> getUpdatedKeys() {
        return updatedKeys;
    }
}
