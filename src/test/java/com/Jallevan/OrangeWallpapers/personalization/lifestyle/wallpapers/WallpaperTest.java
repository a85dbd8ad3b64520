/*
 * Exercises set-as-wallpaper with the licence flag opened before each test and closed after it.
 * With storage permission granted, the asset is saved under Pictures/Orange Wallpapers, announced
 * to the media scanner, inserted into MediaStore and offered through an ACTION_ATTACH_DATA
 * chooser. When nothing resolves the chooser or the picker, the bitmap is set directly and one
 * toast reports it. A rationale dialog precedes the permission request when asked for, and a
 * denial saves nothing. Request code 2 ties each permission request to its result.
 */
package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Set as wallpaper, behind the licence gate: each test opens the gate itself.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The single permission requested, in the array form that the request and the result both
     * carry.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void openLicenceGate() throws Exception {
        // The flag is opened before each test launches the index, so the long-press menu offers
        // the wallpaper entry.
        GalleryTest.setWallpaperEnabled(true);
    }

    @After
    public void closeLicenceGate() throws Exception {
        // Runs after every test, pass or fail, because the static flag would otherwise carry into
        // other test classes.
        GalleryTest.setWallpaperEnabled(false);
    }

    /**
     * The expected place of a saved copy: the Orange Wallpapers folder under the public Pictures
     * directory.
     */
    static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Orange Wallpapers/" + name);
    }

    @Test
    public void setAsWallpaperSavesACopyAndOffersItsMediaUri() throws Exception {
        // Granting storage up front lets the copy be saved without any permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        AppCompatActivity index = Start.launch();
        Start.choose(Start.longPress(index, 0), R.string.photo_context_menu_wallpaper);

        byte[] photo = ShareTest.assetBytes(GalleryTest.GALLERY + "photo_1.jpg");
        assertArrayEquals(photo, Files.readAllBytes(saved("wallpaper.jpg").toPath()));
        // The first broadcast sent must be the media scan, and its data path must be the saved
        // file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(saved("wallpaper.jpg").getPath(), scan.getData().getPath());
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(index.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The MediaStore insert goes to the external images table, and the attach intent's data
        // must be a child of that table URI.
        Uri inserted = shadowOf(index.getContentResolver()).getInsertStatements().get(0).getUri();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserted);
        assertTrue(attach.getData().toString().startsWith(inserted + "/"));

        // A second save, with wallpaper.jpg already present, goes to wallpaper1.jpg and must hold
        // the second cell's photo.
        Start.choose(Start.longPress(index, 1), R.string.photo_context_menu_wallpaper);
        assertArrayEquals(ShareTest.assetBytes(GalleryTest.GALLERY + "photo_2.jpg"), Files.readAllBytes(saved("wallpaper1.jpg").toPath()));
    }

    @Test
    public void withNoChooserOrPickerTheWallpaperIsSetAndReportedOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With activity checking on, nothing resolves the chooser or ACTION_SET_WALLPAPER, so the
        // bitmap must be set through WallpaperManager instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppCompatActivity index = Start.launch();
        Start.choose(Start.longPress(index, 0), R.string.photo_context_menu_wallpaper);

        assertNotNull(shadowOf(WallpaperManager.getInstance(index)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts, each idled through, must still produce exactly one toast.
        for (int i = 0; i < 2; i++) {
            index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleDialogRequestsThePermissionAndAGrantSavesTheCopy() throws Exception {
        AppCompatActivity index = Start.launch();
        // Makes the rationale check answer true for storage, so a dialog must come before any
        // request.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Start.choose(Start.longPress(index, 0), R.string.photo_context_menu_wallpaper);

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // No request may be made until the user accepts the dialog.
        assertNull(shadowOf(index).getLastRequestedPermission());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the button's click handler, which must then request the permission.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        assertArrayEquals(STORAGE, shadowOf(index).getLastRequestedPermission().requestedPermissions);

        // The grant is delivered by hand with the same request code, and it must lead on to the
        // save.
        index.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(saved("wallpaper.jpg").exists());
    }

    @Test
    public void aDeniedPermissionAppliesNothing() throws Exception {
        AppCompatActivity index = Start.launch();
        // Without a grant or a rationale, choosing the entry must request the permission straight
        // away.
        Start.choose(Start.longPress(index, 0), R.string.photo_context_menu_wallpaper);
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

        index.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial must leave no saved copy behind.
        assertFalse(saved("wallpaper.jpg").exists());
    }
}
