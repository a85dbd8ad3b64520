package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's screens: lays the screen out and titles its action bar.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
    }

    protected void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getActivityTitle());
        }
    }

    public void loadBannerAd() {
    }

    protected abstract boolean isBannerAdEnabled();

    public abstract String[] getActivityClassNames();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowRateDialog();

    protected abstract void setupLayout();

    /**
     * Tells whether an optional app feature is switched on; "none" names no feature.
     */
    public static class AppFeatureHelper {
        public boolean isEnabled(Context context, String feature) {
            return !"none".equals(feature);
        }
    }
}
