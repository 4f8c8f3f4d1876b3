// Stand-in for the API 36 framework class that Robolectric 4.18.1's ShadowWallpaperManager names in its members; the SDK 35 android-all jar lacks it, so WallpaperManager could not load at all under test.
package android.app.wallpaper

class WallpaperDescription
