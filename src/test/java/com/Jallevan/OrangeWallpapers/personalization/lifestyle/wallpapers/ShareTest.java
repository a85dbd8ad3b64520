/*
 * Checks sharing of a photo from end to end. The long-press share entry must start a chooser that
 * wraps ACTION_SEND, with a content URI made of the asset provider's authority and the asset path.
 * That provider must answer queries, type lookups, plain reads and typed reads with the asset's
 * own name, size, type and bytes, and it must refuse a path with no asset. A copy saved under
 * Pictures must be readable back through the FileProvider authority.
 */
package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * A URI is this prefix followed by the asset path; for example, the asset
     * Gallery157713/gallery_0/photo_3.jpg is reached at this prefix plus that path.
     */
    static final String AUTHORITY = "content://com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers.provider.FileAssetProvider/";

    /**
     * Reads the raw asset bytes, the expected result of every read through a provider.
     */
    static byte[] assetBytes(String assetPath) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void shareOffersTheCellsPhotoThroughTheAssetProvider() throws Exception {
        AppCompatActivity index = Start.launch();
        // Position 1 is the second cell, whose shared URI must end in photo_2.jpg.
        Start.choose(Start.longPress(index, 1), R.string.photo_context_menu_share);

        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(index.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.parse(AUTHORITY + GalleryTest.GALLERY + "photo_2.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void assetProviderServesThePhotoToAnotherApp() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(AUTHORITY + GalleryTest.GALLERY + "photo_3.jpg");
        byte[] photo = assetBytes(GalleryTest.GALLERY + "photo_3.jpg");

        // The cursor must have a first row whose display name is the file's last path segment and
        // whose size equals the asset's byte count.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_3.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        try (InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
    }

    @Test
    public void assetProviderRefusesAnUnknownPath() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(AUTHORITY + GalleryTest.GALLERY + "missing.jpg");

        // An unknown path still yields a cursor, but getColumnIndex returns -1 for the size column
        // because it lacks one.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertFalse(cursor.getColumnIndex(MediaStore.Images.Media.SIZE) >= 0);
        }
        try {
            // Opening must throw FileNotFoundException whose message is unable_to_open_file
            // formatted with the URI.
            resolver.openInputStream(uri);
            // This line is reached only if no exception was thrown.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }

    @Test
    public void fileProviderServesASavedWallpaper() throws Exception {
        // As on Android, Pictures is a folder of external storage.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The external storage root becomes Pictures' parent, which keeps the saved file inside
        // external storage.
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        File saved = new File(pictures, "Orange Wallpapers/wallpaper.jpg");
        // mkdirs returns false when the folder already exists, and its result is not checked.
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), assetBytes(GalleryTest.GALLERY + "photo_4.jpg"));

        // getUriForFile throws IllegalArgumentException for a file that lies outside the
        // provider's configured roots.
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers.provider.FileProviderWrapper", saved);
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
        }
    }
}
