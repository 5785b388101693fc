/*
 * Loads images from URLs. loadDrawable returns a drawable still held in the soft-reference cache;
 * otherwise it starts a FetchThread and returns null, and the result later reaches the callback
 * through a DrawableHandler. downloadDrawable is the blocking fetch, used both by FetchThread and
 * directly by ImageLoadTask.
 */
package com.daltarix;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ImageLoader {
	// url -> SoftReference of the loaded Drawable
	Map<String, SoftReference<Drawable>> cache = Collections.synchronizedMap(new HashMap<>());

	public ImageLoader() {

	}

	public final Drawable loadDrawable(final String url, final ImageCallback callback) {
		// A cleared reference or a cached null from a failed download falls through to a new
		// fetch; each uncached call starts its own thread, even for the same URL.
		if (cache.containsKey(url)) {
			SoftReference<Drawable> softReference = cache.get(url);
			Drawable cached = softReference.get();
			if (cached != null) {
				return cached;
			}
		}
		Handler handler = new DrawableHandler(this, callback, url);
		(new FetchThread(this, url, handler)).start();
		return null;
	}

	/**
	 * Blocks the calling thread for the whole download, so callers run it off the UI thread.
	 */
	public static Drawable downloadDrawable(String url) {
		InputStream stream = null;
		try {
			// On a malformed URL or I/O error the stack trace is printed, the stream stays null,
			// and decoding is still attempted with that null stream.
			stream = (InputStream) new URL(url).getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Drawable drawable = Drawable.createFromStream(stream, "src");
		try {
			if (stream != null) stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
}
