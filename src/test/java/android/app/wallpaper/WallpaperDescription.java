/*
 * Test-only stand-in for an Android 16 class that Robolectric 4.18.1's ShadowWallpaperManager names in
 * its methods. The SDK 35 jar has none, and without it WallpaperManager can't load under Robolectric.
 * Nothing uses it at SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
