/*
 * Shows one photo page. newInstance stores the path, title, caption and caption state in the
 * arguments, and onCreateView builds the page from them and asks the loader for the drawable.
 * setCaptionsVisible updates both the arguments and the live caption. The loader is the one input
 * kept outside the arguments.
 */
package com.mivorio.dev230101.app312269;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    private PhotoInfoLoader photoInfoLoader;
    /**
     * Non-null only between onCreateView and onDestroyView; setCaptionsVisible takes null to mean
     * there is no view to update.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsShown, PhotoInfoLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        fragment.photoInfoLoader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);

        // A page restored after recreation has no loader handed to it.
        if (photoInfoLoader == null) {
            photoInfoLoader = PhotoInfoLoader.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = page.findViewById(R.id.photo);
        // The tag names the awaited source, and ThumbnailTask applies its result only while the
        // tag still equals it.
        photo.setTag(path);
        BitmapDrawable drawable = photoInfoLoader.getDrawable(path, new ThumbnailTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cache hit fills the view at once, and clearing the tag keeps any task's result
            // from replacing it.
            photo.setTag(null);
        }
        // The photo's long-press opens the activity's context menu (wallpaper, share).
        registerForContextMenu(photo);

        ((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = page.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // The initial state comes from the arguments without a fade, so a recreated page keeps the
        // last chosen state.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_SHOWN), false);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionView = null;
    }

    /**
     * Shows or hides the caption, fading it when animate is true. Kept for a view not made yet.
     */
    public void setCaptionsVisible(boolean shown, boolean animate) {
        // Written before the null check, so a toggle made while the view is gone still shows on
        // the next onCreateView.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, shown);
        if (captionView == null) {
            return;
        }
        if (animate) {
            // Showing fades alpha from 0 to 1 and hiding fades it from 1 to 0, over the platform's
            // short animation time.
            Animation fade = new AlphaAnimation(shown ? 0f : 1f, shown ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        // INVISIBLE keeps the caption's space, so the page layout does not shift.
        captionView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }
}
