/*
 * Draws its bitmap clipped to a rectangle with 10 px rounded corners. onDraw fills a rounded mask
 * into an offscreen ARGB buffer and draws the image over it with SRC_IN, which keeps image pixels
 * only where the mask is. It then copies the buffer onto the view's canvas; the set methods store
 * the bitmap and request a redraw.
 */
package com.cysarel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class RoundedImageView extends ImageView {
	Canvas canvas;
	Paint paint;
	private float cornerRadius;
	private Bitmap result;
	private Bitmap buffer;
	private Bitmap image;
	int mode = 0;

	public RoundedImageView(Context context) {
		super(context);
		cornerRadius = 10f;
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	protected final void onDraw(Canvas canvas) {
		Bitmap result = null;

		if (image != null){

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The buffer is sized on the first draw with an image and reused afterwards, so it
			// keeps that first width and height.
			if(buffer == null)
				buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			this.canvas = new Canvas(buffer);

			if (this.canvas != null) {
				RectF rect = new RectF(0, 0, getWidth(), getHeight());
				// draw the rounded mask, then the image only where the mask is
				this.canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
				this.canvas.drawBitmap(image, null, rect, paint);
				result = buffer;
			}

		}
		
		this.result = result;

		// With no image nothing is drawn; super.onDraw is not called, so ImageView's own drawable
		// drawing is bypassed here.
		if (this.result == null)
			return;
		canvas.drawBitmap(this.result, 0, 0, null);
	}

	@Override
	public final void setImageBitmap(Bitmap bitmap) {
		// Stores the bitmap and asks for the draw that shows it.
		image = bitmap;
		invalidate();
	}

	@Override
	public final void setImageDrawable(Drawable drawable) {
		// The drawable must be a BitmapDrawable for this cast to succeed.
		image = ((BitmapDrawable) drawable).getBitmap();
		invalidate();
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
