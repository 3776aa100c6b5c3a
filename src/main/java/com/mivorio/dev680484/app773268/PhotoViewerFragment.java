/*
 * newInstance puts the page data into the arguments bundle, but it passes the loader through a
 * plain field. That field is lost when the framework recreates the fragment. onCreateView fills in
 * the texts and tags the image with its path. It then shows a cached drawable at once or leaves an
 * ImageLoadTask to fill the image later. onViewCreated afterwards applies the stored caption state
 * without animation.
 */
package com.mivorio.dev680484.app773268;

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
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Argument keys. The bundle survives recreation, unlike the imageLoader field.
     */
    private static final String ARG_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageLoader imageLoader;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // This field is not saved, so a fragment that the framework rebuilds sees null here, and
        // onCreateView handles that case.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));

        // A page restored by the pager after recreation has lost its loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        final String path = args.getString(ARG_PATH);
        final ImageView photo = view.findViewById(R.id.photo);
        // The tag records which path the view is waiting for. ImageLoadTask sets the image only
        // while the tag still equals its own path.
        photo.setTag(path);
        // This returns the cached drawable, or null after starting the task.
        BitmapDrawable drawable = imageLoader.loadDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // The tag is cleared, just as the task does once it has shown the image.
            photo.setTag(null);
        }
        // The menu is registered on the activity, so a long press on the photo opens the
        // activity's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is not animated, so a new or restored page starts directly in its stored state.
        // getView is already non-null here.
        setCaptionVisible(getArguments().getBoolean(ARG_CAPTION_VISIBLE), false);
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept
     * in the arguments, so a page the pager rebuilds keeps it.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // The state is saved before the view check, so a call made before the view exists still
        // applies once onViewCreated runs.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        final View view = getView();
        if (view == null) {
            return;
        }
        for (int id : new int[] {R.id.photo_title, R.id.photo_caption}) {
            final View text = view.findViewById(id);
            if (animate) {
                // Fades from alpha 0 to 1, or from 1 to 0, over 200 ms; the visibility is set
                // straight after in both cases.
                Animation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(200);
                text.startAnimation(fade);
            }
            // GONE rather than INVISIBLE, so hidden texts give up their layout space.
            text.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
