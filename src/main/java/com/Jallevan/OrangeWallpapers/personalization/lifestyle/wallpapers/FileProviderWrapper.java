/*
 * Extends the support library FileProvider and adds no behaviour.
 */
package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
