package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import android.content.Context;

/**
 * The photo index position kept in the app's preferences.
 */
public final class PositionStore {

    public static int loadPosition(Context context) {
        return context.getSharedPreferences("PositionStore", Context.MODE_PRIVATE).getInt("position", 0);
    }
}
