/*
 * Applies a downloaded picture to the dialog: on message 0 it puts owner.bitmap into the image
 * view. The no-argument Handler constructor binds it to the Looper of the thread that built
 * ExitDialog, so the view is touched there.
 */
package com.cysarel;

import android.os.Handler;
import android.os.Message;

final class ImageHandler extends Handler {
	final ExitDialog owner;

	ImageHandler(ExitDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			owner.imageView.setImageBitmap(owner.bitmap);
		}
	}
}
