package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for an asset image. The view's tag names the asset it waits for; an image that
 * arrives after the view has moved on to another asset is dropped.
 */
public class ImageTarget {

    private final ImageView imageView;
    private final String assetPath;

    public ImageTarget(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void setImage(BitmapDrawable drawable) {
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
