package com.daltarix;

import android.graphics.drawable.Drawable;

/**
 * Receives a drawable that ImageLoader fetched, on the looper of the thread that asked for it.
 */
public interface ImageCallback {
	void imageLoaded(Drawable drawable, String url);
}
