package com.mivorio.dev230101.app312269;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Loads a photo through a PhotoInfoLoader off the main thread and shows it in its view, unless
 * the view's tag no longer names the source, because the view now shows another one.
 */
public class ThumbnailTask extends AsyncTask<PhotoInfoLoader, Void, BitmapDrawable> {

    /**
     * A weak reference, so a pending load does not keep the view or its activity alive. If the
     * view is collected, the result is dropped but stays cached.
     */
    private final WeakReference<ImageView> viewReference;
    private final String source;

    public ThumbnailTask(ImageView view, String source) {
        viewReference = new WeakReference<ImageView>(view);
        this.source = source;
    }

    @Override
    protected BitmapDrawable doInBackground(PhotoInfoLoader... loaders) {
        try {
            // Must be executed with a loader as the first parameter.
            return loaders[0].load(source);
        } catch (IOException e) {
            // A failed load shows nothing and caches nothing.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewReference.get();
        // Shown only if the view still waits for this source. A view since given another source
        // keeps its own.
        if (drawable != null && view != null && source.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // The cleared tag marks the view as done, so no later task result for it matches.
            view.setTag(null);
        }
    }
}
