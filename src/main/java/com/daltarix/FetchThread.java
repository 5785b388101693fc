/*
 * Worker thread started by ImageLoader.loadDrawable for one URL. It downloads the drawable and
 * caches it under the URL as a soft reference, even when the result is null. It then sends message
 * 0 carrying the drawable to the handler built with the caller's callback.
 */
package com.daltarix;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class FetchThread extends Thread {
	private final Handler handler;
	private final String url;
	final ImageLoader owner;

	FetchThread(ImageLoader owner, String url,
			Handler handler) {
		super();
		this.owner = owner;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Drawable drawable = ImageLoader.downloadDrawable(url);
		owner.cache.put(url, new SoftReference<Drawable>(drawable));
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
	}
}
