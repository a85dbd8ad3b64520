package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import android.app.Application;

/**
 * The application: keeps itself where code without a Context can reach it.
 */
public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
