/*
 * Serves files from the app's asset folder through content URIs whose path, minus its leading
 * slash, is the asset name. onCreate caches the AssetManager, and openAssetFile,
 * openTypedAssetFile and query all rely on it, so they need onCreate to have run first. The open
 * methods return an AssetFileDescriptor from openFd. query returns a one-row cursor with the
 * display name, MIME type and data columns, plus the size when the length could be read. delete
 * and update report 0 rows, insert returns null, and the MIME type given is image/jpeg whatever
 * the file. The gallery's share action builds its URIs for this provider.
 */
package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A content provider that provides access to image files in the asset folder.
 * To fetch photos via this provider, use a URI of the form content://&lt;authority&gt;/&lt;asset path&gt;.
 */
public class FileAssetProvider extends ContentProvider {

    private AssetManager assetManager;

    public FileAssetProvider() {
    }

    /**
     * Every FileNotFoundException thrown here uses this string resource text, with the URI filled
     * in.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for every URI, so a .png asset is also reported as image/jpeg.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode)
            throws FileNotFoundException {
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // Any IOException from openFd, including a missing asset, is turned into
            // FileNotFoundException, which is the type this method may throw.
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts)
            throws FileNotFoundException {
        // Uses the same path rule as openAssetFile. The requested mimeType and opts are not looked
        // at.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            return assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Eliminate the leading slash and use everything after it as the filename to load.
        String path = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        AssetFileDescriptor fd;
        // Zero stands for an unknown size. It stays 0 when the path is null or openFd fails.
        long length = 0;

        if (path != null) {
            try {
                fd = assetManager.openFd(path);
                if (fd != null) {
                    length = fd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once. An error on close is ignored because the length is already known.
                        fd.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }

        // The size column is only present when a length was found, so this column list and the row
        // below must change together: three columns when length is 0, four otherwise.
        String[] columns = (length == 0) ?
                new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE, MediaStore.MediaColumns.DATA} :
                new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE, MediaStore.MediaColumns.DATA};

        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // Both the display name and DATA hold the last path segment, for example a.jpg, and not a
        // file system path.
        matrixCursor.addRow((length == 0) ?
                new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} :
                new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});

        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

}
