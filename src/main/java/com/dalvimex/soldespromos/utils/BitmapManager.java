/*
 * loadBitmap records which URL each view last asked for, then serves a cached image at once or
 * queues a task. The task downloads the image, scales it to fit, caches it and posts it to the
 * main thread. There the view's latest URL is checked before the image is set. The cache, the view
 * map and the placeholder are shared by every caller, since the enum has a single instance.
 */
package com.dalvimex.soldespromos.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dalvimex.soldespromos.constants_functions.Constants;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL in the background. The view shows the placeholder until its image arrives;
 * downloaded images are kept, so each URL is fetched once, and an image is set only on a view
 * that still asks for its URL.
 */
public enum BitmapManager {
	INSTANCE;

	/**
	 * Keyed by URL only, so a later call with another width and height gets the image scaled for
	 * the first call.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let discarded views be collected. Each value is the URL the view asked for last,
	 * which the main-thread check compares against.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	// One worker, so a second request for a URL finds the first one's image in the cache.
	private final ExecutorService pool = Executors.newSingleThreadExecutor();
	private Bitmap placeholder;

	public void setPlaceholder(Bitmap bmp) {
		placeholder = bmp;
	}

	public void loadBitmap(final String url, final ImageView imageView, final int width, final int height) {
		// Recorded before the cache check, so a view reused for a new URL stops accepting its
		// earlier URL's image.
		imageViews.put(imageView, url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(placeholder);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// Checked again on the worker, because a task queued earlier for the same URL may
				// have filled the cache since the caller's check.
				Bitmap cached = cache.get(url);
				final Bitmap bmp = cached != null ? cached : downloadBitmap(url, width, height);
				// A failed download leaves the placeholder in place.
				if (bmp == null)
					return;
				// Views may only be changed on the main thread, hence the post.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap downloadBitmap(String url, int width, int height) {
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(Constants.CONNECTION_TIME_OUT);
			connection.setReadTimeout(Constants.SOCKET_TIME_OUT);
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null)
				return null;
			// Fitted in width x height, keeping its proportions
			float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			// Example: a 540x540 image fitted in 1080x1920 gives min(2.0, 3.56) = 2.0, so it
			// becomes 1080x1080. Smaller images are enlarged too, and Math.max keeps each side at
			// least 1 pixel.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			cache.put(url, bitmap);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
