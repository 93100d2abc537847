package com.mivorio.dev230101.app312269;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The start, not a test: launches the app's launcher activity under Robolectric as a launcher
 * does, draws what shows to target/start.png and prints its path and the activity's title.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Set only by runTasksInBackground. Calling settle before it throws NullPointerException.
     */
    private static ExecutorService background;

    @Test
    public void start() throws Exception {
        // This must run before the activity is built, so that AsyncTasks started during onCreate
        // go to the executor that settle waits on.
        runTasksInBackground();
        Context context = RuntimeEnvironment.getApplication();
        // This is null if the manifest has no launcher activity, and getComponent then throws
        // NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // setup only runs the lifecycle up to resume. Work from tasks and posted messages shows up
        // only after settle.
        settle();

        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws IllegalArgumentException if the decor view has not been laid
        // out, because its width or height is then 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws
        // FileNotFoundException if the target folder does not exist.
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Started \"" + activity.getTitle() + "\": " + png.getAbsolutePath());
    }

    /**
     * Runs the app's AsyncTasks on one background thread, so that settle() can wait for them.
     */
    static void runTasksInBackground() {
        // A single thread runs tasks in the order they were submitted. settle relies on this.
        background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /**
     * Waits until the background tasks are done, then runs what they posted to the main thread.
     */
    static void settle() throws Exception {
        // This empty task is queued behind every task submitted so far, so get returns only after
        // they finish. Tasks started later are not awaited.
        background.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get();
        // Runs what the finished tasks posted, such as onPostExecute, on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Serves MediaStore as a device does to an app that targets SDK 28: Robolectric's fake
     * MediaStore, except that an insert may give the row's file (_data), which the fake refuses
     * as devices do only for apps that target SDK 34 or later.
     */
    static void legacyMediaStore() {
        // Fetched before the replacement is registered, so the wrapper hands calls on to the fake
        // and not to itself.
        final ContentProvider media = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ContentProvider legacy = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
                return media.query(uri, projection, selection, selectionArgs, sortOrder);
            }

            @Override
            public String getType(Uri uri) {
                return media.getType(uri);
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // _data is left out of the insert and set by an update afterwards, because the
                // fake refuses it on insert. If values has no _data, the update writes null.
                ContentValues file = new ContentValues();
                file.put(MediaStore.MediaColumns.DATA, values.getAsString(MediaStore.MediaColumns.DATA));
                // A copy, so the caller's values keep their _data.
                ContentValues rest = new ContentValues(values);
                rest.remove(MediaStore.MediaColumns.DATA);
                Uri row = media.insert(uri, rest);
                media.update(row, file, null, null);
                return row;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return media.delete(uri, selection, selectionArgs);
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return media.update(uri, values, selection, selectionArgs);
            }

            @Override
            public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                return media.openFile(uri, mode);
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        legacy.attachInfo(RuntimeEnvironment.getApplication(), info);
        // Replaces the fake for the MediaStore authority. Later resolver calls reach the wrapper.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, legacy);
    }
}
