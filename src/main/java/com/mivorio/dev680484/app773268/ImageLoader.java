package com.mivorio.dev680484.app773268;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader: decodes photos from the assets off the main thread and keeps them in a
 * memory cache, keyed by asset path.
 */
public final class ImageLoader {

    private static ImageLoader instance;

    private final Context context;

    /**
     * Sized in bytes, an eighth of what the process may use.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap().getByteCount();
        }
    };

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once. Otherwise returns null and starts the task, which
     * decodes and caches the asset, then shows it.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            task.execute(this);
        }
        return drawable;
    }

    /**
     * Runs on the task's thread. Null when the asset can't be read or decoded.
     */
    BitmapDrawable decode(String assetPath) {
        try {
            InputStream in = context.getAssets().open(assetPath);
            try {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                if (drawable.getBitmap() == null) {
                    return null;
                }
                cache.put(assetPath, drawable);
                return drawable;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

}
