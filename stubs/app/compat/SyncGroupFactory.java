// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.compat;

/** Makes surface sync groups (API 34). */
public class SyncGroupFactory {
    public static android.window.SurfaceSyncGroup create() {
        return new android.window.SurfaceSyncGroup("exo-sync");
    }
}
