/*
 * Acts as a relative layout with a transparent background that, on each draw, fills a rounded
 * rectangle (10 px corners) with fully transparent white. The result adds nothing visible behind
 * the children.
 */
package com.cysarel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.widget.RelativeLayout;

public final class RoundedLayout extends RelativeLayout {
	Paint paint;
	RectF rect;
	float cornerRadius = 10f;

	public RoundedLayout(Context context) {
		super(context);
		this.setBackgroundColor(0);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// The rectangle takes the size at the first draw and is kept after that, even if the
		// layout is later resized.
		if (rect == null)
			rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0x00FFFFFF);
		}
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
	}

}
