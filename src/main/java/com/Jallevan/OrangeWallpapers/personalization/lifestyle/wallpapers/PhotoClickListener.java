package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

/**
 * Told when a photo of the index is tapped.
 */
public interface PhotoClickListener {
    void openPhotoDetail(int position);
}
