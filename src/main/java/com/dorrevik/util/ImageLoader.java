/*
 * Loads an image into a NetworkImageView through one shared Volley image loader, built on the
 * first call over RequestManager's queue.
 */
package com.dorrevik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.NetworkImageView;
import com.dorrevik.data.net.RequestManager;

/**
 * Loads a channel's icon from the net, with a local drawable while it loads or when it fails.
 */
public final class ImageLoader {
	private static com.android.volley.toolbox.ImageLoader loader;

	public static void load(Context context, NetworkImageView view, String url, int defaultRes) {
		if (loader == null) {
			// This LruCache counts entries, not bytes, so up to 32 bitmaps stay in memory whatever
			// their size.
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
			loader = new com.android.volley.toolbox.ImageLoader(RequestManager.getQueue(context),
					new com.android.volley.toolbox.ImageLoader.ImageCache() {
						@Override
						public Bitmap getBitmap(String key) {
							return cache.get(key);
						}

						@Override
						public void putBitmap(String key, Bitmap bitmap) {
							cache.put(key, bitmap);
						}
					});
		}
		// The same drawable shows while the image loads and after a load fails.
		view.setDefaultImageResId(defaultRes);
		view.setErrorImageResId(defaultRes);
		view.setImageUrl(url, loader);
	}
}
