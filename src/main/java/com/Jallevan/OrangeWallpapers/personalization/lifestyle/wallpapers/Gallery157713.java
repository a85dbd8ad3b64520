/*
 * Shows a grid of asset photo thumbnails that can be tapped to open a detail screen, or
 * long-pressed to share a photo or set it as wallpaper. Each context menu entry carries the
 * adapter position as its item id and the action as its group id, and onContextItemSelected
 * dispatches on these. Setting a wallpaper needs WRITE_EXTERNAL_STORAGE. The position is kept in
 * pendingPosition while permission is requested, and onRequestPermissionsResult resumes with
 * applyWallpaper. On API 9 and up, the asset is copied to the public Pictures folder, registered
 * in MediaStore and offered through an ACTION_ATTACH_DATA chooser. Otherwise it is streamed
 * straight to WallpaperManager, and wallpaperPending lets WallpaperSetReceiver show a success
 * toast when the wallpaper-changed broadcast arrives.
 */
package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The main index activity.
 */
public class Gallery157713 extends AndromoActivity implements PhotoClickListener {

    /**
     * Evaluated once when the class loads. It controls the wallpaper menu entry, whether holders
     * get a context menu listener, and both wallpaper paths.
     */
    private static boolean wallpaperEnabled = !LicenseChecker.isRestricted();
    private static boolean shareEnabled = true;
    private static AndromoActivity.AppFeatureHelper appFeatureHelper = new AndromoActivity.AppFeatureHelper();
    PhotoAdapter adapter;
    /**
     * Request code used by the rationale dialog's permission request. It is set to 2 before each
     * request so it matches the code checked in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * -1 means not loaded yet; onCreate then reads it from PositionStore.
     */
    int savedPosition = -1;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it is active for the activity's
     * whole life.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Adapter position of the photo waiting for a permission answer. applyWallpaper reads it once
     * permission is granted or already held.
     */
    private int pendingPosition;
    private int pendingIndex = -1;
    /**
     * Set just before a direct WallpaperManager.setStream call. It is cleared when that fails or
     * when the receiver has shown its toast, so wallpaper changes made elsewhere show no toast.
     */
    private boolean wallpaperPending = false;
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 gives a grid with spacing; 0 or any other value gives a linear list.
     */
    private int layoutMode = 1;

    private Uri copyWallpaperToStorage(int item, boolean saveToWallpaperFile) {
        String assetPath = getAssetPath(item);
        File outputFile = null;

        if (assetPath != "") {
            Uri photoUri = Uri.parse(assetPath);

            if (photoUri != null) {
                String fileName = photoUri.getLastPathSegment();
                // The extension keeps its dot, for example ".jpg" from "a.jpg".
                String extension = fileName.substring(fileName.lastIndexOf("."));

                if (saveToWallpaperFile) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // Below API 8 the Pictures path is built by hand from the external storage root;
                // from API 8 the public Pictures directory is used. Both end in the Orange
                // Wallpapers subfolder.
                File path = (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) ?
                        new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Orange Wallpapers") :
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), (File.separator + "Orange Wallpapers"));

                // Creates missing parent folders too. If this fails, opening the output file
                // throws below and the method returns null.
                if (!path.exists()) {
                    path.mkdirs();
                }

                String folderName = path.getAbsolutePath();
                String uniqueFileName = (folderName == null) ? null : buildUniqueFileUri(folderName, fileName, extension);
                Uri uri = (uniqueFileName == null) ? null : Uri.parse(uniqueFileName);

                if (uri != null) {
                    outputFile = new File(uri.getPath());
                }

                if (outputFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(afd, outputFile);

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                    } catch (IOException e) {
                        // A failed copy is removed and reported as null, so nothing uses a partial
                        // file.
                        e.printStackTrace();
                        outputFile.delete();
                        return null;
                    }
                }

