/*
 * Stand-in for the ad network, which is not rebuilt here: the real loader fills the layout with a
 * banner ad. This one fills no ad and leaves the layout empty.
 */
package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
    }
}
