package com.mivorio.dev680484.app773268;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes one asset through the loader and shows it, unless the view was meanwhile bound to
 * another path (its tag no longer equals this task's path).
 */
public class ImageLoadTask extends AsyncTask<ImageLoader, Void, BitmapDrawable> {

    private final WeakReference<ImageView> viewRef;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageLoader... loader) {
        return loader[0].decode(assetPath);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        if ((drawable != null) && (view != null) && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }

}
