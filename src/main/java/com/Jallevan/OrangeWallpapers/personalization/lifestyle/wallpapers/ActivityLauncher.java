/*
 * Forwards the intent to the given activity's own startActivity, so callers start screens through
 * one static call.
 */
package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
public final class ActivityLauncher {

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
