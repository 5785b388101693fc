/*
 * Hands a fetched drawable, together with the URL the handler was made for, to its callback on the
 * looper of the thread that created the handler.
 */
package com.daltarix;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class DrawableHandler extends Handler {
	final ImageLoader owner;
	private final ImageCallback callback;
	private final String url;

	DrawableHandler(ImageLoader owner, ImageCallback callback, String url) {
		super();
		this.owner = owner;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message msg) {
		// FetchThread sends code 0 with the drawable as the message object.
		if (msg.what == 0) {
			callback.imageLoaded((Drawable) msg.obj, url);
		}
	}
}
