/*
 * Shows web pictures in image views. A picture already in the shared memory cache is set at once;
 * otherwise the stub is shown while one of three worker threads downloads the picture, shrinks it,
 * rounds it for type "2", caches it and sets it on the main thread. The view-to-url map decides
 * whether a finished picture still belongs to its view, so a reused view shows only the picture
 * last asked for.
 */
package com.telvilin.cstc.cache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.telvilin.cstc.utils.ImageTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载: loads pictures off the main thread and keeps them in a memory cache.
 */
public class ImageLoader {
	/**
	 * The cache is static, so every ImageLoader shares it. Keys are the url plus "#" plus the
	 * type, which keeps the rounded and plain versions of one url apart, and no code here removes
	 * an entry.
	 */
	private static final Map<String, Bitmap> cache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Holds the last url asked for each view; weak keys let a dropped view leave the map.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public ImageLoader(Context context) {
	}

	/**
	 * @param size the largest side the picture is decoded to
	 * @param stubId shown while loading and when the picture can't be had
	 * @param type "2": a head or icon, shown round
	 */
	public void DisplayImage(final String url, final Activity activity, final ImageView imageView,
			final int size, final int stubId, final String type) {
		imageViews.put(imageView, url);
		Bitmap cached = cache.get(url + "#" + type);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(stubId);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, size, type);
				if (bitmap == null) {
					return;
				}
				cache.put(url + "#" + type, bitmap);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If the view was given another url in the meantime, this picture stays
						// cached but is not shown.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap load(String url, int size, String type) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			byte[] data = out.toByteArray();
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// Doubles the sample size while both sides would still be at least size after another
			// halving. For a 1000 by 800 picture with size 200, this gives 2, then 4 (250 by 200),
			// and stops before 8 (125 by 100).
			while (bounds.outWidth / (options.inSampleSize * 2) >= size
					&& bounds.outHeight / (options.inSampleSize * 2) >= size) {
				options.inSampleSize *= 2;
			}
			// Bytes that are not an image decode to null, so nothing is cached and the stub stays.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap != null && "2".equals(type)) {
				bitmap = ImageTools.toRoundBitmap(bitmap);
			}
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
