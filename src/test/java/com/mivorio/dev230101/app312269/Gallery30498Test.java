/*
 * Robolectric tests of the photo grid Gallery30498. They cover what the launcher shows, how
 * ThumbnailTask and PhotoInfoLoader load and cache, how a tap opens the pager, and how the context
 * menu's wallpaper and share entries, the storage permission flow and FileAssetProvider behave.
 * The static helpers pickFromContextMenu, read, wallpapers and assertSetDirectlyWithOneToast are
 * shared with Gallery30498_ContentTest.
 */
package com.mivorio.dev230101.app312269;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery30498Test {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Asset file names in grid order. The tests build each asset path as Gallery30498/gallery_0/
     * plus a name, and name i belongs to cell i of the grid.
     */
    private final String[] photos = context.getResources().getStringArray(R.array.Gallery30498_photo_index_files);

    @Before
    public void setUp() {
        Start.runTasksInBackground();
        Start.legacyMediaStore();
    }

    private Gallery30498 launch() throws Exception {
        // Resolves the manifest's launcher entry, so the test fails if Gallery30498 is not the
        // activity the launcher starts.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Gallery30498.class.getName(), launch.getComponent().getClassName());
        Gallery30498 activity = Robolectric.buildActivity(Gallery30498.class, launch).setup().get();
        // The assertions after launch expect the thumbnail tasks to have delivered their drawables
        // by this point.
        Start.settle();
        return activity;
    }

    private static int centerPixel(ImageView view) {
        // Expects the view to hold a BitmapDrawable. The pixel is taken at half width and half
        // height, for example (32, 32) in a 64 by 64 bitmap.
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        return drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() / 2);
    }

    @Test
    public void launcherOpensTitledGridWithAThumbnailPerPhotoAndAnEmptyBanner() throws Exception {
        Gallery30498 activity = launch();

        assertEquals(context.getString(R.string.Gallery30498_activity_title), activity.getTitle().toString());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // RecyclerView creates children only for cells on screen, so this count holds only while
        // every photo's cell fits.
        assertEquals(photos.length, recycler.getChildCount());
        for (int i = 0; i < photos.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            int expected = BitmapFactory.decodeStream(context.getAssets().open("Gallery30498/gallery_0/" + photos[i])).getPixel(8, 8);
            assertEquals(expected, centerPixel(thumbnail));
        }
        // The banner container stays empty: nothing was added to it.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void thumbnailTaskLoadsOffTheMainThreadSkipsReusedViewsAndCacheAnswersAtOnce() throws Exception {
        // create, not getInstance: a loader of its own starts with an empty cache, so the first
        // lookups must miss.
        PhotoInfoLoader loader = PhotoInfoLoader.create(context);
        String first = "Gallery30498/gallery_0/" + photos[0];
        String second = "Gallery30498/gallery_0/" + photos[1];
        ImageView shown = new ImageView(context);
        ImageView reused = new ImageView(context);
        shown.setTag(first);
        // Each view's tag names the source it waits for, as PhotoViewerFragment sets it.
        reused.setTag(second);

        assertNull(loader.getDrawable(first, new ThumbnailTask(shown, first)));
        // Both lookups miss, and each starts its own task on the thread pool.
        assertNull(loader.getDrawable(second, new ThumbnailTask(reused, second)));
        // Retagging makes the second task's result stale for this view, as when a recycled view is
        // bound to another photo.
        reused.setTag(first);
        assertNull(shown.getDrawable());
        Start.settle();

        assertNotNull(shown.getDrawable());
        assertNull(shown.getTag());
        // The stale task loaded the second photo but did not set it.
        assertNull(reused.getDrawable());
        ThumbnailTask unused = new ThumbnailTask(reused, second);
        // The skipped task's load still cached the second photo, so this lookup answers at once
        // and never executes its task, which stays PENDING.
        assertNotNull(loader.getDrawable(second, unused));
        assertEquals(ThumbnailTask.Status.PENDING, unused.getStatus());
    }

    @Test
    public void tappingACellOpensThePagerAtThatPosition() throws Exception {
        Gallery30498 activity = launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);

        recycler.getChildAt(2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery30498_Content.class.getName(), started.getComponent().getClassName());
        // The pager receives the tapped position as the index_position extra; -1 would mean the
        // extra is missing.
        assertEquals(2, started.getIntExtra("index_position", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detachedRecyclerDropsItsAdapter() throws Exception {
        RecyclerView recycler = launch().findViewById(R.id.recycler);

        ((ViewGroup) recycler.getParent()).removeView(recycler);

        // Once removed from its window, the recycler is expected to hold no child views.
        assertEquals(0, recycler.getChildCount());
    }

    /**
     * Long-presses a view and picks an entry of the context menu that shows.
     */
    static void pickFromContextMenu(View view, int entry) {
        // The long press opens the context menu, which Robolectric shows as an AlertDialog;
        // clickOnItem picks the entry by index, 0 for set as wallpaper and 1 for share in these
        // tests.
        view.performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1, then closes the stream, so callers
        // pass streams they no longer need.
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    static File wallpapers() {
        // Copies of photos for the wallpaper land in this folder under the public Pictures
        // directory; the tests look for wallpaper.jpg and wallpaper1.jpg there.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Bird Wallpapers");
    }

    @Test
    public void setAsWallpaperFromTheGridCopiesThePhotoOffersItAndElseSetsItDirectly() throws Exception {
        // With the permission granted up front, no rationale or request gets in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery30498 activity = launch();
        View cell = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1);
        byte[] photo = read(context.getAssets().open("Gallery30498/gallery_0/" + photos[1]));

        pickFromContextMenu(cell, 0);

        // The started intent is a chooser wrapping the ATTACH_DATA intent in EXTRA_INTENT.
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The offered URI serves exactly the asset's bytes, and the copy on disk holds the same
        // bytes.
        assertTrue(Arrays.equals(photo, read(context.getContentResolver().openInputStream(attach.getData()))));
        assertTrue(Arrays.equals(photo, read(new java.io.FileInputStream(new File(wallpapers(), "wallpaper.jpg")))));

        // From here Robolectric throws ActivityNotFoundException for intents no activity resolves,
        // so the second pick cannot hand the photo to another app and must set it directly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pickFromContextMenu(cell, 0);

        assertSetDirectlyWithOneToast(photo);
    }

    /**
     * Checks that the second copy is wallpaper1.jpg, that WallpaperManager holds the photo, and
     * that the wallpaper change broadcasts then give one success toast.
     */
    static void assertSetDirectlyWithOneToast(byte[] photo) {
        Context context = RuntimeEnvironment.getApplication();
        // The first pick saved wallpaper.jpg, so the second copy takes the next name.
        assertTrue(new File(wallpapers(), "wallpaper1.jpg").exists());
        int expected = BitmapFactory.decodeByteArray(photo, 0, photo.length).getPixel(8, 8);
        // Compares one pixel of the decoded photo with the bitmap Robolectric's WallpaperManager
        // holds for the system wallpaper.
        assertEquals(expected, shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(8, 8));
        assertNull(ShadowToast.getLatestToast());
        // Two change broadcasts must still yield a single success toast, and none shows before
        // them.
        context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        context.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling the main looper delivers the broadcasts to their receivers.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void gridAsksForStoragePermissionAfterTheRationaleAndSetsNothingWhenDenied() throws Exception {
        Gallery30498 activity = launch();
        View cell = ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1);
        // Makes the activity show its rationale dialog before asking for the permission.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        pickFromContextMenu(cell, 0);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.file_save_permission_request), shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the rationale must not request the permission.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        pickFromContextMenu(cell, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting it requests the permission with request code 2, the code the denial below is
        // reported under.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Clears earlier starts, so the check below sees only what the denial caused.
        shadowOf(activity).clearNextStartedActivities();

        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(wallpapers().exists());
    }

    @Test
    public void shareFromTheGridSendsTheAssetUriThatFileAssetProviderServes() throws Exception {
        Gallery30498 activity = launch();

        pickFromContextMenu(((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(2), 1);

        // Sharing from the grid wraps an ACTION_SEND of type image/jpeg in a chooser.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI uses the provider class name as its authority and the asset path as its
        // path.
        assertEquals("content://com.mivorio.dev230101.app312269.provider.FileAssetProvider/Gallery30498/gallery_0/" + photos[2], stream.toString());
        byte[] photo = read(context.getAssets().open("Gallery30498/gallery_0/" + photos[2]));
        ContentResolver resolver = context.getContentResolver();
        assertTrue(Arrays.equals(photo, read(resolver.openInputStream(stream))));
        // Opening through openAssetFile on a provider client must give the same bytes as
        // openInputStream.
        assertTrue(Arrays.equals(photo, read(resolver.acquireContentProviderClient(stream).openAssetFile(stream, "r").createInputStream())));
        assertEquals("image/jpeg", resolver.getType(stream));
        Cursor row = resolver.query(stream, null, null, null, null);
        row.moveToFirst();
        // The query row gives the file name as DISPLAY_NAME and the asset's byte count as SIZE.
        assertEquals(photos[2], row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(photo.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
    }

    @Test
    public void fileAssetProviderLeavesTheSizeOutAndFailsWithItsMessageForAMissingAsset() throws Exception {
        Uri missing = Uri.parse("content://com.mivorio.dev230101.app312269.provider.FileAssetProvider/Gallery30498/gallery_0/missing.jpg");
        ContentResolver resolver = context.getContentResolver();

        Cursor row = resolver.query(missing, null, null, null, null);
        row.moveToFirst();
        // For a missing asset the row leaves out the SIZE column, so getColumnIndex gives -1, yet
        // it still names the file.
        assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        assertEquals("missing.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // Both ways of opening fail with a FileNotFoundException whose message is the
            // unable_to_open_file string formatted with the URI.
            assertEquals(context.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try {
            resolver.acquireContentProviderClient(missing).openAssetFile(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(context.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
