/*
 * Robolectric tests of the pager screen Gallery30498_Content, each opened the way the grid opens
 * it. They cover paging and swiping, the captions toggle across recreation, Up navigation and its
 * absence, and wallpaper, permission and share handling. page reads a page's view through the
 * activity's pagerAdapter field, so these tests depend on that field. Byte, wallpaper and
 * context-menu checks reuse Gallery30498Test's static helpers.
 */
package com.mivorio.dev230101.app312269;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery30498_ContentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Start.runTasksInBackground();
        Start.legacyMediaStore();
    }

    /**
     * Taps a cell of the grid and starts the pager with the intent the grid sent.
     */
    private ActivityController<Gallery30498_Content> openFromGrid(int cell) throws Exception {
        // Built without the launcher intent; only the started intent below carries the tapped
        // position.
        Gallery30498 grid = Robolectric.buildActivity(Gallery30498.class).setup().get();
        Start.settle();
        ((RecyclerView) grid.findViewById(R.id.recycler)).getChildAt(cell).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        ActivityController<Gallery30498_Content> controller =
                Robolectric.buildActivity(Gallery30498_Content.class, started).setup();
        Start.settle();
        return controller;
    }

    private static View page(Gallery30498_Content activity, int position) {
        // Each entry's get() gives the page fragment; a page that was never created, or whose
        // entry is gone, fails here with an exception.
        return activity.pagerAdapter.pageFragments.get(position).get().getView();
    }

    private static int captionVisibility(Gallery30498_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void pagerOpensAtTheTappedPhotoAndASwipeToTheLeftShowsTheNext() throws Exception {
        Gallery30498_Content activity = openFromGrid(1).get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // A left edge of 0 means this is the page scrolled into view.
        assertEquals(0, page(activity, 1).getLeft());
        assertEquals("Blue Jay", ((TextView) page(activity, 1).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, captionVisibility(activity, 1));
        ImageView photo = page(activity, 1).findViewById(R.id.photo);
        // Page 1 shows blue_jay.jpg, and the drawable must match its pixel at (8, 8).
        int expected = BitmapFactory.decodeStream(context.getAssets().open("Gallery30498/gallery_0/blue_jay.jpg")).getPixel(8, 8);
        assertEquals(expected, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(8, 8));

        long now = SystemClock.uptimeMillis();
        int width = activity.viewPager.getWidth();
        // A leftward drag from 80% to 20% of the width in 100 ms moves to the next page; on a
        // 480-pixel pager that is from 384 to 96.
        activity.viewPager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width * 0.8f, 100, 0));
        activity.viewPager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, width * 0.2f, 100, 0));
        activity.viewPager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, width * 0.2f, 100, 0));
        Start.settle();

        assertEquals(2, activity.viewPager.getCurrentItem());
        assertEquals(0, page(activity, 2).getLeft());
        assertEquals("Goldfinch", ((TextView) page(activity, 2).findViewById(R.id.title)).getText().toString());
        assertEquals(context.getResources().getStringArray(R.array.Gallery30498_photo_captions)[2],
                ((TextView) page(activity, 2).findViewById(R.id.caption)).getText().toString());
        // Page 3 already exists to the right of page 2, starting beyond its right edge, so a gap
        // separates them.
        assertTrue(page(activity, 3).getLeft() > page(activity, 2).getRight());
    }

    @Test
    public void captionsItemHidesCaptionsOnLivePagesAndTheStateSurvivesRecreation() throws Exception {
        ActivityController<Gallery30498_Content> controller = openFromGrid(1);
        Gallery30498_Content activity = controller.get();

        // clickMenuItem returns true only when the item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));

        // Only the current page is checked for a running fade.
        assertNotNull(page(activity, 1).findViewById(R.id.caption).getAnimation());
        // Pages 0 to 2 are the ones alive around position 1, and all of them hide their captions.
        for (int position = 0; position <= 2; position++) {
            assertEquals(View.INVISIBLE, captionVisibility(activity, position));
        }

        // Recreation builds a new activity and new fragments; the hidden state must come back on
        // its own.
        activity = controller.recreate().get();
        Start.settle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, captionVisibility(activity, 1));
        // Page 3 is created after recreation, so it must take the hidden state too.
        activity.viewPager.setCurrentItem(3, false);
        assertEquals(View.INVISIBLE, captionVisibility(activity, 3));

        shadowOf(activity).clickMenuItem(R.id.captions);
        // A second toggle shows captions on every live page again.
        assertEquals(View.VISIBLE, captionVisibility(activity, 3));
        assertEquals(View.VISIBLE, captionVisibility(activity, 2));
    }

    @Test
    public void pagerShowsUpWhichReturnsToTheGridThatShowsNone() throws Exception {
        Gallery30498_Content activity = openFromGrid(0).get();
        // The pager has a reachable parent, so Up is shown.
        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Up starts the grid and finishes the pager.
        shadowOf(activity).clickMenuItem(android.R.id.home);

        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery30498.class.getName(), up.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Gallery30498 grid = Robolectric.buildActivity(Gallery30498.class, up).setup().get();
        // The grid, started from the Up intent, shows no Up button.
        assertFalse((grid.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    /**
     * A pager whose only parent names are a class missing from the build and itself.
     */
    public static class Orphan extends Gallery30498_Content {
        @Override
        public String[] getParentClassNamesArray() {
            // findParent skips the first name because Class.forName throws ClassNotFoundException,
            // and the second because it is the activity's own class, so it finds no parent.
            return new String[]{"com.mivorio.dev230101.app312269.Missing", Orphan.class.getName()};
        }
    }

    @Test
    public void missingParentClassMeansNoUp() {
        Orphan activity = Robolectric.buildActivity(Orphan.class).setup().get();

        assertFalse((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // With no parent, Up is left to the default handling, which does not finish the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void setAsWallpaperFromTheOptionsItemAndThePhotosContextMenuUsesTheCurrentPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery30498_Content activity = openFromGrid(2).get();
        // Cell 2 shows goldfinch.jpg, so both the options item and the context menu must act on
        // it.
        byte[] photo = Gallery30498Test.read(context.getAssets().open("Gallery30498/gallery_0/goldfinch.jpg"));

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(Arrays.equals(photo, Gallery30498Test.read(context.getContentResolver().openInputStream(attach.getData()))));
        assertTrue(new File(Gallery30498Test.wallpapers(), "wallpaper.jpg").exists());

        // Now that unresolved intents throw, the context menu pick must set the wallpaper
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The long press goes to the photo view of the current page, which registered it for the
        // context menu.
        Gallery30498Test.pickFromContextMenu(page(activity, 2).findViewById(R.id.photo), 0);

        // Same check as the grid: the second copy, the WallpaperManager bitmap and one toast.
        Gallery30498Test.assertSetDirectlyWithOneToast(photo);
    }

    @Test
    public void pagerRequestsStoragePermissionDirectlyOrThroughTheRationaleAndSetsNothingWhenDenied() throws Exception {
        Gallery30498_Content activity = openFromGrid(2).get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Without the permission and with no rationale flag set, the item requests it at once with
        // code 2.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        shadowOf(activity).clearNextStartedActivities();
        // Reporting the denial must start nothing.
        activity.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the rationale leaves the earlier request as the last one.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Accepting it issues a fresh request under the same code.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void shareFromTheActionAndThePhotosContextMenuSendsACopyOfTheCurrentPhoto() throws Exception {
        Gallery30498_Content activity = openFromGrid(3).get();
        // Cell 3 shows parrot.jpg.
        byte[] photo = Gallery30498Test.read(context.getAssets().open("Gallery30498/gallery_0/parrot.jpg"));

        shadowOf(activity).clickMenuItem(R.id.share);
        // Both the share action and the context menu entry start a chooser, and the loop checks
        // them in order.
        Gallery30498Test.pickFromContextMenu(page(activity, 3).findViewById(R.id.photo), 1);

        for (int i = 0; i < 2; i++) {
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The receiver gets read access to the URI through the grant flag.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Unlike the grid's asset URI, this stream comes from the package's .provider
            // authority and must hold the same bytes as the asset.
            assertEquals(context.getPackageName() + ".provider", stream.getAuthority());
            assertTrue(Arrays.equals(photo, Gallery30498Test.read(context.getContentResolver().openInputStream(stream))));
        }

        // With no room for the copy, the share action starts nothing.
        File files = activity.getFilesDir();
        // The directory must be empty before File.delete can remove it.
        for (File copy : files.listFiles())
            copy.delete();
        // A plain file now stands at the files directory's path, so the copy cannot be written
        // there.
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
