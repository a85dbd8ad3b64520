/*
 * Shows the full photo whose position arrives in the intent, taking it from the image cache at
 * once or after a background decode.
 */
package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * The photo screen that the index opens: shows the photo at the extra "index_position".
 */
public class Gallery157713_Content extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_content);

        // With no extra the first photo is shown; a position past the array's end throws.
        int index = getIntent().getIntExtra("index_position", 0);
        String assetPath = "Gallery157713/gallery_0/" +
                getResources().getStringArray(R.array.Gallery157713_photo_files)[index];
        ImageView photo = findViewById(R.id.photo);

        // The tag is set before loading because ImageTarget draws only into a view whose tag still
        // names this asset.
        photo.setTag(assetPath);
        BitmapDrawable drawable = ImageLoader.getInstance(this).loadImage(assetPath, new ImageTarget(photo, assetPath));

        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
    }
}
