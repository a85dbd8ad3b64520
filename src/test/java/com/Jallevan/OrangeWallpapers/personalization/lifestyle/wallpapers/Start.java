package com.Jallevan.OrangeWallpapers.personalization.lifestyle.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The README's start (mvn -q test -Dtest=Start): launches the manifest's launcher activity in
 * Robolectric as Android would, waits for the thumbnails, saves a picture of the screen to
 * target/start.png and prints what it shows. The tests start the app through launch() too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Starts the activity that the manifest names MAIN/LAUNCHER, with the intent Android uses.
     */
    static AppCompatActivity launch() throws Exception {
        newProcess();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activityClass = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass.asSubclass(AppCompatActivity.class), intent).setup().get();
    }

    /**
     * A new process has no ImageLoader yet, where Robolectric keeps static fields between tests.
     */
    static void newProcess() throws Exception {
        Field loader = ImageLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static View cell(AppCompatActivity index, int position) {
        RecyclerView recycler = index.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static ImageView thumbnail(AppCompatActivity index, int position) {
        return cell(index, position).findViewById(R.id.thumbnail);
    }

    /**
     * Long-presses the cell and returns the context menu that Android shows for it.
     */
    static AlertDialog longPress(AppCompatActivity index, int position) {
        cell(index, position).performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static List<String> entries(AlertDialog menu) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
            entries.add(menu.getListView().getAdapter().getItem(i).toString());
        }
        return entries;
    }

    static void choose(AlertDialog menu, int entryId) {
        shadowOf(menu).clickOnItem(entries(menu).indexOf(menu.getContext().getString(entryId)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean allThumbnailsDrawn(AppCompatActivity index) {
        RecyclerView recycler = index.findViewById(R.id.recycler);
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            if (thumbnail(index, i).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void start() throws Exception {
        final AppCompatActivity activity = launch();
        idleUntil(() -> allThumbnailsDrawn(activity));

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        String[] photos = activity.getResources().getStringArray(R.array.Gallery157713_photo_index_files);
        System.out.println("Started " + activity.getClass().getSimpleName() + ", action bar title: "
                + activity.getSupportActionBar().getTitle());
        for (int i = 0; i < photos.length; i++) {
            System.out.println("cell " + i + ": " + photos[i] + ", thumbnail "
                    + (thumbnail(activity, i).getDrawable() != null ? "drawn" : "missing"));
        }
        System.out.println("Picture of the screen: " + file.getAbsolutePath());
    }
}
