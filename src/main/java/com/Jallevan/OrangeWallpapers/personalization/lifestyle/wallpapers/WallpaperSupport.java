package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands a wallpaper to the system: through the "set as" chooser, or the system's wallpaper picker.
 */
public final class WallpaperSupport {

    /**
     * The chooser is preferred to setting the wallpaper stream directly.
     */
    public static boolean isChooserPreferred() {
        return true;
    }

    /**
     * Whether an activity takes Intent.ACTION_SET_WALLPAPER.
     */
    public static boolean canShowWallpaperPicker() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static void showWallpaperPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
