// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package app.surface;

/** Keeps the surface sync group of a player view. */
public class SurfaceSyncHelper {
    public android.window.SurfaceSyncGroup surfaceSyncGroup;
}
