package com.mivorio.dev230101.app312269;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads photos from the assets as drawables and keeps each once it is decoded.
 */
public class PhotoInfoLoader {

    /**
     * Created once, on the first getInstance call.
     */
    private static PhotoInfoLoader sharedLoader;

    private final Context context;
    /**
     * The map is read on the main thread and written by load on pool threads, hence the concurrent
     * map.
     */
    private final Map<String, BitmapDrawable> drawables = new ConcurrentHashMap<String, BitmapDrawable>();

    private PhotoInfoLoader(Context context) {
        // Only the application context is kept, so an activity passed in is not held by the
        // loader.
        this.context = context.getApplicationContext();
    }

    /**
     * @return The loader shared by all callers.
     */
    public static synchronized PhotoInfoLoader getInstance(Context context) {
        if (sharedLoader == null) {
            sharedLoader = new PhotoInfoLoader(context);
        }
        return sharedLoader;
    }

    /**
     * @return A new loader of the caller's own.
     */
    public static PhotoInfoLoader create(Context context) {
        // Each loader has its own cache, so a new one starts with nothing loaded.
        return new PhotoInfoLoader(context);
    }

    /**
     * @return The drawable of the asset at once if it is loaded, else null; the task then loads
     * it off the main thread.
     */
    public BitmapDrawable getDrawable(String source, ThumbnailTask task) {
        // On a hit the task is never executed. It stays PENDING, as the tests check.
        BitmapDrawable drawable = drawables.get(source);
        if (drawable == null) {
            // An AsyncTask runs only once, so each call needs a fresh task. The pool executor lets
            // several loads run in parallel. A miss starts a load even if one for the same source
            // is already running.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    /**
     * Runs on a pool thread. A missing asset throws IOException from open, and nothing is cached.
     */
    BitmapDrawable load(String source) throws IOException {
        InputStream input = context.getAssets().open(source);
        try {
            // The decoded drawable is cached before it is returned, even when no view takes it.
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(input));
            drawables.put(source, drawable);
            return drawable;
        } finally {
            // Closed in finally, so the stream is released even when decoding throws.
            input.close();
        }
    }
}