                return uri;
            }
        }

        return null;
    }

    /**
     * Looks up the file's path in the DATA column of MediaStore images. If a row exists, it
     * returns the images URI with that row's ID appended. If there is no row but the file exists
     * on disk, it inserts a row with only DATA set and returns the new URI; otherwise it returns
     * null. The cursor is closed on both paths.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();

        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.MediaColumns.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            // Path is already in Media Store - return the media URI
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }

        if (cursor != null) {
            cursor.close();
        }

        // See if the file exists, if so then insert it into Media Store and return the media URI
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        // There is no media URI for this file so return null
        return null;
    }

    private static String buildUniqueFileUri(String folderName, String fileName, String extension) {
        String fileNameWithExtension = fileName + extension;

        File file = new File(folderName, fileNameWithExtension);
        int i = 0;

        while (file.exists()) {
            fileNameWithExtension = fileName + (++i) + extension;
            file = new File(folderName, fileNameWithExtension);
        }
        return "file://" + folderName + File.separator + fileNameWithExtension;
    }

    /**
     * Copies data from the input stream to the output stream.
     * It consumes AssetFileDescriptor with out closing it.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {
        // Copies in 8192-byte chunks through buffered streams, which are closed in finally. Any
        // IOException from reading, writing or closing is printed and rethrown, so the caller can
        // delete the partial file.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to its asset path, so entry "a.jpg" gives Gallery157713/gallery_0/a.jpg. An
     * empty entry gives "", which callers treat as no photo. The position must be within the
     * photo_files array.
     */
    private String getAssetPath(int item) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery157713_photo_files);
        String assetPath = "";
        if (!"".equals(photoFiles[item])) {
            assetPath = "Gallery157713/gallery_0/" +
                    photoFiles[item];
        }
        return assetPath;
    }

    /**
     * Does nothing when wallpaper is disabled. On API 9 and up, or when WallpaperSupport prefers a
     * chooser, it hands off to setAsWallpaperOrChooser. Otherwise it streams the asset straight
     * into WallpaperManager.
     */
    private void applyWallpaper(int item) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserPreferred()) {
                setAsWallpaperOrChooser(item);
            } else {
                String assetPath = getAssetPath(item);
                if (assetPath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast finds it
                        // set and WallpaperSetReceiver shows the success toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery157713.this);
                        try {
                            wallpaperManager.setStream(is);
                        } finally {
                            // Closes the asset stream whether or not setStream succeeded.
                            is.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(Gallery157713.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the asset to storage, gets a MediaStore URI for the copy, and offers it to "set as"
     * handlers through a chooser. If no MediaStore URI is found or inserted, nothing further
     * happens.
     */
    private void setAsWallpaperOrChooser(int item) {
        if (wallpaperEnabled) {
            String assetPath = getAssetPath(item);
            if (assetPath != "") {
                // wallpaperEnabled is true inside this branch, so the copy is named "wallpaper"
                // plus the source extension.
                Uri photoUri = copyWallpaperToStorage(item, wallpaperEnabled);
                if (photoUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File file = new File(photoUri.getPath());
                Uri mediaUri = findOrInsertMediaUri(this, file);

                if (mediaUri != null) {
                    // ACTION_ATTACH_DATA with an image type lists apps that can use the image, for
                    // example as a wallpaper. The URI grants let the chosen app open the media
                    // row.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ex) {
                        // If ACTION_ATTACH_DATA doesn't work and we have permission to set as wallpaper then use the standard wallpaper select dialog
                        if (WallpaperSupport.canShowWallpaperPicker()) {
                            // Fallback when no activity handles the chooser: show the wallpaper
                            // picker if WallpaperSupport allows it. Otherwise set the asset
                            // directly, as applyWallpaper's direct path does.
                            WallpaperSupport.showWallpaperPicker(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = getResources().getAssets().open(assetPath);

                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery157713.this);
                                        try {
                                            wallpaperManager.setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery157713.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ignored) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the detail activity by class name and passes the tapped position as "index_position".
     * CLEAR_TOP clears any activities above an existing instance in the task. If the class is not
     * found, the tap does nothing.
     */
    @Override
    public final void openPhotoDetail(int position) {
        try {
            Class activityClass = Class.forName("com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers.Gallery157713_Content");
            Intent contentIntent = new Intent(Gallery157713.this, activityClass);
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", position);

            ActivityLauncher.start(Gallery157713.this, contentIntent);
        } catch (ClassNotFoundException ignored) {
        }
    }

    @Override
    protected final boolean isBannerAdEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery157713_activity_title);
    }

    @Override
    protected final boolean shouldShowRateDialog() {
        return appFeatureHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadBannerAd() {
        super.loadBannerAd();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position and the group id is the action, as onCreateContextMenu
     * sets them: 1 is wallpaper and 3 is share.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();

        // NO_POSITION is what getAdapterPosition returns for a holder with no position, so such
        // items go to the superclass.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 3:

                if (!shareEnabled) {
                    break;
                }

                String path = getAssetPath(position);
                Intent sendIntent = null;

                if (shareEnabled) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    if (path != "") {
                        // The URI is the FileAssetProvider authority followed by the asset path,
                        // for example .../FileAssetProvider/Gallery157713/gallery_0/a.jpg.
                        // FileAssetProvider strips the leading slash and opens that asset.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers.provider.FileAssetProvider/" + path));
                        sendIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    }
                }

                if (sendIntent != null) {
                    startActivity(sendIntent);
                }
                break;
            case 1:
                if (!wallpaperEnabled) {
                    return true;
                } else {
                    // The position is stored before asking, because the answer arrives later in
                    // onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingPosition = position;

                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // If the user has declined before, a dialog explains first. OK then
                        // requests the permission with permissionRequestCode, and Cancel does
                        // nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery157713.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };

                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            break;
                        } else {
                            // Uses the literal 2, the same code that onRequestPermissionsResult
                            // handles.
                            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            break;
                        }
                    } else {
                        applyWallpaper(pendingPosition);
                    }
                }
                return true;
            // No menu entry in this class uses group 2; it is consumed without action.
            case 2:
                return true;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, intentFilter);

        if (savedPosition == -1) {
            savedPosition = PositionStore.loadPosition(this);
        }

        setupToolbar();
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Sizes columns to a third of the shorter side and rounds the count up. For 1920x1080,
            // the width is min(640, 360) = 360, the count is 1920/360 = 5 raised to 6, and the
            // final width is 1920/6 = 320. For 1080x1920 it is 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;

            // Adds one column when the width does not divide evenly, so the recomputed width stays
            // at or below the first estimate.
            if (columnCount < ((double) display.getWidth() / (double) columnWidth)) {
                columnCount++;
            }

            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // columnWidth is passed as the thumbnail size, and PhotoViewHolder uses it for both
            // width and height, giving square cells.
            adapter = new PhotoAdapter(this, columnWidth, this);

            // Add spacing between items.
            if (layoutMode == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; other codes go to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // On denial nothing happens, and pendingPosition keeps its value until the next request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyWallpaper(pendingPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Adapter class for providing the photo data to the recycler view.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        /**
         * Thumbnails come from photo_index_files, while getAssetPath reads photo_files with the
         * same position. Share and wallpaper act on the tapped photo only if both arrays list the
         * photos in the same order.
         */
        int photoArrayId = R.array.Gallery157713_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        private PhotoClickListener clickListener;

        /**
         * height becomes thumbSize, which each new holder uses as both thumbnail width and height.
         */
        public PhotoAdapter(Context context, int height, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            thumbSize = height;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder, so the cast holds for this adapter.
            final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            if (viewHolder == null || viewHolder.thumbnail == null) {
                return;
            }

            final String currentImageFile = "Gallery157713/gallery_0/" + photoFiles[position];
            ImageTarget imageTarget = new ImageTarget(viewHolder.thumbnail, currentImageFile);

            // The tag records the file this view was bound to. It is cleared below only when
            // loadImage returns a drawable right away.
            viewHolder.thumbnail.setTag(currentImageFile);
            BitmapDrawable drawable = imageLoader.loadImage(currentImageFile, imageTarget);

            // Update the list data.
            if (drawable != null) {
                viewHolder.thumbnail.setImageDrawable(drawable);
                viewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        /**
         * A ViewHolder for a thumbnail entry of the grid.
         */
        public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int height, PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;

                itemView.setOnClickListener(this);

                // With both actions disabled, no context menu listener is set, so a long press
                // shows no menu.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(height, height));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // May be NO_POSITION if the holder is being removed; it is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each entry's item id, and the group ids 1 and 3 select
                // wallpaper and share in onContextItemSelected.
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * The receiver class for processing messages broadcast by the Android wallpaper manager.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Only changes started by this activity's direct WallpaperManager path raise the
            // toast, and the flag is cleared so it is shown once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
