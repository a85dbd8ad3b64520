/*
 * Drives the photo index through Robolectric, always starting it as the launcher would via
 * Start.launch. The tests check the grid's title, column count, cell size and spacing. They check
 * that every thumbnail is decoded from its own asset, that a tap opens the matching photo screen,
 * and that the long-press menu offers the wallpaper entry only while the static wallpaperEnabled
 * flag is set. The pixel colour at (1,1) compares what a view shows with the asset decoded
 * directly. setWallpaperEnabled flips the flag by reflection, and callers must clear it again,
 * since static fields outlast a test.
 */
package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    static final String GALLERY = "Gallery157713/gallery_0/";

    /**
     * Compares a single pixel rather than whole bitmaps; a view with no drawable throws a
     * NullPointerException here.
     */
    static int colour(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
    }

    /**
     * Decodes the asset without ImageLoader or its cache, so the expected colour can't come from
     * the code under test.
     */
    static int assetColour(String assetPath) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in).getPixel(1, 1);
        }
    }

    /**
     * Writes a private static field, so the receiver passed to setBoolean is null.
     */
    static void setWallpaperEnabled(boolean enabled) throws Exception {
        Field gate = Gallery157713.class.getDeclaredField("wallpaperEnabled");
        gate.setAccessible(true);
        gate.setBoolean(null, enabled);
    }

    /**
     * The code's own example: 1920x1080 px gives 1920/360 = 5.33 columns, rounded up to 6 of 320 px.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-xxhdpi")
    public void launcherOpensTheTitledPhotoGrid() throws Exception {
        AppCompatActivity index = Start.launch();

        assertEquals(Gallery157713.class, index.getClass());
        assertEquals(index.getString(R.string.Gallery157713_activity_title), index.getSupportActionBar().getTitle());
        RecyclerView recycler = index.findViewById(R.id.recycler);
        assertEquals(index.getResources().getStringArray(R.array.Gallery157713_photo_index_files).length,
                recycler.getAdapter().getItemCount());
        assertEquals(6, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(320, Start.thumbnail(index, 0).getLayoutParams().width);
        // At xxhdpi the density is 3, so each side's half spacing is round(4 * 3 / 2) = 6 px, and
        // two neighbouring cells leave 6 + 6 = 12 px between them.
        assertEquals(12, Start.cell(index, 1).getLeft() - Start.cell(index, 0).getRight()); // 4 dp
        // Only the ad container's presence is checked, not what it holds.
        assertNotNull(index.findViewById(R.id.contentAdLayout));
    }

    @Test
    public void eachCellGetsItsThumbnailAndALateImageOnlyItsOwnView() throws Exception {
        // Clears the loader singleton so the cache starts empty and both requests below go to the
        // executor.
        Start.newProcess();
        Context context = RuntimeEnvironment.getApplication();
        ImageLoader loader = ImageLoader.getInstance(context);
        ImageView waiting = new ImageView(context);
        ImageView movedOn = new ImageView(context);
        waiting.setTag(GALLERY + "photo_1.jpg");
        // The tag names photo_2 while this view's request is for photo_3, so ImageTarget must drop
        // the photo_3 image when it arrives.
        movedOn.setTag(GALLERY + "photo_2.jpg");
        // Decoded and handed on in request order, so the moved-on view is reached first.
        assertNull(loader.loadImage(GALLERY + "photo_3.jpg", new ImageTarget(movedOn, GALLERY + "photo_3.jpg")));
        assertNull(loader.loadImage(GALLERY + "photo_1.jpg", new ImageTarget(waiting, GALLERY + "photo_1.jpg")));
        // The single-thread executor and the main handler keep request order, so once the later
        // image has landed the earlier delivery has already run.
        Start.idleUntil(() -> waiting.getDrawable() != null);
        // A cached asset returns at once without touching the target, which is why a null target
        // is accepted here.
        assertNotNull(loader.loadImage(GALLERY + "photo_1.jpg", null));
        assertNull(movedOn.getDrawable());
        // A dropped image leaves the tag untouched, while a delivered one clears it to null.
        assertEquals(GALLERY + "photo_2.jpg", movedOn.getTag());

        AppCompatActivity index = Start.launch();
        // idleUntil gives up silently after its time limit, so a thumbnail that never arrives
        // fails in the loop below instead.
        Start.idleUntil(() -> Start.allThumbnailsDrawn(index));
        String[] files = index.getResources().getStringArray(R.array.Gallery157713_photo_index_files);
        for (int i = 0; i < files.length; i++) {
            assertEquals(assetColour(GALLERY + files[i]), colour(Start.thumbnail(index, i)));
            // A null tag is what ImageTarget leaves after delivering an image to the view.
            assertNull(Start.thumbnail(index, i).getTag());
        }
    }

    @Test
    public void tappingACellOpensThatPhoto() throws Exception {
        AppCompatActivity index = Start.launch();
        // Position 2 is the third cell, so the intent must carry 2 and the photo screen must show
        // the third entry of photo_files.
        Start.cell(index, 2).performClick();

        Intent opened = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery157713_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("index_position", -1));
        // Builds the photo screen from the very intent the index started.
        AppCompatActivity content = Robolectric.buildActivity(Gallery157713_Content.class, opened).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        Start.idleUntil(() -> photo.getDrawable() != null);
        // The expected photo comes from photo_files, not photo_index_files, because the photo
        // screen reads that array.
        String[] files = index.getResources().getStringArray(R.array.Gallery157713_photo_files);
        assertEquals(assetColour(GALLERY + files[2]), colour(photo));
    }

    @Test
    public void longPressOffersShareAndTheWallpaperOnlyBehindTheLicenceGate() throws Exception {
        AppCompatActivity index = Start.launch();
        AlertDialog menu = Start.longPress(index, 0);

        assertEquals(index.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        // With the flag cleared, sharing is the menu's only entry.
        assertEquals(Arrays.asList(index.getString(R.string.photo_context_menu_share)), Start.entries(menu));

        setWallpaperEnabled(true);
        try {
            index = Start.launch();
            assertEquals(Arrays.asList(index.getString(R.string.photo_context_menu_wallpaper),
                    index.getString(R.string.photo_context_menu_share)), Start.entries(Start.longPress(index, 0)));
        } finally {
            setWallpaperEnabled(false);
        }
    }
}
