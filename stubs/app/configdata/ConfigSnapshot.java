// Stand-in for a Firebase Remote Config internal (renamed package), which the registry does not serve.
package app.configdata;

/** The values of one fetched or activated config. */
public class ConfigSnapshot {
    public final java.util.Map<String, String> values;

    public ConfigSnapshot(java.util.Map<String, String> values) {
        this.values = values;
    }
}
