/*
 * Shows images in ImageView widgets. It checks a shared in-memory cache first; on a miss it
 * fetches over HTTP on a new thread for each request. Each decoded bitmap goes into the cache and
 * is posted back to the main thread, where the view's tag decides whether to apply it.
 */
package com.dalvotor.cheif.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import com.dalvotor.cheif.utils.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载图片并显示到 ImageView，下载过的图片留在内存中。
 * 视图被复用时，只显示它最后一次请求的图片。
 */
public class ImageDownloader {

    /**
     * The cache is static, so every instance shares it. With LruCache's default size of 1 per
     * entry, it holds at most 50 bitmaps and evicts the least recently used.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

    private Handler handler;

    public ImageDownloader(Context context) {
        // Views may only be changed on the main thread, so results are posted through a handler
        // bound to the context's main looper.
        handler = new Handler(context.getMainLooper());
    }

    public void download(final String url, final ImageView imageView) {
        // The tag is set before the cache check, so even a cache hit replaces the URL that a
        // pending download for this view will compare against.
        imageView.setTag(url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = load(url);
                // A failed or undecodable download leaves the view showing whatever it had, and
                // nothing is cached.
                if (loaded == null) {
                    return;
                }
                cache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Compares against the view's current tag, so a view reused for another
                        // URL in the meantime ignores this late result.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(loaded);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap load(String url) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            try {
                return BitmapFactory.decodeStream(con.getInputStream());
            } finally {
                // Disconnects whether decoding succeeded or threw.
                con.disconnect();
            }
        } catch (IOException e) {
            Logger.d(e);
            return null;
        }
    }
}
