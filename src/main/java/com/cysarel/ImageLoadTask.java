/*
 * Runs on the shared pool when the picture was not cached. It downloads the picture, stores its
 * bitmap in the dialog, then sends message 0 so ImageHandler shows it; if the download yields
 * nothing, the image view stays empty.
 */
package com.cysarel;

import android.graphics.drawable.BitmapDrawable;

import com.daltarix.ImageLoader;

final class ImageLoadTask implements Runnable {
	final ExitDialog owner;

	ImageLoadTask(ExitDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		BitmapDrawable image = (BitmapDrawable) ImageLoader
				.downloadDrawable(owner.item.getPictureUrl());
		if (image == null) {
			return;
		}
		owner.bitmap = image.getBitmap();
		owner.handler.sendEmptyMessage(0);
	}
}
