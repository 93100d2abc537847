package com.mivorio.dev230101.app312269;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery30498Test {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String[] photos = context.getResources().getStringArray(R.array.Gallery30498_photo_index_files);

    @Before
    public void setUp() {
        Start.runTasksInBackground();
    }

    private Gallery30498 launch() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Gallery30498.class.getName(), launch.getComponent().getClassName());
        Gallery30498 activity = Robolectric.buildActivity(Gallery30498.class, launch).setup().get();
        Start.settle();
        return activity;
    }

    private static int centerPixel(ImageView view) {
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        return drawable.getBitmap().getPixel(drawable.getBitmap().getWidth() / 2, drawable.getBitmap().getHeight() / 2);
    }

    @Test
    public void launcherOpensTitledGridWithAThumbnailPerPhotoAndAnEmptyBanner() throws Exception {
        Gallery30498 activity = launch();

        assertEquals(context.getString(R.string.Gallery30498_activity_title), activity.getTitle().toString());
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(photos.length, recycler.getChildCount());
        for (int i = 0; i < photos.length; i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            int expected = BitmapFactory.decodeStream(context.getAssets().open("Gallery30498/gallery_0/" + photos[i])).getPixel(8, 8);
            assertEquals(expected, centerPixel(thumbnail));
        }
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void thumbnailTaskLoadsOffTheMainThreadSkipsReusedViewsAndCacheAnswersAtOnce() throws Exception {
        PhotoInfoLoader loader = PhotoInfoLoader.create(context);
        String first = "Gallery30498/gallery_0/" + photos[0];
        String second = "Gallery30498/gallery_0/" + photos[1];
        ImageView shown = new ImageView(context);
        ImageView reused = new ImageView(context);
        shown.setTag(first);
        reused.setTag(second);

        assertNull(loader.getDrawable(first, new ThumbnailTask(shown, first)));
        assertNull(loader.getDrawable(second, new ThumbnailTask(reused, second)));
        reused.setTag(first);
        assertNull(shown.getDrawable());
        Start.settle();

        assertNotNull(shown.getDrawable());
        assertNull(shown.getTag());
        assertNull(reused.getDrawable());
        ThumbnailTask unused = new ThumbnailTask(reused, second);
        assertNotNull(loader.getDrawable(second, unused));
        assertEquals(ThumbnailTask.Status.PENDING, unused.getStatus());
    }

    @Test
    public void tappingACellOpensThePagerAtThatPosition() throws Exception {
        Gallery30498 activity = launch();
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);

        recycler.getChildAt(2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery30498_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void detachedRecyclerDropsItsAdapter() throws Exception {
        RecyclerView recycler = (RecyclerView) launch().findViewById(R.id.recycler);

        ((ViewGroup) recycler.getParent()).removeView(recycler);

        assertEquals(0, recycler.getChildCount());
    }
}
