/*
 * Stand-in for the licence service, which can't be reached here: every check refuses, so the app
 * stays restricted.
 */
package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

public final class LicenseChecker {

    public static boolean isRestricted() {
        return true;
    }
}
