/*
 * Acts as a relative layout that draws a white rectangle with 10 px rounded corners behind its
 * children. The transparent background leaves the area outside the rounded corners clear, so the
 * children sit on a white card.
 */
package com.cysarel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.widget.RelativeLayout;

public final class RoundedWhiteLayout extends RelativeLayout {
	Paint paint;
	RectF rect;
	float cornerRadius = 10f;

	public RoundedWhiteLayout(Context context) {
		super(context);
		this.setBackgroundColor(0);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// The rectangle takes the size at the first draw and is kept, so a later resize does not
		// reshape the card.
		if (rect == null)
			rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		if (paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			paint.setFlags(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
		}
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
	}

}
